/*
 * Holds a Context together with its display density and converts values by that density. px
 * multiplies by the density and dp divides by it, so with density 2, px(10) is 20 and dp(20) is
 * 10.
 */
package com.jalriro.model.sketch;

import android.content.Context;
import android.content.res.Resources;

import com.jalriro.JalriroApp;

public class SketchDeviceConfig {
    final Context context;
    public final float density;

    public SketchDeviceConfig(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public float px(float px) {
        return px * density;
    }

    /**
     * A non-finite input or a zero density is logged and yields 0, instead of the division
     * producing an infinite or NaN result.
     */
    public float dp(float dp) {
        if (!Float.isFinite(dp)) {
            JalriroApp.getSingleton().getTelemetry().logInfo("NonFiniteFloat", "Received non finite float.");
            return 0;
        }

        if (density == 0) {
            JalriroApp.getSingleton().getTelemetry().logInfo("Zero density", "Received 0 DisplayMetrics.density");
            return 0;
        }

        return dp/density;

    }
}
