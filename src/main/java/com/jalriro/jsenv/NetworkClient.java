package com.jalriro.jsenv;

import com.jalriro.JalriroApp;
import com.jalriro.Telemetry;
import com.jalriro.util.IO;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * Wrapper to simplify handling network requests.
 */
public class NetworkClient {
    /**
     * 1024 * 1024 bytes.
     */
    public static final long DEFAULT_MAX_BODY_BYTES = 1048576; // 1MB

    private static final int MAXIMUM_DESIRABLE_CONCURRENT_REQUESTS = 20;
    private static final int MAX_REQUESTS_PER_HOST = 20;
    private static final String TAG = "NetworkClient";
    /**
     * Cleared after the first overload warning and set again when the dispatcher goes idle, so
     * each busy period logs at most one warning.
     */
    private boolean warnOnNetworkOverload = true;

    public interface NetworkCallbacks {
        /**
         * Receive updates on network status.
         *
         * @param upload  Number of uploads
         * @param download  Number of downloads
         */
        void onUpdate(int upload, int download);
    }

    public interface AsyncCallback {
        void onResponse(NetworkResponse response) throws IOException;
        void onFailure(IOException e);
    }

    /** Wrapper for {@link okhttp3.Response} object to simplify handling. */
    public static class NetworkResponse {
        private static final int BUF_SIZE = 8192;

        private final Response response;
        private final NetworkClient networkClient; //NOSONAR
        private String utf8 = null;
        private String filename = null;

        NetworkResponse(Response response, NetworkClient networkClient) {
            this.response = response;
            this.networkClient = networkClient;
        }

        /**
         * Reads response as UTF-8 string. Also takes care of handling closing of response.
         *
         * @return UTF-8 string
         */
        public String readAsUtf8() throws IOException {
            // The body can be consumed only once. A repeated read returns the cached string, and
            // reading after writeToFile throws.
            if (utf8 != null) return utf8;

            if (filename != null)
                throw new IOException("Response has already been exhausted");

            try (ResponseBody body = response.body();
                 BufferedSource bodySource = body.source()) {
                this.utf8 = bodySource.readByteString().utf8();
            } finally {
                // Runs even when reading fails, so the response is always closed and the download
                // count always drops.
                response.close();
                networkClient.finishDownload();
            }

            return utf8;
        }

        /**
         * Writes response to a file. Also takes care of handling closing the response.
         *
         * @param outputFilename  Filename to write response to.
         * @return  Absolute filepath of file written to.
         */
        public String writeToFile(File outputFilename) throws IOException {
            // A repeated call returns the first path, and its outputFilename argument is ignored.
            if (filename != null) return filename;

            if (utf8 != null)
                throw new IOException("Response has already been exhausted");

            try (ResponseBody body = response.body();
                 BufferedSource bodySource = body.source();
                 InputStream in = bodySource.inputStream();
                 FileOutputStream out = new FileOutputStream(outputFilename)) {
                // Copies the body in 8192-byte chunks rather than holding it all in memory.
                IO.copy(in, out, BUF_SIZE);
            } finally {
                response.close();
                networkClient.finishDownload();
            }

            // Recorded only after the copy succeeds.
            this.filename = outputFilename.getAbsolutePath();

            return this.filename;
        }

        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        public int code() {
            return response.code();
        }

        public String message() {
            return response.message();
        }
    }

    private static class NetworkOverloadRiskException extends Exception {
        NetworkOverloadRiskException () {
            super("Network overload risk");
        }
    }

    // underlying OkHttp client used for all network requests
    private final OkHttpClient client;
    // callbacks for updating upload and download counts
    private final List<NetworkCallbacks> callbacks;
    // count of ongoing upload (HTTP requests)
    private final AtomicInteger numUploads;
    // count of ongoing download (HTTP responses)
    private final AtomicInteger numDownloads;

    public NetworkClient() {
        this.client = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();
        // Raised from OkHttp's default of 5 per host, so up to 20 calls to one server can run at
        // once.
        client.dispatcher().setMaxRequestsPerHost(MAX_REQUESTS_PER_HOST);
        // Re-arms the overload warning once no calls are running or queued.
        client.dispatcher().setIdleCallback(() -> warnOnNetworkOverload = true);

        this.callbacks = new ArrayList<>();
        this.numUploads = new AtomicInteger(0);
        this.numDownloads = new AtomicInteger(0);
    }

