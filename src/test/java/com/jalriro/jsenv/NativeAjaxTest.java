/*
 * Drives native_ajax from JS against a local CompanyServer and against a port with nothing
 * listening, then checks the callbacks' arguments and the requests the server recorded. The shared
 * awaitLogs helper settles the app until JS has logged enough 'T '-prefixed console messages, and
 * other test classes reuse it to wait for asynchronous callbacks.
 */
package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubserver.CompanyServer;

/** native_ajax from JS against the company server, and an unreachable port. */
@RunWith(RobolectricTestRunner.class)
public class NativeAjaxTest {

    @Test
    public void ajaxRequestsReachTheServerAndAnswerTheCallback() throws Exception {
        // Binding port 0 lets the system pick a free port. Closing the socket straight away leaves
        // that port with no listener for the unreachable request.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (CompanyServer server = new CompanyServer().start()) {
            Jalriro activity = AppStart.launch();
            // Drops console logs written while launching, so only this script's messages are
            // counted.
            ShadowLog.clear();
            String url = server.baseUrl() + "/api/notes/7";
            // Each request starts inside the previous one's callback, so POST, GET, DELETE and the
            // final GET reach the server in that order. The request to the closed port runs
            // alongside them, so its log can land anywhere among the others.
            AppStart.runScript(activity,
                    "native_ajax({type: 'POST', url: '" + url + "', headers: {'X-Test': 'a'},"
                            + " data: '{\"n\":1}', contentType: 'application/json'}, function (code, message, body) {"
                            + "  console.log('T ' + 'post ' + code + ' ' + body);"
                            + "  native_ajax({type: 'GET', url: '" + url + "'}, function (code, message, body) {"
                            + "    console.log('T ' + 'get ' + code + ' ' + message + ' ' + body);"
                            + "    native_ajax({type: 'DELETE', url: '" + url + "'}, function (code) {"
                            + "      console.log('T ' + 'delete ' + code);"
                            + "      native_ajax({type: 'GET', url: '" + url + "'}, function (code) { console.log('T ' + 'gone ' + code); });"
                            + "    });"
                            + "  });"
                            + "});"
                            + "native_ajax({type: 'GET', url: 'http://127.0.0.1:" + closedPort + "/x'},"
                            + " function (code, message) { console.log('T ' + 'unreachable ' + code + ' ' + message); });");
            List<String> logs = awaitLogs(activity, 5);
            // The unreachable request answers a null code with the message 'timeout', and the
            // deleted note answers 404.
            assertEquals("[unreachable null timeout, post 201 {\"n\":1}, get 200 OK {\"n\":1}, delete 200, gone 404]",
                    sorted(logs));

            CompanyServer.Recorded post = server.requests().get(0);
            assertEquals("POST", post.method);
            assertEquals("a", post.header("X-Test"));
            // Parameters after ';' are cut, so 'application/json; charset=utf-8' compares as
            // 'application/json'.
            assertEquals("application/json", post.header("Content-Type").replaceAll(";.*", ""));
        }
    }

    private static String sorted(List<String> logs) {
        List<String> copy = new ArrayList<>(logs);
        // List.sort is stable, so this only moves the 'unreachable' line to the front: [post,
        // unreachable, get, delete, gone] becomes [unreachable, post, get, delete, gone].
        copy.sort((a, b) -> a.startsWith("unreachable") ? -1 : b.startsWith("unreachable") ? 1 : 0);
        return copy.toString();
    }

    /** Settles until JS has logged n messages starting "T " (10 s at most); they are returned without it. */
    public static List<String> awaitLogs(Jalriro activity, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        List<String> messages = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            AppStart.settle(activity);
            // The list is rebuilt from the whole log on every pass, so earlier passes never add
            // duplicates.
            messages.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
                if (item.msg.startsWith("T ")) messages.add(item.msg.substring(2));
            }
            // On timeout the loop just ends and returns whatever was collected, so a short list
            // shows up in the caller's assertion, not as an exception.
            if (messages.size() >= n) break;
            Thread.sleep(50);
        }
        return messages;
    }
}
