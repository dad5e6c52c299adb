/*
 * Shows the bundled licenses text in a TextView. When the fragment's view is created,
 * LicensesLoadTask reads the asset off the main thread and resolves a Deferred, whose done
 * callback puts the string into the text view. The page builds its one fragment in its constructor
 * and links it back to itself so that trigger can reach the page.
 */
package com.jalriro.page;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.util.Deferred;

import java.io.InputStream;

public class LicensesPage extends BasePage {
    LicensesPageFragment fragment;

    // Loads the licenses file in the background so the UI thread is not blocked
    private static class LicensesLoadTask extends AsyncTask<Void, Void, String> {
        final AssetManager assetManager;

        final Deferred<String> deferred;

        LicensesLoadTask(Activity activity, Deferred<String> deferred) {
            this.assetManager = activity.getAssets();
            this.deferred = deferred;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Reads the whole asset into one buffer sized by available() and decodes it with
                // the platform default charset.
                InputStream inputFile = assetManager.open("licenses-android.txt");
                byte[] buf = new byte[inputFile.available()];
                inputFile.read(buf);
                return new String(buf);

            } catch (Exception e) {
                // Any failure is printed and replaced by the fixed message below, so the deferred
                // is resolved with some text either way.
                e.printStackTrace();
            }

            return "Error: licenses.txt not found.";
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so the callback can set the text on the view
            // directly.
            deferred.resolve(s);
        }
    }

    public static class LicensesPageFragment extends BaseFragment {
        private LicensesPage parent = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_licenses, container, false);
            final TextView licensesText = (TextView) view.findViewById(R.id.page_licenses_text);

            Deferred<String> deferred = new Deferred<>();
            // The callback is registered before the task starts, so it is in place when the result
            // arrives.
            deferred.done(licensesText::setText);
            new LicensesLoadTask(getActivity(), deferred).execute();

            return view;
        }

        public void setParent(LicensesPage parent) {
            this.parent = parent;
        }

        public void trigger(String name) {
            // Forwards to the page set in the page's constructor.
            parent.trigger(name);
        }
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public Integer getBottomInsetColor() {
        // Opaque white in ARGB.
        return 0xFFFFFFFF;
    }

    public LicensesPage() {
        super();
        fragment = new LicensesPageFragment();
        fragment.setParent(this);
    }
}
