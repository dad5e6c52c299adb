/*
 * Gives a LinearLayout the same raised, pressed or depressed button background as EnButton2 by
 * installing an EnButton2.EnButtonDrawable. It can also force its height to a fixed ratio of its
 * width. The drawable reads isDepressed and calls setPaddingAdjust, and that adjustment is added
 * to the base padding in the same way as in EnButton2. setColor changes only the background.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalriro.R;

public class EnButton2LinearLayout extends LinearLayout implements EnButtonInterface {
  public EnButton2LinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnButton2);

    depressed = a.getBoolean(R.styleable.EnButton2_depressed, false);

    int color = a.getInt(R.styleable.EnButton2_colorStyle, 0);

    a.recycle();

    // aspect stays null unless aspectRatio is set, and while it is null, onMeasure leaves
    // measuring to LinearLayout unchanged.
    final TypedArray aa = context.obtainStyledAttributes(attrs, R.styleable.EnAspectLayout);
    if (aa.hasValue(R.styleable.EnAspectLayout_aspectRatio))
      aspect = aa.getFloat(R.styleable.EnAspectLayout_aspectRatio, 1);
    aa.recycle();

    // colorStyle indexes Button2Color.VALUES as in EnButton2, so an index past the end throws.
    drawable = init();
    setColor(EnButton2.Button2Color.VALUES[color]);
  }

  public EnButton2LinearLayout(Context context) {
    super(context);
    drawable = init();
  }

  private EnButton2.EnButtonDrawable init() {
    EnButton2.EnButtonDrawable drawable = new EnButton2.EnButtonDrawable(this);
    setBackground(drawable);
    return drawable;
  }

  private Float aspect;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width spec's size is used whatever its mode, and the height is width times aspect,
    // rounded half up. Both are then forced to EXACTLY. For example, width 301 and aspect 0.5 give
    // a height of (int)(150.5 + 0.5) = 151. Here the parameters hold plain pixel sizes, not specs.
    if (aspect != null) {
      widthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
      heightMeasureSpec = (int)((widthMeasureSpec) * aspect + 0.5);
      super.onMeasure(
          View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  private boolean depressed;

  @Override
  public boolean isDepressed() {
    return depressed;
  }

  public void setColor(@NonNull EnButton2.Button2Color color) {
    drawable.setColor(color);
  }

  /**
   * The flag is set first because computePadding reads it back through isDepressed().
   */
  void setDepressed(boolean v) {
    depressed = v;
    drawable.computePadding();
    invalidate();
  }

  void setCorners(int v) {
    drawable.setCorners(v);
  }

  /**
   * Base padding plus the drawable's adjustment, added together in updatePadding as in EnButton2.
   */
  int paddingLeft = 0;
  int paddingTop = 0;
  int paddingRight = 0;
  int paddingBottom = 0;

  int paddingLeftAdjust = 0;
  int paddingTopAdjust = 0;
  int paddingRightAdjust = 0;
  int paddingBottomAdjust = 0;

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    paddingLeft = left;
    paddingTop = top;
    paddingRight = right;
    paddingBottom = bottom;
    updatePadding();
  }

  @Override
  public void setPaddingAdjust(int left, int top, int right, int bottom) {
    paddingLeftAdjust = left;
    paddingTopAdjust = top;
    paddingRightAdjust = right;
    paddingBottomAdjust = bottom;
    updatePadding();
  }

  private void updatePadding() {
    super.setPadding(paddingLeft + paddingLeftAdjust,
        paddingTop + paddingTopAdjust,
        paddingRight + paddingRightAdjust,
        paddingBottom + paddingBottomAdjust);
  }

  final EnButton2.EnButtonDrawable drawable;
}
