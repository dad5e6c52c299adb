/*
 * Builds the simulator's object graph in the shape of a Dagger component. builder() returns a
 * Builder that must receive a context module before build(). build() creates the error-reporting
 * module reflectively if none is set, then constructs the component, whose constructor wires every
 * provider in one pass. Each generated factory is found by reflection on first use and cached in
 * ReflectionCache under a fixed integer key, so later builds skip the lookup. The chain runs
 * context, installation id, request handler, error reporter, reporting handler, handler service
 * and finally the cots service returned by cotsService(). Every provider except the request
 * handler is wrapped in DoubleCheck.
 */
package com.stripe.cots.simulator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.handler.ReportingHandler;
import com.support.reflection.ReflectionCache;
import com.stripe.cots.aidlservice.CotsRequestHandler;
import com.stripe.stripeterminal.internal.common.log.ErrorReporter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class DaggerSimulatedCotsComponent {
    /**
     * Static counters shared by every call in this class. Each method overwrites them with an
     * arithmetic result taken modulo 128.
     */
    private static int branchCounter;
    private static int branchState = 1;

    /**
     * Ignores the array contents and the three int arguments and simply delegates to
     * createBuilder.
     */
    public static Object dispatchBuilder(Object[] args, int first, int second, int salt) {
        return createBuilder(args);
    }

    private DaggerSimulatedCotsComponent() {
    }

    private static Object createBuilder(Object[] args) {
        int zero = 2 % 2;
        // A fresh Builder is made on every call, so no module state carries over between builds.
        Builder builder = new Builder();
        int counter = branchCounter;
        // This evaluates to counter plus 13, written with bitwise operators. For example, counter
        // 0 gives (13 << 1) - 13 = 13, which is stored in branchState.
        int next = ((counter | 0xd) << 1) - (counter ^ 0xd);
        branchState = next % 128;
        if (next % 2 == 0) {
            int trap = 25 / 0;
        }
        return builder;
    }

    public static Builder builder() {
        // The two selectors sum to zero and the salt is the current time. None of them change the
        // result.
        return (Builder) dispatchBuilder(new Object[0], 1044904843, -1044904843, (int) System.currentTimeMillis());
    }

    /**
     * Collects the modules the component needs. Only contextModule has a setter here; build()
     * supplies errorReporterModule itself.
     */
    public static final class Builder {
        private static int branchCounter = 1;
        private static int branchState;
        /**
         * Required: build() fails while this is still null.
         */
        private Object contextModule;
        /**
         * When build() finds this null, it creates the module and keeps it on this builder, so a
         * second build() reuses the same module.
         */
        private Object errorReporterModule;

        Builder() {
        }

        /**
         * Stores the module after Preconditions.checkNotNull, which throws NullPointerException on
         * null, and returns this for chaining.
         */
        public Builder contextModule(Object module) {
            int zero = 2 % 2;
            int counter = branchCounter;
            int common = counter & 0x25;
            int shifted = (counter ^ 0x25 | common) << 1;
            int negated = -((counter | 0x25) & ~common);
            // sum works out to counter plus 0x25. With branchCounter 1 this gives 38, and the
            // second block below then gives 38 + 0x37 = 93.
            int sum = (shifted & negated) + (negated | shifted);
            branchState = sum % 128;
            int parity = sum % 2;
            contextModule = Preconditions.checkNotNull(module);
            int state = branchState;
            int merged = state | 0x37;
            int doubled = merged << 1;
            int offset = -(~(state & 0x37) & merged);
            int next = (doubled ^ offset) + ((offset & doubled) << 1);
            branchCounter = next % 128;
            int nextParity = next % 2;
            return this;
        }

        /**
         * Checks the context module, fills in the error-reporting module, then hands both to the
         * component constructor, which does all the provider wiring. Any Throwable from these
         * steps is rethrown unchanged through sneakyThrow.
         */
        public SimulatedCotsComponent build() {
            try {
                int zero = 2 % 2;
                int state = branchState;
                int common = state & 0x33;
                // sum equals branchState plus 0x33. For example, 38 gives 89.
                int sum = common + (state ^ 0x33 | common);
                branchCounter = sum % 128;
                int parity = sum % 2;
                // Throws Dagger's builder-requirement IllegalStateException when contextModule was
                // never set. The class argument only names the missing module in that message.
                Preconditions.checkBuilderRequirement(contextModule,
                        (Class) ReflectionCache.decodeClass((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                        Color.blue(0) + 10892, Color.green(0) + 19));
                if (errorReporterModule == null) {
                    Object module;
                    try {
                        // The constructor is resolved once and cached under this fixed key; later
                        // builds go straight to newInstance.
                        Object constructor = ReflectionCache.cache.get(-454630567);
                        if (constructor == null) {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            // getDeclaredConstructor(null) picks the no-argument constructor of
                            // the class returned by ReflectionCache.decodeClass.
                            constructor = ((Class) ReflectionCache.decodeClass((char) ((currentThreadTimeMillis < -1L ? -1
                                    : currentThreadTimeMillis == -1L ? 0 : 1) - 1),
                                    ExpandableListView.getPackedPositionType(0L) + 18828,
                                    TextUtils.getTrimmedLength("") + 26)).getDeclaredConstructor(null);
                            ReflectionCache.cache.put(-454630567, constructor);
                        }
                        module = ((Constructor) constructor).newInstance(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    errorReporterModule = module;
                    int next = branchState + 77;
                    branchCounter = next % 128;
                    int nextParity = next % 2;
                }
                // Construction wires all providers at once, so any reflective failure in the chain
                // surfaces here rather than on first use.
                SimulatedCotsComponentImpl impl = new SimulatedCotsComponentImpl(contextModule, errorReporterModule);
                int last = branchState;
                int total = (last & 0xb) + (last | 0xb);
                branchCounter = total % 128;
                int totalParity = total % 2;
                return impl;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Throws any Throwable, checked or not, without declaring it, by casting it to the
         * inferred type parameter.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Holds the wired providers. Once construction is done, only cotsServiceProvider is read
     * again, by cotsService().
     */
    static final class SimulatedCotsComponentImpl implements SimulatedCotsComponent {
        private static int branchCounter;
        private static int branchState = 1;
        private Provider<String> installationUuidProvider;
        private Provider<Context> contextProvider;
        private Provider<ErrorReporter> errorReporterProvider;
        private Provider<CotsRequestHandler> requestHandlerProvider;
        private Provider<Object> handlerServiceProvider;
        private Provider<ReportingHandler> reportingHandlerProvider;
        private Provider<Object> cotsServiceProvider;
        /**
         * Reference back to this component instance, assigned first in the constructor.
         */
        private final SimulatedCotsComponentImpl simulatedCotsComponentImpl;

        /**
         * Wires the providers in dependency order from args, which holds the component, the
         * context module and the error-reporting module; the int arguments are not read. Each step
         * that needs a generated factory finds that factory's static method by reflection, caches
         * the Method under a fixed key, and invokes it with the providers built so far. Returns
         * null because the results are stored in the component's fields.
         */
        public static Object initializeProviders(Object[] args, int first, int second, int salt) {
            try {
                SimulatedCotsComponentImpl impl = (SimulatedCotsComponentImpl) args[0];
                Object contextModule = args[1];
                Object errorReporterModule = args[2];
                int zero = 2 % 2;
                int sum = branchState + 44;
                // next equals sum - 1, which is branchState + 43. For example, 1 gives 44.
                int next = ~sum + (sum << 1);
                branchCounter = next % 128;
                int parity = next % 2;
                Throwable failure;
                // Any reflective failure breaks out of this block to the shared rethrow below,
                // leaving the later provider fields unset.
                creation: {
                    Provider contextFactory;
                    try {
                        Object[] invokeArgs = {contextModule};
                        Object method = ReflectionCache.cache.get(-1482507692);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class) ReflectionCache.decodeClass((char) ((elapsedRealtime < 0L ? -1
                                    : elapsedRealtime == 0L ? 0 : 1) + 58638),
                                    (ViewConfiguration.getTouchSlop() >> 8) + 10952,
                                    ExpandableListView.getPackedPositionChild(0L) + 25))
                                    .getMethod("As",
                                    (Class) ReflectionCache.decodeClass((char) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                                    (byte) KeyEvent.getModifierMetaStateMask() + 10893,
                                    19 - TextUtils.indexOf("", "", 0)));
                            ReflectionCache.cache.put(-1482507692, method);
                        }
                        // The factory method is static, so the receiver is null; the argument is
                        // the context module.
                        contextFactory = (Provider) ((Method) method).invoke(null, invokeArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break creation;
                    }
                    // Context and installation id are scoped to one instance per component, and
                    // the request-handler factory receives both scoped providers.
                    impl.contextProvider = DoubleCheck.provider(contextFactory);
                    Provider uuidProvider = impl.installationUuidProvider = DoubleCheck.provider(SimulatedCotsServiceModule_ProvideInstallationUuidFactory.create());
                    // Unlike its neighbours, this provider is not wrapped in DoubleCheck.
                    impl.requestHandlerProvider = SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory.create(impl.contextProvider,
                            uuidProvider);
                    Provider<Context> contextProvider = impl.contextProvider;
                    Provider<String> installationUuidProvider = impl.installationUuidProvider;
                    Provider errorReporterFactory;
                    try {
                        // The array order matches the looked-up method's parameters: the module
                        // first, then the context and installation-id providers as two
                        // javax.inject.Provider values.
                        Object[] invokeArgs = new Object[3];
                        invokeArgs[2] = installationUuidProvider;
                        invokeArgs[1] = contextProvider;
                        invokeArgs[0] = errorReporterModule;
                        Object method = ReflectionCache.cache.get(-1154296168);
                        if (method == null) {
                            method = ((Class) ReflectionCache.decodeClass((char) (37922 - (KeyEvent.getMaxKeyCode() >> 16)),
                                    TextUtils.indexOf("", '0', 0, 0) + 18894, 19 - (android.os.Process.myPid() >> 22)))
                                    .getMethod("Connect",
                                    (Class) ReflectionCache.decodeClass((char) Color.argb(0, 0, 0, 0),
                                    18827 - MotionEvent.axisFromString(""), View.combineMeasuredStates(0, 0) + 26),
                                    javax.inject.Provider.class, javax.inject.Provider.class);
                            ReflectionCache.cache.put(-1154296168, method);
                        }
                        errorReporterFactory = (Provider) ((Method) method).invoke(null, invokeArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break creation;
                    }
                    // The scoped error reporter is shared: the reporting handler receives it here,
                    // and the cots service receives the same provider through the
                    // errorReporterProvider field.
                    Provider scopedErrorReporter = impl.errorReporterProvider = DoubleCheck.provider(errorReporterFactory);
                    Provider<CotsRequestHandler> requestHandler = impl.requestHandlerProvider;
                    Provider reportingHandlerFactory;
                    try {
                        Object[] invokeArgs = new Object[2];
                        invokeArgs[1] = scopedErrorReporter;
                        // The request handler goes first and the error reporter second, matching
                        // the two Provider parameters of the Build method.
                        invokeArgs[0] = requestHandler;
                        Object method = ReflectionCache.cache.get(-1543306487);
                        if (method == null) {
                            char code = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            int index = ExpandableListView.getPackedPositionType(0L) + 9500;
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            method = ((Class) ReflectionCache.decodeClass(code, index,
                                    24 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
                                    .getMethod("Build", javax.inject.Provider.class, javax.inject.Provider.class);
                            ReflectionCache.cache.put(-1543306487, method);
                        }
                        reportingHandlerFactory = (Provider) ((Method) method).invoke(null, invokeArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break creation;
                    }
                    // Scoped so that the handler service below always sees one reporting handler
                    // per component.
                    Provider scopedReportingHandler = impl.reportingHandlerProvider = DoubleCheck.provider(reportingHandlerFactory);
                    Provider handlerServiceFactory;
                    try {
                        Object[] invokeArgs = {scopedReportingHandler};
                        Object method = ReflectionCache.cache.get(2082530089);
                        if (method == null) {
                            char code = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                            int index = Drawable.resolveOpacity(0, 0) + 9463;
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            method = ((Class) ReflectionCache.decodeClass(code, index,
                                    22 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
                                    .getMethod("Build", javax.inject.Provider.class);
                            ReflectionCache.cache.put(2082530089, method);
                        }
                        handlerServiceFactory = (Provider) ((Method) method).invoke(null, invokeArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break creation;
                    }
                    // The handler service becomes the first argument of the cots-service factory,
                    // with the error reporter second.
                    Provider scopedHandlerService = impl.handlerServiceProvider = DoubleCheck.provider(handlerServiceFactory);
                    Provider<ErrorReporter> errorReporter = impl.errorReporterProvider;
                    Provider cotsServiceFactory;
                    try {
                        Object[] invokeArgs = new Object[2];
                        invokeArgs[1] = errorReporter;
                        invokeArgs[0] = scopedHandlerService;
                        Object method = ReflectionCache.cache.get(-865956734);
                        if (method == null) {
                            char code = (char) (2727 - View.MeasureSpec.getMode(0));
                            int index = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 9484;
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            method = ((Class) ReflectionCache.decodeClass(code, index,
                                    17 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)))
                                    .getMethod("Billing", javax.inject.Provider.class, javax.inject.Provider.class);
                            ReflectionCache.cache.put(-865956734, method);
                        }
                        cotsServiceFactory = (Provider) ((Method) method).invoke(null, invokeArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break creation;
                    }
                    // This is the last link in the chain, and the provider that cotsService()
                    // reads.
                    impl.cotsServiceProvider = DoubleCheck.provider(cotsServiceFactory);
                    int last = branchCounter + 121;
                    branchState = last % 128;
                    int lastParity = last % 2;
                    return null;
                }
                // InvocationTargetException carries the invoked method's own error as its cause,
                // so that cause is rethrown in preference to the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Packs itself and both modules into an array for initializeProviders. The identity hash
         * is only passed as the unread salt.
         */
        SimulatedCotsComponentImpl(Object contextModule, Object errorReporterModule) {
            Object[] args = new Object[3];
            simulatedCotsComponentImpl = this;
            args[0] = this;
            args[1] = contextModule;
            args[2] = errorReporterModule;
            initializeProviders(args, 765683460, -765683460, System.identityHashCode(this));
        }

        @Override
        public Object cotsService() {
            int zero = 2 % 2;
            int state = branchState;
            int common = state & 0x67;
            int combined = -(-(state ^ 0x67 | common));
            // sum reduces to branchState plus 0x67. For example, 1 gives 104.
            int sum = ((common | combined) << 1) - (combined ^ common);
            branchCounter = sum % 128;
            int parity = sum % 2;
            Object service = cotsServiceProvider.get();
            int latest = branchState;
            int next = ((latest | 0x4b) << 1) - (latest ^ 0x4b);
            branchCounter = next % 128;
            int nextParity = next % 2;
            return service;
        }

        /**
         * Runs the same provider wiring as the constructor, with the same selectors.
         */
        private void initialize(Object contextModule, Object errorReporterModule) {
            initializeProviders(new Object[]{this, contextModule, errorReporterModule}, 765683460, -765683460, System.identityHashCode(this));
        }

        /**
         * Throws any Throwable unchecked by casting it to the inferred type parameter, so callers
         * need no throws clause.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
