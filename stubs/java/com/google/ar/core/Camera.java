// Stand-in for ARCore (com.google.ar:core, not served): the camera of one frame. Tracking needs a
// camera image and a rotation-vector reading; the pose comes from that reading (no position).
package com.google.ar.core;

public class Camera {
  private final TrackingState trackingState;
  private final Pose displayOrientedPose;
  private final Pose pose;
  private final CameraIntrinsics imageIntrinsics;

  Camera(TrackingState trackingState, Pose displayOrientedPose, Pose pose, CameraIntrinsics imageIntrinsics) {
    this.trackingState = trackingState;
    this.displayOrientedPose = displayOrientedPose;
    this.pose = pose;
    this.imageIntrinsics = imageIntrinsics;
  }

  public TrackingState getTrackingState() {
    return trackingState;
  }

  /** NONE while starting up (paused without a failure) and while tracking. */
  public TrackingFailureReason getTrackingFailureReason() {
    return TrackingFailureReason.NONE;
  }

  public Pose getPose() {
    return pose;
  }

  public Pose getDisplayOrientedPose() {
    return displayOrientedPose;
  }

  public CameraIntrinsics getImageIntrinsics() {
    return imageIntrinsics;
  }
}
