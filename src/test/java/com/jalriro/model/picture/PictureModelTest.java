/*
 * Robolectric tests, with native graphics, of how a Picture loads its bitmap through
 * Picture.getBitmap and a sample-size computer, and of how the shared RefBitmap and the Memcache
 * hold and release it. The load helper turns the callback into a return value and also requires
 * that the callback has run before getBitmap returns. The second test sends a failing job through
 * PathLocker and checks that the handler's onIOException receives the exception.
 */
package com.jalriro.model.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.jalriro.AppStart;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.picture.sample.DimensionSampleSizeComputer;
import com.jalriro.model.picture.sample.SampleSizeComputer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/** The picture model's rules: a large picture is sampled down, its bitmap is released after the last reference, a missing file gives no bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureModelTest {

    private static RefBitmap load(Context context, Picture picture, SampleSizeComputer sampler) {
        // One-element arrays let the anonymous callback write results back, because it can only
        // capture effectively final locals.
        RefBitmap[] result = {null};
        boolean[] answered = {false};
        picture.getBitmap(context, sampler, 0, new SimpleWithBitmap() {
            @Override
            public void withBitmap(RefBitmap rbm, File cachedFile) {
                result[0] = rbm;
                answered[0] = true;
            }
        });
        // This is checked right after getBitmap returns, so a callback that ran later would fail
        // here instead of quietly giving null.
        assertTrue("answered", answered[0]);
        return result[0];
    }

    @Test
    public void largePictureSampledDownCachedAndReleasedAfterItsLastReference() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = AppStart.photo("large.jpg", 2000, 1500, Color.BLACK);
        Picture picture = new Picture(new JSONObject().put("id", "large").put("uri", Uri.fromFile(file).toString()));

        // Asking for 200x150 from a 2000x1500 photo yields a bitmap a tenth of the size on each
        // side, while getFullWidth still reports the source's 2000.
        RefBitmap thumb = load(context, picture, new DimensionSampleSizeComputer(200, 150));
        assertEquals(2000, thumb.getFullWidth());
        assertEquals(200, thumb.getBitmap().getWidth());
        assertEquals(150, thumb.getBitmap().getHeight());

        // A second holder shares the cached bitmap; it lives while the cache or a holder keeps it.
        RefBitmap again = load(context, picture, new DimensionSampleSizeComputer(200, 150));
        // The cache hands back the very same RefBitmap object, not a second one.
        assertSame(thumb, again);
        // The Bitmap is kept before the decrements so its recycled flag can still be read after
        // the release.
        Bitmap pixels = thumb.getBitmap();
        thumb.decrement();
        again.decrement();
        // Both holders have let go, but the cache's own reference still keeps the pixels alive.
        assertFalse(pixels.isRecycled());
        Memcache.evictAll();
        assertTrue("released after the last reference", pixels.isRecycled());
        // The same sampler and the same 0 as in load are used, so this asks about the exact entry
        // that was just evicted.
        assertFalse(picture.isBitmapCached(new DimensionSampleSizeComputer(200, 150), 0));
    }

    @Test
    public void aMissingFileGivesNoBitmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File missing = new File(context.getFilesDir(), "gone.jpg");
        // With no file on disk, the callback still answers, but with a null RefBitmap.
        assertNull(load(context, new Picture(new JSONObject().put("id", "gone").put("uri", Uri.fromFile(missing).toString())), new SampleSizeComputer()));

        // A failure in the locked work reaches the caller's handler.
        IOException[] reported = {null};
        // The job passed last throws, and the message is read right after execute returns, so the
        // handler is called before execute returns.
        new PathLocker().execute(missing, new SimpleWithBitmap() {
            @Override
            public void withBitmap(RefBitmap rbm, File cachedFile) {
            }

            @Override
            public void onIOException(IOException e) {
                reported[0] = e;
            }
        }, () -> {
            throw new IOException("unreadable");
        });
        assertEquals("unreadable", reported[0].getMessage());
    }
}
