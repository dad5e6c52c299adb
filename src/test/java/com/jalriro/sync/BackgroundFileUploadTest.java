/*
 * Writes files to app storage, enqueues each for background upload from JS, and checks what the
 * stub company server and its blob store received. Each enqueue names a checksum, an endpoint that
 * hands out pools of signed upload addresses, and a model request whose JSON body gets the blob
 * name inserted at picture.blob. blobNamed reads that name back from the recorded model request.
 * The tests cover a single Put Blob for a small file against block uploads for large ones, a pool
 * refresh after expiry, a parallel mode where a separate file worker uploads before the main
 * worker sends the model, and a stopped upload resuming after its stored blocks.
 */
package com.jalriro.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import stubserver.CompanyServer;

/**
 * Background file uploads from JS, sent by the serial worker to Azurite (-Dstubserver.blob)
 * through addresses from the company server's pool, then the model request naming the blob.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundFileUploadTest {

    @Test
    public void smallFileInOnePutLargeFileInBlocksThenTheModelRequest() throws Exception {
        try (CompanyServer server = new CompanyServer().start()) {
            // A three-second pool lifetime, so the 3.1-second sleep below is enough to expire it.
            server.setPoolLifetimeMillis(3000);
            Jalriro activity = AppStart.launch();
            // Marks the network validated so WorkManager's network constraint lets the worker run.
            BackgroundSyncWorkerTest.online();
            org.robolectric.shadows.ShadowLog.clear();
            byte[] small = bytes(100_000);
            // 9 MiB plus 123 bytes makes three blocks: 4 MiB, 4 MiB, then 1 MiB plus 123 bytes.
            byte[] large = bytes(9 * 1024 * 1024 + 123);
            // The returned string is what JS logged for the enqueue call, which fromJS turns into
            // the upload id.
            String smallId = enqueue(activity, server, "1", small);
            String largeId = enqueue(activity, server, "2", large);

            // Sent by the worker WorkManager starts.
            AppStart.runScript(activity, "EnFileManager.scheduleBackgroundSync();");
            // One successful run sends both uploads and both model requests.
            BackgroundSyncWorkerTest.awaitWork(activity, 1, WorkInfo.State.SUCCEEDED);
            String smallBlob = blobNamed(server, "/api/photos/1");
            String largeBlob = blobNamed(server, "/api/photos/2");
            assertArrayEquals(small, server.blob(smallBlob));
            assertArrayEquals(large, server.blob(largeBlob));
            // The large file went in three 4 MiB blocks, the small one in a single Put Blob.
            assertEquals(3, committedBlocks(server, largeBlob));
            // A file sent in one Put Blob has no committed block list, so the count is 0.
            assertEquals(0, committedBlocks(server, smallBlob));
            BackgroundSyncManager manager = JalriroApp.getSingleton().getBackgroundSyncManager();
            // Complete carries the model request's status, status text and the response body the
            // server recorded.
            assertEquals(new BackgroundSyncStatus.Complete(201, "Created", new String(server.resource("/api/photos/1"), StandardCharsets.UTF_8)),
                    manager.getBackgroundFileUploadStatus(BackgroundFileUploadId.Companion.fromJS(smallId)));
            assertTrue(manager.getBackgroundFileUploadStatus(BackgroundFileUploadId.Companion.fromJS(largeId)) instanceof BackgroundSyncStatus.Complete);
            // Pool fetches so far, so the next step can require exactly one more.
            int pools = poolRequests(server);

            // Once the pool has expired, the next upload fetches a new one.
            Thread.sleep(3100);
            enqueue(activity, server, "3", bytes(10));
            AppStart.runScript(activity, "EnFileManager.scheduleBackgroundSync();");
            BackgroundSyncWorkerTest.awaitWork(activity, 1, WorkInfo.State.SUCCEEDED);
            assertEquals(pools + 1, poolRequests(server));
            assertArrayEquals(bytes(10), server.blob(blobNamed(server, "/api/photos/3")));
        }
    }

    @Test
    public void parallelModeUploadsInTheFileWorkerThenTheMainWorkerSendsTheModel() throws Exception {
        try (CompanyServer server = new CompanyServer().start()) {
            Jalriro activity = AppStart.launch();
            // Turns on parallel mode through Firebase Remote Config defaults. The finally block
            // turns it off again so later tests are unaffected.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("parallel_file_upload", true));
            byte[] large = bytes(5 * 1024 * 1024);
            String id = enqueue(activity, server, "4", large);
            AppStart.runScript(activity, "EnFileManager.scheduleBackgroundSync();");
            WorkManager work = WorkManager.getInstance(activity);
            // In parallel mode, scheduling from JS leaves no unique BackgroundSyncWorker work, so
            // both workers are run by hand below.
            assertEquals(0, work.getWorkInfosForUniqueWork("BackgroundSyncWorker").get().size());

            assertEquals(ListenableWorker.Result.success(), BackgroundSyncWorkerTest.runWorker(BackgroundSyncFileUploadWorker.class));
            BackgroundSyncManager manager = JalriroApp.getSingleton().getBackgroundSyncManager();
            // After the file worker alone, the entry is still Pending because the model request
            // has not been sent.
            assertTrue(manager.getBackgroundFileUploadStatus(BackgroundFileUploadId.Companion.fromJS(id)) instanceof BackgroundSyncStatus.Pending);
            assertEquals(ListenableWorker.Result.success(), BackgroundSyncWorkerTest.runWorker(BackgroundSyncMainWorker.class));
            assertArrayEquals(large, server.blob(blobNamed(server, "/api/photos/4")));
            // 5 MiB makes two blocks: 4 MiB and 1 MiB.
            assertEquals(2, committedBlocks(server, blobNamed(server, "/api/photos/4")));
            assertTrue(manager.getBackgroundFileUploadStatus(BackgroundFileUploadId.Companion.fromJS(id)) instanceof BackgroundSyncStatus.Complete);
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("parallel_file_upload", false));
        }
    }

    @Test
    public void anInterruptedLargeUploadResumesAfterItsStoredBlocks() throws Exception {
        try (CompanyServer server = new CompanyServer().start()) {
            Jalriro activity = AppStart.launch();
            // Exactly 9 MiB makes three blocks: 4, 4 and 1 MiB.
            byte[] large = bytes(9 * 1024 * 1024);
            enqueue(activity, server, "5", large);
            ListenableWorker worker = BackgroundSyncWorkerTest.worker(BackgroundSyncWorker.class);
            // When the second block starts, the first was accepted and stored: the system stops the worker.
            int[] blocks = {0};
            // Robolectric prints each log line to ShadowLog.stream, so counting "Uploading block"
            // lines tracks the worker's progress as it happens.
            ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
                @Override public void println(String line) {
                    if (line.contains("Uploading block") && ++blocks[0] == 2) worker.stop();
                }
            };
            ListenableWorker.Result run;
            try {
                // The stopped worker answers with retry.
                run = worker.startWork().get();
            } finally {
                // Reset even on failure so later logging does not go to this counting stream.
                ShadowLog.stream = null;
            }
            assertEquals(ListenableWorker.Result.retry(), run);

            // Cleared so blocksStarted counts only the second run.
            ShadowLog.clear();
            assertEquals(ListenableWorker.Result.success(), BackgroundSyncWorkerTest.runWorker(BackgroundSyncWorker.class));
            // Of three blocks, one was stored before the stop, so the second run starts two.
            assertEquals("resumed after the stored block", 2, blocksStarted());
            String blob = blobNamed(server, "/api/photos/5");
            assertArrayEquals(large, server.blob(blob));
            assertEquals(3, committedBlocks(server, blob));
        }
    }

    private static int blocksStarted() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Uploading block")) n++;
        }
        return n;
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // Seeded with the size, so the same size always gives the same bytes. That is why
        // bytes(10) can be compared with the blob uploaded earlier from bytes(10).
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static String enqueue(Jalriro activity, CompanyServer server, String n, byte[] content) throws Exception {
        File file = new File(activity.getFilesDir(), "upload" + n + ".bin");
        Files.write(file.toPath(), content);
        // Cleared so awaitLogs sees only the line logged for this enqueue.
        org.robolectric.shadows.ShadowLog.clear();
        AppStart.runScript(activity, "console.log('T ' + EnFileManager.enqueueBackgroundFileUpload({fileUri: '" + Uri.fromFile(file)
                + "', fileChecksum: 'sum" + n + "', signedUploadUri: '" + server.baseUrl() + "/api/signed_upload_uri',"
                + " modelUri: '" + server.baseUrl() + "/api/photos/" + n + "', modelMethod: 'POST',"
                + " modelInsertFileBlobNameIntoJsonBodyAt: ['picture', 'blob'], modelJsonBody: {picture: {}}}));");
        // Waits for the one line the script logs.
        List<String> logs = com.jalriro.jsenv.NativeAjaxTest.awaitLogs(activity, 1);
        return logs.get(logs.size() - 1);
    }

    private static String blobNamed(CompanyServer server, String path) throws Exception {
        CompanyServer.Recorded model = null;
        for (CompanyServer.Recorded request : server.requests()) {
            // The last request to the path wins.
            if (request.path.equals(path)) model = request;
        }
        // The checksum was sent as "sum" plus n, and n is read back as the last character of the
        // path, so /api/photos/3 expects sum3. This holds only for single-character n.
        assertEquals("sum" + path.substring(path.length() - 1), model.header("X-Jalriro-File-Checksum"));
        return new JSONObject(model.bodyText()).getJSONObject("picture").getString("blob");
    }

    private static int poolRequests(CompanyServer server) {
        int n = 0;
        for (CompanyServer.Recorded request : server.requests()) {
            // A pool fetch is told apart by its num_uris=30 query.
            if (request.path.equals("/api/signed_upload_uri") && "num_uris=30".equals(request.query)) n++;
        }
        return n;
    }

    /** Azurite's Get Block List for the blob: how many committed blocks it was joined from. */
    private static int committedBlocks(CompanyServer server, String blob) throws Exception {
        // A read URL valid for ten minutes, extended with the Get Block List query for committed
        // blocks.
        URL url = new URL(server.blobUrl(blob, "r", Instant.now().plusSeconds(600)) + "&comp=blocklist&blocklisttype=committed");
        try (InputStream in = url.openStream()) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A limit of -1 keeps trailing empty pieces, so the piece count minus one always
            // equals the number of tags. For example, three Block tags give four pieces, so the
            // result is 3.
            return xml.split("<Block>", -1).length - 1;
        }
    }
}
