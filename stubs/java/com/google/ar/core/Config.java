// Stand-in for ARCore (com.google.ar:core, not served): the session settings the scanner sets.
package com.google.ar.core;

public class Config {
  public enum DepthMode { DISABLED, AUTOMATIC, RAW_DEPTH_ONLY }

  public enum FocusMode { FIXED, AUTO }

  public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

  private DepthMode depthMode = DepthMode.DISABLED;
  private FocusMode focusMode = FocusMode.FIXED;
  private UpdateMode updateMode = UpdateMode.BLOCKING;

  public Config(Session session) {}

  public DepthMode getDepthMode() { return depthMode; }
  public Config setDepthMode(DepthMode mode) { depthMode = mode; return this; }
  public FocusMode getFocusMode() { return focusMode; }
  public Config setFocusMode(FocusMode mode) { focusMode = mode; return this; }
  public UpdateMode getUpdateMode() { return updateMode; }
  public Config setUpdateMode(UpdateMode mode) { updateMode = mode; return this; }
}
