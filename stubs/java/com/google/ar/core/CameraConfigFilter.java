// Stand-in for ARCore (com.google.ar:core, not served): which camera configs a session offers.
package com.google.ar.core;

import java.util.EnumSet;

public class CameraConfigFilter {
  private EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);

  public CameraConfigFilter(Session session) {}

  public EnumSet<CameraConfig.TargetFps> getTargetFps() {
    return targetFps;
  }

  public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> targetFps) {
    this.targetFps = targetFps;
    return this;
  }
}