    /**
     * Register network callbacks.
     * @param callback  Callbacks to register.
     */
    public void registerInterceptorCallbacks(NetworkCallbacks callback) {
        this.callbacks.add(callback);
    }

    /**
     * Makes a synchronous network call.
     *
     * WARNING: Call this on a background thread!
     *
     * @param request  Request to make.
     * @return  Synchronous network call.
     * @throws IOException  Exception during call.
     */
    public NetworkResponse newCall(Request request) throws IOException {
        startUpload();
        Response rawResponse;
        try {
            rawResponse = FirebasePerfOkHttpClient.execute(client.newCall(request));
        } catch (IOException e) {
            finishUpload();
            throw e;
        }
        NetworkResponse response = new NetworkResponse(rawResponse, this);
        // The call counts as a download from the moment headers arrive until the body is read by
        // readAsUtf8 or writeToFile.
        finishUploadAndStartDownload();
        return response;
    }

    /**
     * Makes an asynchronous network call.
     *
     * @param request  Request to make.
     * @param callback  Callback to receive response.
     */
    public void newAsyncCall(Request request, AsyncCallback callback) {
        startUpload();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finishUpload();
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NetworkResponse networkResponse = new NetworkResponse(response, NetworkClient.this);
                // The count changes before the callback runs, so the callback may read the body,
                // which decrements it again.
                finishUploadAndStartDownload();
                callback.onResponse(networkResponse);
            }
        });
        // Runs after enqueue, so the new call is included in the dispatcher counts.
        checkNetworkUsage();
    }

    // Increments upload count and runs registered callback with updated upload
    // and download counts
    private void startUpload() {
        // Counts are read on the calling thread. The UI-thread callbacks get that snapshot, not
        // the values current when they run.
        int uploads = this.numUploads.incrementAndGet();
        int downloads = this.numDownloads.get();
        EventLoop.runOnUiThread(() -> {
            for (NetworkCallbacks callback : callbacks) {
                callback.onUpdate(uploads, downloads);
            }
        });
    }

    // Decrements upload count and runs registered callbacks with updated upload count
    // and current download count
    private void finishUpload() {
        int uploads = this.numUploads.decrementAndGet();
        int downloads = this.numDownloads.get();
        EventLoop.runOnUiThread(() -> {
            for (NetworkCallbacks callback : callbacks) {
                callback.onUpdate(uploads, downloads);
            }
        });
    }

    // Decrements upload count and increments download count, also runs registered callbacks with
    // updated upload and download counts
    private void finishUploadAndStartDownload() {
        int uploads = this.numUploads.decrementAndGet();
        int downloads = this.numDownloads.incrementAndGet();
        EventLoop.runOnUiThread(() -> {
            for (NetworkCallbacks callback : callbacks) {
                callback.onUpdate(uploads, downloads);
            }
        });
    }

    // Decrements download count and runsr egistered callbacks with current upload count
    // and updated download count
    private void finishDownload() {
        int uploads = this.numUploads.get();
        int downloads = this.numDownloads.decrementAndGet();
        EventLoop.runOnUiThread(() -> {
            for (NetworkCallbacks callback : callbacks) {
                callback.onUpdate(uploads, downloads);
            }
        });
    }

    /**
     * Checks if we might be at risk of too much network usage based on the number of ongoing
     * network operations.
     */
    private void checkNetworkUsage() {
        // The lock keeps concurrent callers from both passing the warn check before the flag is
        // cleared.
        synchronized (this) {
            Dispatcher d = this.client.dispatcher();
            int numRequests = d.runningCallsCount() + d.queuedCallsCount();
            // For example, 21 running plus queued calls log a warning; 20 do not.
            if (numRequests > MAXIMUM_DESIRABLE_CONCURRENT_REQUESTS && warnOnNetworkOverload) {
                Telemetry telemetry = JalriroApp.getSingleton().getTelemetry();
                telemetry.logInfo(TAG, String.format(Locale.getDefault(),
                        "Client is making more requests (%d) than desired (%d))",
                        numRequests, MAXIMUM_DESIRABLE_CONCURRENT_REQUESTS));
                telemetry.logError(TAG, new NetworkOverloadRiskException());
                warnOnNetworkOverload = false;
            }
        }
    }
}
