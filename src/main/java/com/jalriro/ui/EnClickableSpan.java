/*
 * An abstract ClickableSpan that draws its text in the default bold typeface; subclasses supply
 * onClick().
 */
package com.jalriro.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class EnClickableSpan extends ClickableSpan {
    private AssetManager mgr;

    public EnClickableSpan(AssetManager mgr) {
        super();
        this.mgr = mgr;
    }

    /**
     * super is not called, so ClickableSpan's usual underline and link colour are not applied;
     * only the text is made bold.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
