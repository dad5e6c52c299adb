/* Stand-in for the floor-plan scanner's native library libbytes-lib (not in the first commit): the
 * JNI function ScanUtilities.kt declares. It turns a landscape YUV_420_888 camera image (planes given
 * as byte arrays with their strides) into a portrait NV12 frame for the video encoder, rotated 90
 * degrees clockwise: Y rows of outputRowStride bytes over yPlaneHeightForCodec rows, then rows of
 * interleaved U and V. */
#include <jni.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL Java_cubi_casa_cubicapture_ScanUtilitiesKt_getNV12Rotated(
    JNIEnv *env, jclass cls, jint inputWidth, jint inputHeight, jint inputRowStrideY,
    jint inputRowStrideUV, jint inputPixelStrideUV, jint outputRowStride, jint yPlaneHeightForCodec,
    jbyteArray yArray, jbyteArray uArray, jbyteArray vArray) {
  jint outWidth = inputHeight, outHeight = inputWidth;
  jint uvOffset = outputRowStride * yPlaneHeightForCodec;
  jint size = uvOffset + outputRowStride * ((yPlaneHeightForCodec + 1) / 2);
  jbyteArray result = (*env)->NewByteArray(env, size);
  if (result == NULL) return NULL;
  jint yLen = (*env)->GetArrayLength(env, yArray);
  jint uLen = (*env)->GetArrayLength(env, uArray);
  jint vLen = (*env)->GetArrayLength(env, vArray);
  jbyte *y = (*env)->GetPrimitiveArrayCritical(env, yArray, NULL);
  jbyte *u = (*env)->GetPrimitiveArrayCritical(env, uArray, NULL);
  jbyte *v = (*env)->GetPrimitiveArrayCritical(env, vArray, NULL);
  jbyte *out = (*env)->GetPrimitiveArrayCritical(env, result, NULL);
  memset(out, 0, size);
  memset(out + uvOffset, 128, size - uvOffset);

  /* Output pixel (x, y) comes from input pixel (y, inputHeight - 1 - x). */
  for (jint oy = 0; oy < outHeight && oy < yPlaneHeightForCodec; oy++) {
    for (jint ox = 0; ox < outWidth && ox < outputRowStride; ox++) {
      jint i = (inputHeight - 1 - ox) * inputRowStrideY + oy;
      if (i < yLen) out[oy * outputRowStride + ox] = y[i];
    }
  }
  for (jint cy = 0; cy < outHeight / 2 && cy < (yPlaneHeightForCodec + 1) / 2; cy++) {
    for (jint cx = 0; cx < outWidth / 2 && 2 * cx + 1 < outputRowStride; cx++) {
      jint i = (inputHeight / 2 - 1 - cx) * inputRowStrideUV + cy * inputPixelStrideUV;
      jint o = uvOffset + cy * outputRowStride + 2 * cx;
      if (i < uLen) out[o] = u[i];
      if (i < vLen) out[o + 1] = v[i];
    }
  }

  (*env)->ReleasePrimitiveArrayCritical(env, result, out, 0);
  (*env)->ReleasePrimitiveArrayCritical(env, vArray, v, JNI_ABORT);
  (*env)->ReleasePrimitiveArrayCritical(env, uArray, u, JNI_ABORT);
  (*env)->ReleasePrimitiveArrayCritical(env, yArray, y, JNI_ABORT);
  return result;
}
