/*
 * Parses an SVG resource on the calling thread when constructed, renders it to a PictureDrawable
 * on a background thread, then sets that drawable on the given ImageView back on the UI thread.
 * Run it by calling execute() once after construction.
 */
package com.jalriro.util;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class SVGLoader extends AsyncTask<Void, Void, Drawable> {
	private static final String TAG = "SVGLoader";
	
    private final SVGCallback callback;
    private SVG svg;

    public SVGLoader(ImageView view, int resId) {
        Context c = view.getContext();
        try {
            svg = SVG.getFromResource(c, resId);
        } catch (SVGParseException e) {
            Log.e(TAG, "Could not parge SVG", e);
            svg = null;
        }

        callback = d -> {
        	// The view is switched to a software layer before the drawable is set, because the
        	// drawable's content is a recorded Picture.
        	view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setImageDrawable(d);
        };
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        // A parse failure leaves svg null, so the task returns null and onPostExecute clears the
        // ImageView's drawable.
        if (svg == null) return null;

        Picture pic = svg.renderToPicture();
        return new PictureDrawable(pic);
    }

    @Override
    protected void onPostExecute(Drawable d) {
        callback.onFinish(d);
    }
    
    private interface SVGCallback {
        void onFinish(Drawable d);
    }
}
