/*
 * Runs a full-screen recovery page that uploads every file under the app's files directory and
 * local-storage database folder to a recovery server, then offers to close the app. The activity
 * reads a token from its launch link, builds a Ui holding the views and a State that the Ui draws,
 * and starts an Uploader background task. The task scans and uploads files on its worker thread
 * and sends Progress objects through publishProgress. On the UI thread each Progress writes into
 * the State before the State is rendered, so the State is only changed on that thread. When the
 * task finishes without being cancelled, a dialog that cannot be dismissed tells the user the
 * upload is complete.
 */
package com.jalriro.page.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.util.ENUserAgent;
import com.jalriro.util.SafeAreaInset;
import com.jalriro.util.SafeAreaInsetListener;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RecoveryModePage extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "RecoveryModePage";
    private SafeAreaInsetListener safeAreaInsetListener;

    @Nullable
    private Uploader uploader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_recovery);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The callback points at the empty onBackPressed, so on newer platforms the system
            // back gesture is also swallowed.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, this::onBackPressed);
        }

        // Close main activity if is running in background
        disposeMainTarget();

        // The views must exist before this call, because Ui looks them up by id; that is why it
        // runs after setContentView.
        startUploader();
    }

    private void startUploader() {

        var ui = new Ui(this);

        var state = new State(ui);

        // Inset changes reach the screen only through the uploader's state, so they are dropped
        // while no uploader exists, for example when the token is missing.
        safeAreaInsetListener = new SafeAreaInsetListener(this::invalidateView);
        safeAreaInsetListener.subscribe();

        var token = Optional.ofNullable(getIntent())
            .map(Intent::getData)
            .map(data -> data.getQueryParameter("token"))
            .orElse(null);

        // Without a token no upload starts, and the page only shows the error message.
        if (token != null) {

            var android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

            var timestamp = Long.toString(Calendar.getInstance().getTimeInMillis());

            var fragmentManager = getSupportFragmentManager();

            // The recovery id joins the device id and the current time in milliseconds, so each
            // launch uploads under a new id.
            uploader = new Uploader(this, token, state, android_id + "-" + timestamp, () -> {
                var dialog = new DoneDialog();
                var fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(dialog, "DoneDialog");
                // commitAllowingStateLoss lets the dialog be added even if the activity state was
                // already saved when the task finished.
                fragmentTransaction.commitAllowingStateLoss();
            });
            uploader.execute();

        } else {

            state.messages.addFirst("ERROR: Missing token");
        }

        state.render();
    }

    /**
     * This returns a Kotlin Unit only to satisfy the listener's function type; the value is always
     * null.
     */
    private Unit invalidateView(SafeAreaInset safeAreaInset) {

        EventLoop.runOnUiThread(() -> {

            if (uploader != null)
                uploader.setTopInset(safeAreaInset.getTop());
        });

        return null;
    }


    private void disposeMainTarget() {

        var disposeIntent = new Intent("com.jalriro.Jalriro.DISPOSE_ACTIVITY");
        // Setting the package confines the broadcast to receivers inside this app.
        disposeIntent.setPackage(this.getPackageName());
        sendBroadcast(disposeIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this::onBackPressed);
        }

        safeAreaInsetListener.unSubscribe();

        if (uploader != null) {
            // cancel(true) interrupts the worker, which ends the upload loop and skips
            // onPostExecute, so the done dialog is not shown.
            uploader.cancel(true);
            uploader = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page
    }

    /**
     * The dialog cannot be cancelled, and its only button kills the app's process.
     */
    public static class DoneDialog extends DialogFragment {


        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

            var activity = getActivity();

            var builder = new AlertDialog.Builder(activity);
            setCancelable(false);
            builder.setTitle(R.string.page_recovery_title)
                .setMessage(R.string.page_recovery_finished)
                .setPositiveButton(R.string.action_close_app, (dialog, which) -> {
                    Process.killProcess(Process.myPid());
                });

            return builder.create();
        }
    }

    /**
     * Collects the scanned files while keeping a running byte total for the progress bar and the
     * summary message.
     */
    static class FileList extends LinkedList<File> {


        static final int KB = 1024;
        static final int MB = KB * KB;
        int total_file_size = 0;


        @Override
        public boolean add(@NonNull File file) {

            // Only this override updates the total, and removeFirst does not subtract, so the
            // total keeps the size measured during the scan.
            this.total_file_size += file.length();
            return super.add(file);
        }

        /**
         * Integer division rounds down: for example, 3,500,000 bytes is above 1,048,576 and gives
         * "3MB", while exactly 1,048,576 bytes falls to the KB branch as "1024KB", and anything
         * under 1024 bytes shows "0KB".
         */
        String humanizeFileSize() {

            var file_size = total_file_size;

            String stringValue;

            if (file_size > MB) {

                stringValue = file_size / MB + "MB";

            } else {

                stringValue = file_size / KB + "KB";
            }

            return stringValue;
        }
    }



    /**
     * Plain mutable snapshot of the counters the Ui draws; Progress objects update it on the UI
     * thread.
     */
    static class State {

        String current_file = null;
        int uploaded_size = 0;
        int total_size = 0;
        int remaining = 0;
        int failed = 0;
        int succeeded = 0;
        StringList messages = new StringList();
        final Ui ui;


        State(Ui ui) { this.ui = ui; }

        void render() {

            ui.render(this);
        }


        /**
         * Newest-first message log capped at 20 entries, with the joined text kept ready for the
         * TextView.
         */
        static class StringList extends LinkedList<String> {


            String cache = "";

            @Override
            public void addFirst(@NonNull String element) {

                // When 20 entries are already present, the oldest one is dropped before the new
                // one goes in front, so the size never goes past 20.
                if (this.size() >= 20) this.removeLast();

                super.addFirst(element);

                // The cache is rebuilt only here, so entries added through any other method would
                // not show until the next addFirst.
                var stringBuilder = new StringBuilder();

                for (var item : this)
                    stringBuilder.append(item).append('\n');

                cache = stringBuilder.toString();
            }
        }
    }

    static class Ui {


        final TextView current_file;
        final ProgressBar progress;
        final TextView remaining;
        final TextView failed;
        final TextView success;
        final TextView messages;
        final FrameLayout top_inset;
        final Context context;


        Ui(Activity ctx) {

            this.context = ctx;
            this.top_inset = ctx.findViewById(R.id.page_recovery_top_inset);
            this.progress = ctx.findViewById(R.id.page_recovery_progress);
            this.current_file = ctx.findViewById(R.id.page_recovery_current_file);
            this.remaining = ctx.findViewById(R.id.page_recovery_remaining);
            this.failed = ctx.findViewById(R.id.page_recovery_failed);
            this.success = ctx.findViewById(R.id.page_recovery_successes);
            this.messages = ctx.findViewById(R.id.page_recovery_messages);
        }

        void render(State state) {

            current_file.setText(state.current_file);
            // The bar is measured in bytes: its maximum is the scanned byte total, and its
            // position is the number of bytes uploaded so far.
            progress.setMax(state.total_size);
            progress.setProgress(state.uploaded_size);

            remaining.setText(context.getString(R.string.page_recovery_remaining, state.remaining));
            failed.setText(context.getString(R.string.page_recovery_failed, state.failed));
            success.setText(context.getString(R.string.page_recovery_successes, state.succeeded));

            messages.setText(state.messages.cache);
        }

        void setTopInset(int height) {

            // The layout change is posted to the UI thread because inset updates may arrive from
            // another thread.
            EventLoop.runOnUiThread(() -> {

                var layoutParams = this.top_inset.getLayoutParams();
                layoutParams.height = height;
                this.top_inset.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * The background task that scans, uploads and retries; it reports every change as a Progress
     * so that State is touched only in onProgressUpdate.
     */
    static class Uploader extends AsyncTask<Void, Uploader.Progress, Void> {

        private static final long RETRY_DELAY_MILLIS = 1000;

        final OkHttpClient client = new OkHttpClient();

        final String token;
        final State state;
        final String recovery_id;

        private final File filesDir;
        private final File databaseFolder;
        private final ENUserAgent userAgent;
        private final Resources resources;
        private final UploadCallback callback;

        Uploader(FragmentActivity ctx, String token, State state, String recovery_id, UploadCallback callback) {

            this.token = token;
            this.state = state;
            this.recovery_id = recovery_id;
            this.callback = callback;
            this.resources = ctx.getResources();
            this.filesDir = ctx.getFilesDir();
            // Uses the folder holding the local-storage database, or the database path itself if
            // it has no parent.
            this.databaseFolder = Objects.requireNonNullElse(ctx.getDatabasePath(EventLoop.LOCALSTORAGE_NAME).getParentFile(), ctx.getDatabasePath(EventLoop.LOCALSTORAGE_NAME));

            this.userAgent = new ENUserAgent(ctx);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            publishProgress(new MessageProgress(resources.getString(R.string.page_recovery_message_scanning)));

            var file_list = new FileList();

            // The database folder is scanned first, so its files are queued ahead of those in the
            // files directory.
            walk(file_list, databaseFolder);

            walk(file_list, filesDir);

            publishProgress(new MessageProgress(resources.getString(R.string.page_recovery_message_files_found, file_list.size(), file_list.humanizeFileSize())));

            // This is a file count, used both as the total header and to compute how many files
            // remain.
            var total_size = file_list.size();
            var retry_count = 0;
            var failed_count = 0;
            var uploaded_count = 0;

            // Failed files go back to the end of the queue after a pause, so this loop ends only
            // when every file has uploaded or the task is cancelled.
            while (file_list.size() > 0 && !isCancelled()) {

                var fl = file_list.removeFirst();

                // The bar position is reported before each attempt so that the name of the current
                // file and the bar change together.
                publishProgress(new FileProgress(fl),
                    new UploadProgress(uploaded_count, file_list.total_file_size));

                if (uploadFile(fl, retry_count, total_size)) {

                    // A file that disappeared counts as a success that adds 0 bytes, because
                    // uploadFile returns true and length() of a missing file is 0.
                    uploaded_count += (int) fl.length();
                    // retry_count goes up once per successful file, and that count is sent as the
                    // success header and counter.
                    ++retry_count;

                } else {

                    // This counts failed attempts rather than files, so one file that fails twice
                    // adds 2.
                    ++failed_count;

                    // Add the file back to the queue
                    file_list.offerLast(fl);

                    try {
                        Thread.sleep(RETRY_DELAY_MILLIS);
                    } catch (InterruptedException e) {
                        // cancel(true) interrupts the pause; the loop then sees isCancelled().
                    }
                }

                publishProgress(new UploadProgress(uploaded_count, file_list.total_file_size),
                    new RetryProgress(retry_count, failed_count, total_size - retry_count));
            }

            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {

            // AsyncTask calls this on the UI thread only after a run that was not cancelled.
            this.callback.onDone();
        }

        void walk(FileList list, File dir) {

            // listFiles returns null for a path that is not a directory or that cannot be read,
            // and such paths are skipped.
            if (dir == null) return;

            File[] fileList = dir.listFiles();

            if (fileList == null) return;

            for(File f : fileList) {
                if(f.isFile()) {

                    list.add(f);
                } else {

                    // Any entry that is not a regular file is descended into recursively.
                    walk(list, f);
                }
            }
        }

        @SuppressWarnings("SameParameterValue")
        void publishError(String messageTemplate, Exception e) {

            // Unlike the other MessageProgress senders, this also logs the exception's stack
            // trace.
            publishProgress(new MessageProgress(messageTemplate));
            Log.e(TAG, messageTemplate, e);
        }

        @Override
        protected void onProgressUpdate(Progress... progresses) {

            for (var progress : progresses) {
                progress.updateState(state);
            }

            state.render();
        }

        boolean uploadFile(File file, int uploaded_successfully, int total_file_count) {

            // A missing file counts as uploaded, so files deleted after the scan do not keep the
            // retry loop running.
            if (!file.exists())
                return true;

            var requestBuilder = new Request.Builder();

            // The absolute path starts with a slash, so the URL becomes host + "/api/v6/recovery/"
            // + recovery id + the file's on-device path, which keeps the folder structure on the
            // server.
            requestBuilder.url(System.getProperty("jalriro.recovery.host", "https://recovery.example") + "/api/v6/recovery/" + recovery_id + file.getAbsolutePath());
            requestBuilder.header("User-Agent", this.userAgent.get());
            requestBuilder.header("Authorization", "Token token=\"" + token + "\", coverage=\"none\"");
            requestBuilder.header("X-Jalriro-Recovery-Success", Integer.toString(uploaded_successfully));
            requestBuilder.header("X-Jalriro-Recovery-Total", Integer.toString(total_file_count));
            // The body has no media type; the file's raw bytes are streamed as they are.
            requestBuilder.post(RequestBody.create(null, file));

            var request = requestBuilder.build();
            var call = client.newCall(request);

            // The try-with-resources closes the response whatever the status, which releases the
            // connection for the next file.
            try (
                var response = FirebasePerfOkHttpClient.execute(call)
            ) {
                if (response.isSuccessful()) {

                    return true;
                }

                publishProgress(new MessageProgress("Error " + response.code() + ": " + response.message()));

                // The error text uses a fixed locale, so the number formatting does not depend on
                // the device's language.
                final var error = new Exception(String.format(Locale.CANADA, "Did fail to upload file to server with code %d and message %s", response.code(), response.message()));

                JalriroApp.getSingleton().getTelemetry().logError(TAG, error);

            } catch(IOException e) {

                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                publishError("IOException: " + String.format(resources.getString(R.string.page_recovery_message_upload_failed), file.getName()) + "; " + e.getLocalizedMessage(), e);

            } catch (Exception e) {

                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                publishError("Exception: " + String.format(resources.getString(R.string.page_recovery_message_unknown_error), file.getName()) + "; " + e.getLocalizedMessage(), e);
            }

            // Every path that is not a success ends here, and the caller then re-queues the file.
            return false;
        }

        void setTopInset(int height) {

            this.state.ui.setTopInset(height);
        }

        static class UploadProgress implements Progress {


            final int uploaded_size;
            final int total_size;

            UploadProgress(int uploaded_size, int total_size) {

                this.uploaded_size = uploaded_size;
                this.total_size = total_size;
            }


            @Override
            public void updateState(State state) {

                // Both values are in bytes, and together they set the progress bar's position and
                // maximum.
                state.uploaded_size = uploaded_size;
                state.total_size = total_size;
            }
        }

        static class FileProgress implements Progress {


            final File file;

            FileProgress(File file) {

                this.file = file;
            }


            public void updateState(State state) {

                // Only the file name is shown, not its full path.
                state.current_file = file.getName();
            }
        }

        static class MessageProgress implements Progress {


            final String message;

            MessageProgress(String message) {

                this.message = message;
            }


            @Override
            public void updateState(State state) {

                state.messages.addFirst(message);
            }
        }

        static class RetryProgress implements Progress {


            final int success;
            final int fail;
            final int remaining;

            RetryProgress(int success, int fail, int remaining) {

                this.success = success;
                this.fail = fail;
                this.remaining = remaining;
            }


            @Override
            public void updateState(State state) {

                // These fields are the success count, the count of failed attempts and the files
                // still left.
                state.succeeded = success;
                state.failed = fail;
                state.remaining = remaining;
            }
        }

        /**
         * Each update is an object that applies its own change to State, so several kinds can be
         * sent in one publishProgress call.
         */
        interface Progress {

            void updateState(State state);
        }

        interface UploadCallback {

            /**
             * Called on the UI thread once uploading has finished.
             */
            void onDone();
        }
    }


}
