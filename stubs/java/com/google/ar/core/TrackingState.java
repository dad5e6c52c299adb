// Stand-in for ARCore (com.google.ar:core, not served).
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
