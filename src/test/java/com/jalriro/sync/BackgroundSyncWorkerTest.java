/*
 * Starts a stub company server for each test instance and drives queued REST requests from JS
 * through the background sync manager and its worker. One test lets WorkManager run the worker. It
 * checks that a 401 leaves the entry pending with that reply, that a replacement made while
 * pending changes what the retry sends, and which headers the successful send carries. The other
 * test runs the worker directly to check how stored headers merge, and that disabling or deleting
 * everything forgets the queue. The static helpers are shared with the file upload test: awaitIo
 * drains the app's I/O pool, online marks the network validated, awaitWork steps the main looper
 * until the unique work reaches a state, and worker builds a worker outside WorkManager.
 */
package com.jalriro.sync;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.jsenv.NativeAjaxTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import stubserver.CompanyServer;

/** Queued REST requests, enqueued from JS and sent by the worker the manager schedules. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncWorkerTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, closed in
     * stop().
     */
    private final CompanyServer server;

    public BackgroundSyncWorkerTest() throws Exception {
        server = new CompanyServer().start();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void restRequestIsPendingUntilA2xxThenComplete() throws Exception {
        Jalriro activity = AppStart.launch();
        online();
        // The server accepts token t1, and the first send carries no Authorization header.
        server.setToken("t1");
        AppStart.runScript(activity,
                "var id = EnFileManager.enqueueBackgroundRestRequest({uri: '" + server.baseUrl() + "/api/claims/1',"
                        + " method: 'PATCH', jsonBody: {note: 'x'}});"
                        + "EnFileManager.scheduleBackgroundSync();");

        // WorkManager runs the worker. No token yet: the server answers 401, the run asks for a retry
        // and the entry stays pending with that reply.
        awaitWork(activity, 1, WorkInfo.State.ENQUEUED);
        assertEquals("{\"status\":\"pending\",\"lastHttpStatusCode\":401,\"lastHttpResponseBody\":\"{\\\"error\\\":\\\"unauthorized\\\"}\"}",
                status(activity));

        // Replaced while pending: the worker sends the new method and body.
        AppStart.runScript(activity, "EnFileManager.replaceBackgroundRestRequest({backgroundSyncId: id, uri: '"
                + server.baseUrl() + "/api/claims/1', method: 'PUT', jsonBody: {note: 'y'}});"
                + "EnFileManager.addOrReplaceBackgroundSyncHeaders({Authorization: 'Token token=\"t1\"'});");
        // Ensures the replacement and the new header are stored before the retry runs.
        awaitIo();
        // Once the retry's backoff (10 s) has passed, WorkManager runs it again.
        awaitWork(activity, 2, WorkInfo.State.SUCCEEDED);
        assertEquals("{\"status\":\"complete\",\"statusCode\":200,\"statusText\":\"OK\",\"responseText\":\"{\\\"note\\\":\\\"y\\\"}\"}",
                status(activity));

        List<CompanyServer.Recorded> sent = server.requests();
        // Exactly two sends: the PATCH refused with 401 and the replacing PUT.
        assertEquals(2, sent.size());
        assertEquals("PATCH", sent.get(0).method);
        CompanyServer.Recorded last = sent.get(1);
        assertEquals("PUT", last.method);
        assertEquals("/api/claims/1", last.path);
        assertEquals("{\"note\":\"y\"}", last.bodyText());
        // The queue held only this one entry when it was sent.
        assertEquals("1", last.header("X-Jalriro-Background-Sync-Remaining"));
        // The offset is sent in seconds, so a zone two hours ahead of UTC gives 7200.
        assertEquals(String.valueOf(java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000),
                last.header("X-Jalriro-Timezone"));

        // Forgotten, the request is unknown to JS.
        AppStart.runScript(activity, "EnFileManager.forgetBackgroundRestRequest(id);");
        awaitIo();
        assertEquals("{\"status\":\"unknown\"}", status(activity));
    }

    @Test
    public void headersAreReplacedAndDisablingOrDeletingEverythingForgetsTheQueue() throws Exception {
        Jalriro activity = AppStart.launch();
        String post = "EnFileManager.enqueueBackgroundRestRequest({uri: '" + server.baseUrl() + "/api/notes', method: 'POST', jsonBody: {}});";
        AppStart.runScript(activity, "EnFileManager.addOrReplaceBackgroundSyncHeaders({'X-Claim': 'a', 'X-Adjuster': 'j'});");
        awaitIo();
        // Only X-Claim is given, and X-Adjuster from the first call is kept, as the assertions
        // after the run show.
        AppStart.runScript(activity, "EnFileManager.addOrReplaceBackgroundSyncHeaders({'X-Claim': 'b'});");
        awaitIo();
        AppStart.runScript(activity, "var id = " + post);
        // Runs one attempt directly, so WorkManager's constraints play no part and online() is not
        // needed.
        assertEquals(ListenableWorker.Result.success(), runWorker(BackgroundSyncWorker.class));
        assertEquals("b", server.requests().get(0).header("X-Claim"));
        assertEquals("j", server.requests().get(0).header("X-Adjuster"));

        // Disabled: the scheduled worker is cancelled and every entry is forgotten.
        AppStart.runScript(activity, "id = " + post + "EnFileManager.scheduleBackgroundSync(); EnFileManager.disableBackgroundSyncAndForgetAll();");
        awaitIo();
        assertEquals(WorkInfo.State.CANCELLED,
                WorkManager.getInstance(activity).getWorkInfosForUniqueWork("BackgroundSyncWorker").get().get(0).getState());
        assertEquals("{\"status\":\"unknown\"}", status(activity));

        // Deleting everything forgets the entries and the stored headers.
        AppStart.runScript(activity, "id = " + post + "EnFileManager.deleteEverythingInDatabase();");
        awaitIo();
        assertEquals("{\"status\":\"unknown\"}", status(activity));
        AppStart.runScript(activity, post);
        assertEquals(ListenableWorker.Result.success(), runWorker(BackgroundSyncWorker.class));
        List<CompanyServer.Recorded> sent = server.requests();
        // Only the first entry and this last one were sent. The entries that were disabled or
        // deleted never went out.
        assertEquals(2, sent.size());
        // Deleting everything dropped the stored X-Claim header too.
        assertEquals(null, sent.get(1).header("X-Claim"));
    }

    private static String status(Jalriro activity) throws InterruptedException {
        // Cleared so the single status line is the only message awaitLogs finds.
        ShadowLog.clear();
        AppStart.runScript(activity, "EnFileManager.getBackgroundRestRequestStatus(id, function (s) { console.log('T ' + JSON.stringify(s)); });");
        awaitIo();
        List<String> messages = NativeAjaxTest.awaitLogs(activity, 1);
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    /** Waits until the app's I/O pool has run what JS handed it. */
    static void awaitIo() throws InterruptedException {
        ThreadPoolExecutor pool = JalriroApp.getSingleton().getIoThreadPool();
        // The short first sleep gives the task JS handed over time to reach the pool, so an idle
        // pool is not seen before submission.
        Thread.sleep(20);
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
    }

    /** The host's network as on a device that is online: validated, so WorkManager's network constraint is met. */
    static void online() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // The shadow's capabilities are changed and then set back on the active network.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Lets time pass on the main looper, as on the host, until the sync worker WorkManager started is in this state after this many runs. */
    static void awaitWork(Context context, int runs, WorkInfo.State state) throws Exception {
        // For example, wanted is "[SUCCEEDED 2]". The distinct state and count pairs of every work
        // entry under the name must reduce to exactly that one pair.
        String wanted = "[" + state + " " + runs + "]", seen = "";
        // Up to 3000 steps of 10 ms give about 30 seconds of looper time, enough to cover the
        // 10-second retry backoff.
        for (int i = 0; i < 3000 && !seen.equals(wanted); i++) {
            Thread.sleep(10);
            // Advances the paused main looper's clock by 10 ms and runs the tasks that fall due,
            // so delayed work such as a backoff can start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            seen = WorkManager.getInstance(context).getWorkInfosForUniqueWork("BackgroundSyncWorker").get().stream()
                    .map(w -> w.getState() + " " + w.getRunAttemptCount()).distinct().collect(Collectors.toList()).toString();
        }
        // On timeout, the failure message shows the last state seen.
        assertEquals(wanted, seen);
    }

    /** Runs one attempt of a worker the way WorkManager starts it. */
    static ListenableWorker.Result runWorker(Class<? extends ListenableWorker> type) throws Exception {
        return worker(type).startWork().get();
    }

    static ListenableWorker worker(Class<? extends ListenableWorker> type) throws Exception {
        // Both the background executor and the task executor run work inline on the calling
        // thread.
        Executor direct = Runnable::run;
        // A fresh id, empty input, no tags and run attempt 0. The progress and foreground
        // callbacks answer with already completed futures.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), (c, id, d) -> done(), (c, id, info) -> done());
        Context app = RuntimeEnvironment.getApplication();
        // Built through the (Context, WorkerParameters) constructor that WorkManager's default
        // factory also uses.
        return type.getConstructor(Context.class, WorkerParameters.class).newInstance(app, parameters);
    }

    /**
     * An already completed future, so the caller never waits on it.
     */
    private static SettableFuture<Void> done() {
        SettableFuture<Void> future = SettableFuture.create();
        future.set(null);
        return future;
    }
}
