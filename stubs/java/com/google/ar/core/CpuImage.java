// Stand-in for ARCore (com.google.ar:core, not served): a camera image over NV21 preview bytes, seen
// as YUV_420_888 with interleaved chroma (pixel stride 2), as ARCore's CPU images are.
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;
import java.nio.ByteBuffer;

class CpuImage extends Image {
  private final int width;
  private final int height;
  private final long timestamp;
  private final Plane[] planes;

  CpuImage(byte[] nv21, int width, int height, long timestamp) {
    this.width = width;
    this.height = height;
    this.timestamp = timestamp;
    int ySize = width * height;
    int chroma = nv21.length - ySize;
    planes = new Plane[] {
      new CpuPlane(ByteBuffer.wrap(nv21, 0, ySize).slice(), width, 1),
      new CpuPlane(ByteBuffer.wrap(nv21, ySize + 1, chroma - 1).slice(), width, 2),
      new CpuPlane(ByteBuffer.wrap(nv21, ySize, chroma - 1).slice(), width, 2)
    };
  }

  @Override public int getFormat() { return ImageFormat.YUV_420_888; }
  @Override public int getWidth() { return width; }
  @Override public int getHeight() { return height; }
  @Override public long getTimestamp() { return timestamp; }
  @Override public int getTransform() { return 0; }
  @Override public int getScalingMode() { return 0; }
  @Override public Plane[] getPlanes() { return planes; }
  @Override public void close() {}

  private static class CpuPlane extends Plane {
    private final ByteBuffer buffer;
    private final int rowStride;
    private final int pixelStride;

    CpuPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
      this.buffer = buffer;
      this.rowStride = rowStride;
      this.pixelStride = pixelStride;
    }

    @Override public int getRowStride() { return rowStride; }
    @Override public int getPixelStride() { return pixelStride; }
    @Override public ByteBuffer getBuffer() { return buffer; }
  }
}
