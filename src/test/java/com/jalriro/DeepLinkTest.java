/*
 * Checks that VIEW intents carrying permalinks reach the JS navigator's event trigger in arrival
 * order with the expected arguments, and that non-https or non-permalink links produce nothing.
 */
package com.jalriro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * https permalinks reach JS through the Navigator's event trigger as go-to-root (id, host,
 * root kind) and go-to-floor-plan (claim id, floor plan id, host); other links do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void permalinksReachJsInOrder() throws Exception {
        Jalriro activity = AppStart.launch();
        // The trigger logs its arguments comma-joined behind a "link " prefix, so each navigator
        // event becomes one console line the test can pick out.
        AppStart.runScript(activity, "Page.Navigator.setEventTrigger(function () {"
                + " console.log('link ' + Array.prototype.slice.call(arguments).join(',')); });");

        for (String link : new String[] {
                "https://app.example.com/permalink/claim/12",
                "https://app.example.com/permalink/property-inspection/34",
                "https://app.example.com/permalink/claim/5/structure/6/floor_plan/7",
                "http://app.example.com/permalink/claim/99",
                "https://app.example.com/elsewhere/claim/98"}) {
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // Settling after each intent lets JS handle it before the next one arrives, so the
            // logged order follows the link order.
            AppStart.settle(activity);
        }

        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            if (item.msg.startsWith("link ")) {
                seen.add(item.msg.substring(5));
            }
        }
        // The property-inspection link arrives as kind "inspection", the floor-plan event carries
        // claim id 5 and floor plan id 7 but not structure id 6, and the last two links add no
        // line.
        assertEquals(Arrays.asList(
                "go-to-root,12,app.example.com,claim",
                "go-to-root,34,app.example.com,inspection",
                "go-to-floor-plan,5,7,app.example.com"), seen);
    }
}
