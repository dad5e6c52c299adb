/*
 * Supplies the simulator's installation id and request handler to the component. Both @Provides
 * methods go through dispatch, which picks one of two private bodies. One body returns a random
 * UUID string; the other builds a SimulatedCotsServiceRequestHandler from the context and that id.
 * The id provider is @Singleton, so one component hands every request handler the same id.
 */
package com.stripe.cots.simulator;

import android.content.Context;

import com.stripe.cots.aidlservice.CotsRequestHandler;
import com.stripe.jvmcore.dagger.InstallationUuid;

import dagger.Provides;

import java.util.UUID;

import javax.inject.Singleton;

@dagger.Module
public final class SimulatedCotsServiceModule {
    private static int branchState;
    /**
     * Shared module instance; the constructor is private.
     */
    public static final SimulatedCotsServiceModule INSTANCE;
    private static int branchCounter;

    static {
        branchCounter = 1;
        INSTANCE = new SimulatedCotsServiceModule();
        int next = branchState + 117;
        branchCounter = next % 128;
        int parity = next % 2;
    }

    // Opaque arithmetic on the two selectors picks which provider body runs.
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        int notFirst = ~first;
        int notSecond = ~second;
        // Checked bit by bit, the expression reduces to first + second for any salt.
        // provideRequestHandler's pair sums to 1 and so reaches createRequestHandler, while
        // provideInstallationUuid's pair sums to 0.
        return first * -947 + second * 949 + (~(notSecond | salt) | notFirst) * -948 + ~(~salt | (notFirst | notSecond)) * -948 + (first | notSecond) * 948 != 1
                ? createInstallationUuid(args) : createRequestHandler(args);
    }

    private SimulatedCotsServiceModule() {
    }

    private static Object createInstallationUuid(Object[] args) {
        SimulatedCotsServiceModule module = (SimulatedCotsServiceModule) args[0];
        int zero = 2 % 2;
        int state = branchState;
        int common = state & 0x23;
        int combined = -(-(state ^ 0x23 | common));
        // sum equals branchState plus 0x23, since (a & b) + (a | b) = a + b. For example, 0 gives
        // 35.
        int sum = (common & combined) + (combined | common);
        branchCounter = sum % 128;
        int parity = sum % 2;
        // Each call yields a new random id; reuse comes only from the @Singleton scoping of the
        // provider.
        String uuid = UUID.randomUUID().toString();
        int counter = branchCounter;
        int differing = counter ^ 0x71;
        int next = ((counter & 0x71 | differing) << 1) - differing;
        branchState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return uuid;
    }

    private static Object createRequestHandler(Object[] args) {
        SimulatedCotsServiceModule module = (SimulatedCotsServiceModule) args[0];
        // Unpacks the arguments in the order provideRequestHandler packs them: module, context,
        // installation id.
        Context context = (Context) args[1];
        String installationUuid = (String) args[2];
        int zero = 2 % 2;
        CotsRequestHandler handler = (CotsRequestHandler) new SimulatedCotsServiceRequestHandler(context, installationUuid);
        int state = branchState;
        int next = ((state | 0x67) << 1) - (state ^ 0x67);
        branchCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 65 / 0;
        }
        return handler;
    }

    @Provides
    public final CotsRequestHandler provideRequestHandler(Context context, @InstallationUuid String installationUuid) {
        return (CotsRequestHandler) dispatch(new Object[]{this, context, installationUuid}, 1084208145, -1084208144, System.identityHashCode(this));
    }

    @Singleton
    @Provides
    @InstallationUuid
    public final String provideInstallationUuid() {
        // A single-element array is enough because the UUID body only reads args[0].
        return (String) dispatch(new Object[]{this}, -514591292, 514591292, System.identityHashCode(this));
    }
}
