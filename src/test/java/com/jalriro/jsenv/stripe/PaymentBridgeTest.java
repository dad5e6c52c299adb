package com.jalriro.jsenv.stripe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.stripe.stripeterminal.Terminal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each payment path through paymentBridge as JS calls it, and what reaches JS's callback. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBridgeTest {

    /**
     * The first callback logs 'processing' and the second logs the result and its detail separated
     * by a space, so a success with an empty detail reads 'payment: success '.
     */
    private static final String PAY = "paymentBridge.launchStripe('tok', 'pi_1_secret_2', 'loc', "
            + "function () { console.log('processing'); }, "
            + "function (result, detail) { console.log('payment: ' + result + ' ' + detail); });";

    private Jalriro activity;

    @Before
    public void start() throws Exception {
        Terminal.setStandIn(new Terminal.StandIn());
        // Terminal stays initialised across tests, so a reader connected earlier is disconnected;
        // both callbacks ignore the outcome.
        if (Terminal.isInitialized()) {
            Terminal.getInstance().disconnectReader(new com.stripe.stripeterminal.external.callable.Callback() {
                @Override public void onSuccess() {}
                @Override public void onFailure(com.stripe.stripeterminal.external.models.TerminalException e) {}
            });
        }
        activity = AppStart.launch();
    }

    private List<String> pay() {
        // Clears the log so only this payment's messages are returned.
        ShadowLog.clear();
        AppStart.runScript(activity, PAY);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            logged.add(item.msg);
        }
        return logged;
    }

    private static List<String> sorted(List<String> logged) {
        // Sorts in place by natural order; 'payment: …' sorts before 'processing', because 'a'
        // comes before 'r'.
        logged.sort(null);
        return logged;
    }

    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void withoutLocationPermissionThePaymentFails() {
        // No permission is granted here, so the payment fails with the location-permission message
        // before any reader is looked for.
        assertEquals(List.of("payment: failure " + activity.getString(com.jalriro.R.string.payment_no_location_permission)), pay());
    }

    @Test
    public void noReaderFoundAndAFailedConnectionFail() {
        grantLocation();
        String failed = "payment: failure " + activity.getString(com.jalriro.R.string.payment_reader_or_connection_failed);
        assertEquals(List.of(failed), pay());

        // The terminal is initialised now and no reader is connected: the next payment calls back too.
        Terminal.getStandIn().setReaderFound(true);
        Terminal.getStandIn().setConnectionFails(true);
        assertEquals(List.of(failed), pay());
    }

    @Test
    public void aDeclinedCardReachesJsWithItsCode() {
        grantLocation();
        Terminal.getStandIn().setReaderFound(true);
        Terminal.getStandIn().setCardTapped(true);
        Terminal.getStandIn().setDeclineCode("insufficient_funds");
        // The callback (EXCLUSIVE) and "processing" (INCLUSIVE) run on the JS thread in either order.
        assertEquals(List.of("payment: decline insufficient_funds", "processing"), sorted(pay()));
    }

    @Test
    public void aTappedCardIsPaid() {
        grantLocation();
        Terminal.getStandIn().setReaderFound(true);
        Terminal.getStandIn().setCardTapped(true);
        assertEquals(List.of("payment: success ", "processing"), sorted(pay()));
    }
}
