/*
 * Shows the progress of a recovery run. render takes a JSON status object and, on the UI thread,
 * fills a progress bar, remaining and success counters, the current file name, a file-type summary
 * and a log. The fragment keeps direct view references assigned in onCreateView. Before the first
 * status arrives it shows an empty bar and zero counts.
 */
package com.jalriro.page;

import static com.jalriro.jsenv.JsEnv.nonNullString;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;

import org.json.JSONObject;

public class JSRecoveryModePage extends BasePage {
    JSRecoveryModePageFragment fragment;

    public JSRecoveryModePage() {
        this.fragment = new JSRecoveryModePageFragment();
        this.fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    public void render(final JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            fragment.render(data);
        });
    }

    public static class JSRecoveryModePageFragment extends BaseFragment {

        public JSRecoveryModePage parent = null;
        private ProgressBar progress = null;
        private TextView current_file = null;
        private TextView remaining = null;
        private TextView successes = null;
        private TextView file_type_counter = null;
        private TextView errorLog = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.page_js_recovery, container, false);
            this.progress = rootView.findViewById(R.id.page_recovery_progress);
            this.current_file = rootView.findViewById(R.id.page_recovery_current_file);
            this.remaining = rootView.findViewById(R.id.page_recovery_remaining);
            this.successes = rootView.findViewById(R.id.page_recovery_successes);
            this.file_type_counter = rootView.findViewById(R.id.page_recovery_messages);
            this.errorLog = rootView.findViewById(R.id.page_recovery_error);

            // The initial state uses a maximum of 100 and zero progress until render supplies real
            // totals.
            this.progress.setMax(100);
            this.progress.setProgress(0);
            this.remaining.setText(getString(R.string.page_recovery_remaining, 0));
            this.successes.setText(getString(R.string.page_recovery_successes, 0));

            return rootView;
        }

        public void render(final JSONObject data) {
            // Fragment.getString needs an attached fragment, so a status that arrives when there
            // is no activity is dropped.
            if (getActivity() == null) {
                return;
            }

            final String current_file = nonNullString(data, "file_name");
            final int remaining = data.optInt("remaining", 0);
            final int successes = data.optInt("successes", 0);
            final int total = data.optInt("total", 0);
            final String file_type_counter = nonNullString(data, "file_type_counter");
            final String log = nonNullString(data, "log");

            this.current_file.setText(current_file);
            this.remaining.setText(getString(R.string.page_recovery_remaining, remaining));
            this.successes.setText(getString(R.string.page_recovery_successes, successes));
            // The bar measures successes against total, for example 10 of 40 fills a quarter.
            // Missing fields default to 0.
            this.progress.setMax(total);
            this.progress.setProgress(successes);
            this.file_type_counter.setText(file_type_counter);
            this.errorLog.setText(log);
        }

        @Override
        public boolean onBack() {
            return true;
        }
    }
}
