/*
 * Shows the referral page from script and checks how it loads a widget through the SquatchAndroid
 * client, whose widgetUpsert the Recording shadow replaces. Recording stores the user JWT it
 * receives, then either fails with an offline error or calls the real method through the Client
 * reflector. keys puts the account and token into system properties before show, and clearKeys
 * removes them after every test, so the no-key test finds none. The stored JWT is verified with an
 * HMAC key made from the token. Its key id has to be the account, and its user claims have to
 * carry the email and last name.
 */
package com.jalriro.page.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.SignatureCapturePageTest;
import com.saasquatch.android.SquatchAndroid;
import com.saasquatch.android.input.AndroidRenderWidgetOptions;
import com.saasquatch.sdk.RequestOptions;
import com.saasquatch.sdk.input.WidgetUpsertInput;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.reactivestreams.Publisher;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Map;

/** The referral widget loads through the stand-in with the user's JWT signed from the keys the run gives the vault; with no key it fails as the code does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReferralPageTest.Recording.class, instrumentedPackages = "com.saasquatch.android.SquatchAndroid")
public class ReferralPageTest {

    /** Test values only, given as the run's settings (the app's vault holds none). */
    private static final String ACCOUNT = "test-account";
    /**
     * The token is 40 bytes, 320 bits, above the 256-bit minimum that Keys.hmacShaKeyFor accepts.
     */
    private static final String TOKEN = "test-token-only-for-this-test-0123456789";
    /**
     * Logs "loaded" if loadWidgetWithArgs returns, or "failed " plus the error if it throws; the
     * email is expected back as the JWT's accountId.
     */
    private static final String LOAD = "try { p.loadWidgetWithArgs({key: 'w1', program: 'referral',"
            + " user: {email: 'jo@example.com', firstName: 'Jo', lastName: 'Smith'}}); console.log('loaded'); }"
            + " catch (e) { console.log('failed ' + e); }";

    /** Keeps the JWT the page hands to the widget client. */
    @Implements(SquatchAndroid.class)
    public static class Recording {
        /**
         * Static, so the tests can read the JWT and set offline regardless of which shadow
         * instance Robolectric creates.
         */
        static String jwt;
        static boolean offline;
        @RealObject SquatchAndroid real;

        @Implementation
        protected Publisher<Object> widgetUpsert(WidgetUpsertInput input, RequestOptions options, AndroidRenderWidgetOptions render) {
            // Recorded before the offline check, so the JWT is kept in both modes.
            jwt = input.getUserJwt();
            // The client reports on the main thread, as the SDK does.
            if (offline) return Flowable.<Object>error(new java.io.IOException("offline")).observeOn(AndroidSchedulers.mainThread());
            // A @Direct reflector call reaches the real widgetUpsert; calling it plainly would
            // re-enter this shadow.
            return reflector(Client.class, real).widgetUpsert(input, options, render);
        }
    }

    @ForType(SquatchAndroid.class)
    public interface Client {
        @Direct
        Publisher<Object> widgetUpsert(WidgetUpsertInput input, RequestOptions options, AndroidRenderWidgetOptions render);
    }

    @Test
    public void loadsTheWidgetWithTheSignedUser() throws Exception {
        keys();
        Recording.offline = false;
        Jalriro activity = show();
        SignatureCapturePageTest.awaitLog(activity, "loaded");
        // Idling the main looper 300 ms lets the client's result reach the WebView and the loading
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        WebView web = activity.findViewById(R.id.web_view);
        // The loaded HTML has to mention the program and key as "referral / w1".
        assertTrue(shadowOf(web).getLastLoadData().data.contains("referral / w1"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // Parsing fails unless the JWT was signed with an HMAC key built from the same token
        // bytes.
        Jws<Claims> signed = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(TOKEN.getBytes())).build().parseSignedClaims(Recording.jwt);
        assertEquals(ACCOUNT, signed.getHeader().getKeyId());
        assertEquals("jo@example.com", ((Map<?, ?>) signed.getPayload().get("user")).get("accountId"));
        assertEquals("Smith", ((Map<?, ?>) signed.getPayload().get("user")).get("lastName"));
    }

    @Test
    public void aFailedWidgetIsReportedOnce() throws Exception {
        keys();
        Recording.offline = true;
        Jalriro activity = show();
        // The offline error is expected to reach script as a "Referral widget:error" event.
        SignatureCapturePageTest.awaitLog(activity, "Referral widget:error");
        AppStart.settle(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        List<String> logs = ShadowLog.getLogsForTag("jsenv.Console").stream().map(l -> l.msg).collect(Collectors.toList());
        // Counts that exact line among all console logs; the message lists them if the count is
        // not exactly one.
        assertEquals(logs.toString(), 1, Collections.frequency(logs, "Referral widget:error"));
    }

    @Test
    public void withNoKeyInTheVaultNoWidgetLoads() throws Exception {
        // No keys are set, so the property lookups find nothing.
        Recording.offline = false;
        Jalriro activity = show();

        // Without keys, loading throws a NullPointerException that LOAD's catch logs, and no HTML
        // ever reaches the WebView.
        assertTrue(SignatureCapturePageTest.awaitLog(activity, "failed ").contains("NullPointerException"));
        assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadData());
    }

    /**
     * Both keys are read from system properties named jalriro.key. plus the key name.
     */
    private static void keys() {
        System.setProperty("jalriro.key.IMPACT_SDK_ACCOUNT_SID", ACCOUNT);
        System.setProperty("jalriro.key.IMPACT_SDK_AUTH_TOKEN", TOKEN);
    }

    /**
     * Runs after every test, so properties set by keys do not leak into the no-key test.
     */
    @After
    public void clearKeys() {
        System.clearProperty("jalriro.key.IMPACT_SDK_ACCOUNT_SID");
        System.clearProperty("jalriro.key.IMPACT_SDK_AUTH_TOKEN");
    }

    /**
     * Runs two scripts: the first creates and shows the page, and the second, LOAD, asks it for
     * the widget.
     */
    private static Jalriro show() throws ReflectiveOperationException {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "var p = new Page.Referral(); p.setEventTrigger(function (e) { console.log('Referral ' + e); });"
                + "Page.Navigator.setChild(p, {type: 'section', direction: 'none'}, {title: '', colors: {}}, 'none', {colors: {}}, {}, null, 'stack');");
        AppStart.runScript(activity, LOAD);
        return activity;
    }
}
