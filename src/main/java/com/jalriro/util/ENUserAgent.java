/*
 * Builds the User-Agent text once from package and device data, and adds the revision on each get
 * once setRevision has supplied one; setRevision and get may run on different threads.
 */
package com.jalriro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent the app sends: app version, Android version and device, and the JS revision once
 * it is known.
 */
public class ENUserAgent {

    private final String base;
    /**
     * volatile so that a revision set on one thread is seen by get on another without locking.
     */
    private volatile String revision = null;

    public ENUserAgent(Context context) {
        String version = "unknown";
        long versionCode = 0;
        // If the package lookup fails, the version stays "unknown" and the build code stays 0.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        base = "Jalriro/" + version + " (" + context.getPackageName() + "; build:" + versionCode
                + "; Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String get() {
        String r = revision;
        return r == null ? base : base + " revision/" + r;
    }
}
