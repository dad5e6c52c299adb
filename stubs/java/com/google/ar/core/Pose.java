// Stand-in for ARCore (com.google.ar:core, not served): a rigid transform, translation plus a unit
// quaternion (x, y, z, w).
package com.google.ar.core;

public class Pose {
  public static final Pose IDENTITY = new Pose(new float[] {0, 0, 0}, new float[] {0, 0, 0, 1});

  private final float[] translation;
  private final float[] rotation;

  public Pose(float[] translation, float[] rotation) {
    this.translation = translation.clone();
    this.rotation = rotation.clone();
  }

  public static Pose makeRotation(float x, float y, float z, float w) {
    return new Pose(new float[] {0, 0, 0}, new float[] {x, y, z, w});
  }

  /** This pose followed by rhs, both as transforms from local to world. */
  public Pose compose(Pose rhs) {
    float[] t = rotateVector(rhs.translation);
    float[] a = rotation;
    float[] b = rhs.rotation;
    return new Pose(
        new float[] {t[0] + translation[0], t[1] + translation[1], t[2] + translation[2]},
        new float[] {
          a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
          a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
          a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
          a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]
        });
  }

  public float[] rotateVector(float[] v) {
    float[] m = new float[16];
    toMatrix(m, 0);
    return new float[] {
      m[0] * v[0] + m[4] * v[1] + m[8] * v[2],
      m[1] * v[0] + m[5] * v[1] + m[9] * v[2],
      m[2] * v[0] + m[6] * v[1] + m[10] * v[2]
    };
  }

  /** Writes the 4x4 matrix in column-major order. */
  public void toMatrix(float[] dest, int offset) {
    float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
    float[] m = {
      1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
      2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
      2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
      translation[0], translation[1], translation[2], 1
    };
    System.arraycopy(m, 0, dest, offset, 16);
  }

  public float[] getTranslation() {
    return translation.clone();
  }

  public float[] getRotationQuaternion() {
    return rotation.clone();
  }

  public float tx() { return translation[0]; }
  public float ty() { return translation[1]; }
  public float tz() { return translation[2]; }
  public float qx() { return rotation[0]; }
  public float qy() { return rotation[1]; }
  public float qz() { return rotation[2]; }
  public float qw() { return rotation[3]; }
}
