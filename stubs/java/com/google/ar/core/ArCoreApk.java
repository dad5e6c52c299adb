// Stand-in for ARCore (com.google.ar:core, not served): the availability check and install request.
// A device is supported when it has a back camera, a gyroscope and an accelerometer; ARCore counts
// as installed when the package com.google.ar.core is installed. Installing opens its Play page.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
  static final String PACKAGE_NAME = "com.google.ar.core";
  private static final ArCoreApk INSTANCE = new ArCoreApk();

  public enum Availability {
    UNKNOWN_ERROR,
    UNKNOWN_CHECKING,
    UNKNOWN_TIMED_OUT,
    UNSUPPORTED_DEVICE_NOT_CAPABLE,
    SUPPORTED_NOT_INSTALLED,
    SUPPORTED_APK_TOO_OLD,
    SUPPORTED_INSTALLED;

    public boolean isSupported() {
      return this == SUPPORTED_NOT_INSTALLED || this == SUPPORTED_APK_TOO_OLD || this == SUPPORTED_INSTALLED;
    }

    public boolean isUnsupported() {
      return this == UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    public boolean isUnknown() {
      return this == UNKNOWN_ERROR || this == UNKNOWN_CHECKING || this == UNKNOWN_TIMED_OUT;
    }

    public boolean isTransient() {
      return this == UNKNOWN_CHECKING;
    }
  }

  public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

  public enum InstallBehavior { REQUIRED, OPTIONAL }

  public enum UserMessageType { APPLICATION, FEATURE, USER_ALREADY_INFORMED }

  public static ArCoreApk getInstance() {
    return INSTANCE;
  }

  public Availability checkAvailability(Context context) {
    if (!isDeviceSupported(context)) {
      return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }
    return isInstalled(context) ? Availability.SUPPORTED_INSTALLED : Availability.SUPPORTED_NOT_INSTALLED;
  }

  /**
   * With userRequestedInstall the Play page is opened and INSTALL_REQUESTED returned; without it (the
   * call after returning) a missing ARCore means the user declined.
   */
  public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall,
      InstallBehavior installBehavior, UserMessageType messageType)
      throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
    if (!isDeviceSupported(activity)) {
      throw new UnavailableDeviceNotCompatibleException();
    }
    if (isInstalled(activity)) {
      return InstallStatus.INSTALLED;
    }
    if (!userRequestedInstall) {
      throw new UnavailableUserDeclinedInstallationException();
    }
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
    return InstallStatus.INSTALL_REQUESTED;
  }

  static boolean isDeviceSupported(Context context) {
    SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    return Session.backCameraId() >= 0
        && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
        && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
  }

  static boolean isInstalled(Context context) {
    try {
      context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
