// Stand-in for ARCore (com.google.ar:core, not served): a session over the device's back camera
// (android.hardware.Camera preview frames, NV21) and its rotation-vector sensor. The camera pose is
// the sensor's orientation in a gravity-aligned world (+Y up); there is no position tracking.
// update() also fills the texture named by setCameraTextureName with the image's luminance.
package com.google.ar.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Size;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Session {
  /** The gravity-aligned east-north-up frame of the rotation vector turned into ARCore's +Y-up world. */
  private static final Pose WORLD_FROM_ENU = Pose.makeRotation(-0.70710677f, 0, 0, 0.70710677f);

  private final SensorManager sensorManager;
  private final Sensor rotationSensor;
  private final int cameraId;
  private CameraConfig cameraConfig = new CameraConfig(new Size(640, 480), CameraConfig.TargetFps.TARGET_FPS_30);
  private Config config = new Config(this);
  private android.hardware.Camera camera;
  private int textureName = -1;
  private int displayRotation = 0;
  private volatile byte[] latestImage;
  private volatile long latestTimestamp;
  private volatile float[] latestRotation;

  private final SensorEventListener rotationListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      float[] q = new float[4];
      SensorManager.getQuaternionFromVector(q, event.values);
      latestRotation = new float[] {q[1], q[2], q[3], q[0]};
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  };

  public Session(Context context) throws UnavailableDeviceNotCompatibleException {
    if (!ArCoreApk.isDeviceSupported(context)) {
      throw new UnavailableDeviceNotCompatibleException();
    }
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    cameraId = backCameraId();
  }

  static int backCameraId() {
    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
    for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
      android.hardware.Camera.getCameraInfo(i, info);
      if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
        return i;
      }
    }
    return -1;
  }

  public boolean isDepthModeSupported(Config.DepthMode mode) {
    // Only DISABLED counts as supported here, whereas ARCore answers by device.
    return mode == Config.DepthMode.DISABLED;
  }

  public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
    List<CameraConfig> configs = new ArrayList<>();
    // Only the filter's target fps is read, and at most one 640x480 config is returned; ARCore
    // lists the device's own configs.
    if (filter.getTargetFps().contains(CameraConfig.TargetFps.TARGET_FPS_30)) {
      configs.add(new CameraConfig(new Size(640, 480), CameraConfig.TargetFps.TARGET_FPS_30));
    }
    return configs;
  }

  public void setCameraConfig(CameraConfig cameraConfig) {
    this.cameraConfig = cameraConfig;
  }

  public Config getConfig() {
    Config copy = new Config(this);
    copy.setDepthMode(config.getDepthMode()).setFocusMode(config.getFocusMode()).setUpdateMode(config.getUpdateMode());
    return copy;
  }

  public void configure(Config config) {
    this.config = config;
  }

  public void setCameraTextureName(int textureName) {
    this.textureName = textureName;
  }

  /**
   * Width and height are ignored here; ARCore uses them to map the camera image onto the viewport.
   */
  public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
    this.displayRotation = displayRotation;
  }

  public void resume() {
    if (camera != null) {
      return;
    }
    camera = android.hardware.Camera.open(cameraId);
    android.hardware.Camera.Parameters parameters = camera.getParameters();
    parameters.setPreviewSize(cameraConfig.getImageSize().getWidth(), cameraConfig.getImageSize().getHeight());
    camera.setParameters(parameters);
    camera.setPreviewCallback((data, cam) -> {
      // Stamped when the preview callback runs, not with the capture time ARCore reports.
      latestTimestamp = SystemClock.elapsedRealtimeNanos();
      latestImage = data;
    });
    camera.startPreview();
    if (rotationSensor != null) {
      sensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void pause() {
    sensorManager.unregisterListener(rotationListener);
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  public void close() {
    pause();
  }

  /** The frame for the latest camera image; tracking once both an image and a rotation exist. */
  public Frame update() {
    byte[] image = latestImage;
    float[] rotation = latestRotation;
    int width = cameraConfig.getImageSize().getWidth();
    int height = cameraConfig.getImageSize().getHeight();
    Pose device = rotation == null ? Pose.IDENTITY : WORLD_FROM_ENU.compose(Pose.makeRotation(rotation[0], rotation[1], rotation[2], rotation[3]));
    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
    android.hardware.Camera.getCameraInfo(cameraId, info);
    Pose pose = device.compose(rotationAboutZ(-info.orientation));
    Pose displayOriented = device.compose(rotationAboutZ(displayRotation * 90));
    // The intrinsics assume a fixed 60-degree horizontal field of view, unlike ARCore's calibrated
    // values: 640 px wide gives 320 / tan 30° ≈ 554 px.
    float focal = width / 2f / (float) Math.tan(Math.toRadians(30));
    CameraIntrinsics intrinsics = new CameraIntrinsics(
        new float[] {focal, focal}, new float[] {width / 2f, height / 2f}, new int[] {width, height});
    TrackingState state = image != null && rotation != null ? TrackingState.TRACKING : TrackingState.PAUSED;
    if (image != null && textureName >= 0) {
      // Bound as GL_TEXTURE_2D, where ARCore needs an external OES texture.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureName);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
          GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(image, 0, width * height));
    }
    return new Frame(latestTimestamp, new Camera(state, displayOriented, pose, intrinsics), image, width, height);
  }

  private static Pose rotationAboutZ(int degrees) {
    double half = Math.toRadians(degrees) / 2;
    return Pose.makeRotation(0, 0, (float) Math.sin(half), (float) Math.cos(half));
  }
}
