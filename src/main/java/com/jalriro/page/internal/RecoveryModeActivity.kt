package com.jalriro.page.internal

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import android.window.OnBackInvokedDispatcher
import androidx.core.content.ContextCompat
import com.jalriro.R
import com.jalriro.data.OkHttpClientAdapter
import com.jalriro.databinding.ActivityRecoveryModeBinding
import com.jalriro.jsenv.EventLoop
import com.jalriro.util.ENUserAgent
import com.jalriro.util.RecoveryUploader
import com.jalriro.util.RecoveryUploaderListener
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

internal class RecoveryModeActivity : Activity() {

    private lateinit var binding: ActivityRecoveryModeBinding

    private inner class Listener : RecoveryUploaderListener {

        /**
         * These are written on the uploader's coroutine thread. Only the view updates are posted
         * to the UI thread.
         */
        private var uploadedSize = 0L
        private var totalSize = 0L

        override fun onScanStarted() {
            runOnUiThread {
                print(getString(R.string.preparing_recovery_mode_data))
                print(getString(R.string.this_may_take_a_few_minutes))
            }
        }

        override fun onScanFinished(count: Int, size: Long) {
            totalSize = size

            runOnUiThread {
                val message = getString(
                    R.string.page_recovery_message_files_found,
                    count,
                    humanize(size),
                )
                print(message)
                binding.remainingView.text = getString(R.string.page_recovery_remaining, count)
            }
        }

        override fun onUploadProgress(remaining: Int) {
            runOnUiThread {
                binding.remainingView.text = getString(R.string.page_recovery_remaining, remaining)
                print(getString(R.string.page_recovery_remaining, remaining))
            }
        }

        override fun onFileUploaded(file: File, successful: Int) {
            uploadedSize += file.length()
            // The value is computed before posting so the closure captures it. For example, 512 of
            // 2048 bytes gives 25. A zero total shows 0 rather than dividing by zero.
            val progress = if (totalSize > 0) (uploadedSize.toDouble() / totalSize.toDouble()) * MAX_PROGRESS_VALUE else 0

            runOnUiThread {
                binding.successView.text = getString(R.string.page_recovery_successes, successful)
                print(getString(R.string.page_recovery_success, file.name))
                setProgress(progress.toInt())
            }
        }

        override fun onFileFailed(file: File, e: Exception, failures: Int) {
            runOnUiThread {
                binding.failedView.text = getString(R.string.page_recovery_failed, failures)
                print(getString(R.string.page_recovery_failed_with_reason, file.name, e.message))
            }
        }

        override fun onFinished() {
            runOnUiThread {
                binding.remainingView.text = getString(R.string.page_recovery_remaining, 0)
                binding.failedView.text = getString(R.string.page_recovery_failed, 0)
                print(getString(R.string.all_files_succesfully_uploaded))

                binding.appClosingWarningView.visibility = View.GONE
                binding.closeContainerView.visibility = View.VISIBLE

                // This forces 100% at the end, whatever the byte-based estimate last reached.
                setProgress(MAX_PROGRESS_VALUE.toInt())
            }
        }

        private fun setProgress(progress: Int) {
            binding.progressTextView.text = getString(R.string.num_percentage, progress)
            binding.progressView.setProgress(progress, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar()

        binding = ActivityRecoveryModeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, back is delivered here and forwarded to onBackPressed, so it is
            // ignored on every version.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) {
                @Suppress("DEPRECATION")
                onBackPressed()
            }
        }

        // The broadcast is limited to this package, so only this app can receive it. It is sent
        // before any upload starts.
        disposeMainActivity()
        setupViews()

        // The token comes from the launching intent's data URI. Without it nothing is uploaded and
        // only the message is shown.
        val token = intent.data?.getQueryParameter("token")
        if (token != null) {
            startUploader(token)
        } else {
            print(getString(R.string.missing_token))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Do nothing
    }

    private fun setupStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.enOrange)
    }

    private fun disposeMainActivity() {
        val intent = Intent("com.jalriro.Jalriro.DISPOSE_ACTIVITY")
        intent.`package` = packageName
        sendBroadcast(intent)
    }

    private fun setupViews() {
        binding.remainingView.text = getString(R.string.page_recovery_remaining, 0)
        binding.successView.text = getString(R.string.page_recovery_successes, 0)
        binding.failedView.text = getString(R.string.page_recovery_failed, 0)
        binding.progressTextView.text = getString(R.string.num_percentage, 0)

        binding.closeView.setOnClickListener {
            // Closing ends the whole process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    private fun startUploader(token: String) {
        // The parent is the databases directory, so files beside the store are uploaded too. If
        // there is no parent, the path itself is used.
        val roomDbPath = getDatabasePath(EventLoop.LOCALSTORAGE_NAME)?.parentFile
            ?: getDatabasePath(EventLoop.LOCALSTORAGE_NAME)

        val storagePaths = listOf(filesDir, roomDbPath)

        val userAgent = ENUserAgent(this).get()
        val okHttpClient = OkHttpClientAdapter(
            OkHttpClient.Builder()
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build(),
        )

        // This scope is not cancelled anywhere here, so the upload runs until RecoveryUploader
        // returns, even if the activity goes away.
        CoroutineScope(Dispatchers.Default).launch {
            RecoveryUploader(
                storagePaths,
                okHttpClient,
                token,
                userAgent,
            ).start(Listener())
        }
    }

    private fun print(line: String) {
        if (binding.descriptionView.text.isNotEmpty()) {
            binding.descriptionView.text = "${binding.descriptionView.text}\n$line"
        } else {
            binding.descriptionView.text = line
        }
        // The scroll is posted so it runs after the appended text has been laid out.
        binding.descriptionView.post {
            binding.descriptionScrollView.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }
}
