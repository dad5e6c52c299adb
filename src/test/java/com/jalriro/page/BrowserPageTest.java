/*
 * Drives the Browser page from JS and checks it through Robolectric's shadow WebView: a reported
 * page load, a loadUrl call carrying a search phrase, the extractor asset evaluated in the page,
 * and a price navigation caught by the WebViewClient. The JS event trigger logs each event, adding
 * the URL and price when a URL comes with it, so the assertions read the outcome from the log.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The retailer page loads with the search shown, gets the price extractor once loaded, and the price the user taps goes to JS as a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPageTest {

    @Test
    public void aTappedPriceBecomesABookmark() throws Exception {
        String url = "http://127.0.0.1:9/lamp";
        // The trigger builds the bookmark line as 'Browser bookmark ' + URL + ' ' + price. The
        // currency scan and the extractor injection are both requested before any URL is loaded.
        Jalriro activity = Pages.show("Browser",
                "p.setEventTrigger(function (e, u, t, price) { console.log('Browser ' + e + (u ? ' ' + u + ' ' + price : '')); });"
                + "p.setScanPagesWithCurrency('$'); p.injectExtractorScript();", "");
        WebView web = activity.findViewById(R.id.page_browser_webview);
        ShadowWebView shadow = shadowOf(web);
        shadow.performSuccessfulPageLoadClientCallbacks();
        AppStart.runScript(activity, "p.loadUrl('" + url + "', 'floor lamp');");

        assertEquals(url, shadow.getLastLoadedUrl());
        assertNotNull(Pages.text(activity.findViewById(android.R.id.content), "floor lamp"));
        try (InputStream asset = activity.getAssets().open("js/extractor.js")) {
            // The whole asset text is compared with the last script the shadow evaluated, so any
            // other script evaluated after the extractor would fail this check.
            assertEquals("the extractor is injected", new String(asset.readAllBytes(), StandardCharsets.UTF_8), shadow.getLastEvaluatedJavascript());
        }
        // A true return means the page keeps this price-scheme navigation from loading. The path
        // /1249.99 is the price that turns up in the bookmark log line.
        assertTrue("what the extractor hands over is the app's", shadow.getWebViewClient().shouldOverrideUrlLoading(web, request("jalriro-price:/1249.99")));
        Pages.settle(activity);
        Pages.tap(activity, activity.findViewById(R.id.page_browser_back));

        AppStart.assertLogged("Browser bookmark " + url + " 1249.99");
        AppStart.assertLogged("Browser exit");
    }

    /** The navigation a script in the page starts, as the WebView reports it. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
