// Stand-in for ARCore (com.google.ar:core, not served): the CPU image size and frame rate.
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
  public enum TargetFps { TARGET_FPS_30, TARGET_FPS_60 }

  private final Size imageSize;
  private final TargetFps targetFps;

  CameraConfig(Size imageSize, TargetFps targetFps) {
    this.imageSize = imageSize;
    this.targetFps = targetFps;
  }

  public Size getImageSize() {
    return imageSize;
  }

  public TargetFps getTargetFps() {
    return targetFps;
  }
}
