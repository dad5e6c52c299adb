/*
 * Three tests: network checks with their states and the upload test file, the migration splash,
 * and the JS recovery progress. The checks test also calls createFile after showing and measures
 * the file whose URI is logged. The recovery test checks the progress values and that back press
 * leaves the page shown.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The network checks with their states and upload test file, the migration splash, and the JS recovery run's progress. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosticsPageTest {

    @Test
    public void showsEachCheckStateAndMakesTheUploadFile() throws Exception {
        Jalriro activity = Pages.show("NetworkDiagnostics",
                "p.setStates([{title: 'Reach server', state: 'success'}, {title: 'Upload 10 MB', state: 'running'}, {title: 'Download', state: 'fail'}]);",
                "console.log('file ' + Page.NetworkDiagnostics.createFile());");
        // NetworkDiagnostics is shown through the CheckingPage fragment.
        View root = AppStart.find(activity, CheckingPage.CheckingPageFragment.class).getView();

        assertFalse("the spinner gives way to the list", root.findViewById(R.id.page_listview_loading).isShown());
        // Each title's parent is the row holding that check's indicators, so only the one for its
        // state must be visible.
        assertTrue(((View) Pages.text(root, "Reach server").getParent()).findViewById(R.id.page_checking_item_success).isShown());
        assertTrue(((View) Pages.text(root, "Upload 10 MB").getParent()).findViewById(R.id.page_checking_item_spinner).isShown());
        assertTrue(((View) Pages.text(root, "Download").getParent()).findViewById(R.id.page_checking_item_fail).isShown());
        // createFile's result is logged after "file " and parsed as a URI.
        String file = SignatureCapturePageTest.awaitLog(activity, "file ").substring("file ".length());
        // 10 * 1024 * 1024 = 10485760 bytes, the 10 MB the upload check names.
        assertEquals(10 * 1024 * 1024, new File(Uri.parse(file).getPath()).length());
    }

    @Test
    public void migrationShowsTheSplash() throws Exception {
        Jalriro activity = Pages.show("Migration", "", "");
        ImageView logo = AppStart.find(activity, MigrationPage.MigrationFragment.class).getView().findViewById(R.id.splash_logo);

        assertTrue(logo.isShown());
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void recoveryShowsProgressAndHoldsBack() throws Exception {
        Jalriro activity = Pages.show("JSRecoveryModePage", "",
                "p.render({file_name: 'claim-7.json', remaining: 30, successes: 10, total: 40, file_type_counter: 'pictures: 3', log: 'one failed'});");
        View root = AppStart.find(activity, JSRecoveryModePage.JSRecoveryModePageFragment.class).getView();

        assertNotNull(Pages.text(root, "claim-7.json"));
        assertNotNull(Pages.text(root, activity.getString(R.string.page_recovery_remaining, 30)));
        assertNotNull(Pages.text(root, "one failed"));
        ProgressBar progress = root.findViewById(R.id.page_recovery_progress);
        // The bar's max is total 40 and its progress is successes 10; remaining 30 is the rest.
        assertEquals(40, progress.getMax());
        assertEquals(10, progress.getProgress());
        // After back press and settling, the recovery page must still be the one shown.
        activity.onBackPressed();
        Pages.settle(activity);
        assertEquals("page.JSRecoveryModePage$JSRecoveryModePageFragment", AppStart.shownPage(activity));
    }
}
