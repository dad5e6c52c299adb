/*
 * A settings table page that adds two helpers: one builds a version string from the package info,
 * and one launches a recovery screen with a token.
 */
package com.jalriro.page;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.jalriro.JalriroApp;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.RecoveryModeActivity;
import com.jalriro.page.internal.RecoveryModePage;
import com.jalriro.page.simpletable.SimpleTableFragment;

import java.util.Locale;

public class SettingsSimpleTablePage extends AbstractSimpleTablePage<AbstractSimpleTablePage.BaseSimpleTableFragment> {

    public SettingsSimpleTablePage() {
        super(new AbstractSimpleTablePage.BaseSimpleTableFragment());
    }

    public String getPackageVersion() {
        SimpleTableFragment f = (SimpleTableFragment)getFragment();
        try {
            PackageInfo pinfo = EventLoop.getActivity().getPackageManager().getPackageInfo(EventLoop.getActivity().getPackageName(), 0);
            // Formats the version name and code with the default locale; for example, versionName
            // "2.1" with versionCode 45 gives "2.1 r45".
            return String.format(Locale.getDefault(), "%s r%d", pinfo.versionName, pinfo.versionCode);
        } catch (Exception e) {
            // Any failure to read package info, including a missing activity, yields "Unknown"
            // instead of an exception.
            return "Unknown";
        }
    }


    public void directUploadRecovery(String token) {
        // The remote config flag picks the target class: RecoveryModeActivity when true,
        // RecoveryModePage otherwise.
        boolean flag = JalriroApp.getSingleton().getRemoteConfigManager().booleanValue("RECOVERY_WORKFLOW_2");
        Intent recoveryIntent = new Intent(getFragment().getContext(), flag ? RecoveryModeActivity.class : RecoveryModePage.class);
        // The token is passed as the query of a relative URI in the intent data.
        recoveryIntent.setData(Uri.parse("?token=" + token));
        // Requires the fragment to be attached, because both its context and startActivity are
        // used.
        getFragment().startActivity(recoveryIntent);
    }

}
