package com.jalriro.imagezoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The picture viewer's gestures: a double tap zooms in to the most, a drag pans but never past the picture's edge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewTouchTest {

    @Test
    public void doubleTapZoomsAndDragPansUpToTheEdge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewTouch viewer = new ImageViewTouch(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(viewer, new FrameLayout.LayoutParams(400, 300));
        activity.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewer.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        viewer.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1f, viewer.getScale(), 0.01f);

        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, 100, 100, 0));
        for (int i = 0; i < 20 && viewer.getScale() < viewer.getMaxScale() - 0.01f; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(viewer.getMaxScale(), viewer.getScale(), 0.01f);
        assertTrue(viewer.getMaxScale() > 1f);

        // A long drag to the right stops with the picture's left edge at the view's left edge.
        t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        for (int x = 100; x <= 2000; x += 100) {
            viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, 150, 0));
        }
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 2000, 150, 0));
        shadowOf(Looper.getMainLooper()).idle();
        RectF shown = viewer.getBitmapRect();
        assertEquals(0f, shown.left, 0.5f);
        assertTrue(shown.right > 400);
    }
}
