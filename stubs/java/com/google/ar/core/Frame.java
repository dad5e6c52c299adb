// Stand-in for ARCore (com.google.ar:core, not served): the latest camera image and camera pose.
package com.google.ar.core;

import android.media.Image;
import com.google.ar.core.exceptions.NotYetAvailableException;

public class Frame {
  private final long timestamp;
  private final Camera camera;
  private final byte[] nv21;
  private final int width;
  private final int height;

  Frame(long timestamp, Camera camera, byte[] nv21, int width, int height) {
    this.timestamp = timestamp;
    this.camera = camera;
    this.nv21 = nv21;
    this.width = width;
    this.height = height;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public Camera getCamera() {
    return camera;
  }

  /** The frame's camera image in YUV_420_888; NotYetAvailableException before the first image. */
  public Image acquireCameraImage() throws NotYetAvailableException {
    if (nv21 == null) {
      throw new NotYetAvailableException();
    }
    return new CpuImage(nv21, width, height, timestamp);
  }

  /** The stand-in has no depth sensor (Session.isDepthModeSupported says so). */
  public Image acquireRawDepthImage16Bits() throws NotYetAvailableException {
    throw new NotYetAvailableException();
  }
}
