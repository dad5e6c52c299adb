/*
 * Draws a button whose background is a colored fill sitting over a darker shade strip, so it can
 * look raised, pressed or depressed, with any mix of rounded and square corners. EnButton2 sets up
 * the text, font and colors, and owns one EnButtonDrawable as its background. The drawable reads
 * the button's depressed flag and its own pressed state to choose how to draw, and how much extra
 * padding to ask the button for. Padding is kept in two layers: a base from the layout or
 * setPadding, and an adjustment from the drawable. updatePadding adds them so the label shifts
 * with the fill. Button2Color and Button2Font map style names or indexes to colors and text
 * settings.
 */
package com.jalriro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.drawable.PressableDrawable;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

public class EnButton2 extends AppCompatButton implements EnButtonInterface {
  /**
   * Corner flags are bits combined with |, and they tell drawCornerRect which corners to draw
   * square. ROUNDED has no bits, so all four corners stay rounded, while FLAT (15) squares all
   * four.
   */
  public static int ROUNDED = 0;
  public static int FLAT_TL = 1;
  public static int FLAT_TR = 2;
  public static int FLAT_BL = 4;
  public static int FLAT_BR = 8;
  public static int FLAT_TOP = FLAT_TL | FLAT_TR;
  public static int FLAT_BOTTOM = FLAT_BL | FLAT_BR;
  public static int FLAT_LEFT = FLAT_TL | FLAT_BL;
  public static int FLAT_RIGHT = FLAT_TR | FLAT_BR;
  public static int FLAT = FLAT_TOP | FLAT_BOTTOM;

  /**
   * The background drawable is created once in init(). It calls back into this button through
   * EnButtonInterface for the padding and the depressed flag.
   */
  final EnButton2.EnButtonDrawable drawable;
  /**
   * When true, the button is drawn as shade only and its top padding is adjusted, whatever the
   * pressed state.
   */
  boolean depressed;

  public EnButton2(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only padding set in the layout becomes the base, not the padding of the theme's button
    // background, which init() replaces.
    final TypedArray p = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.padding,
        android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom});
    // When android:padding is set, it wins over every single side; for example, padding 10px with
    // paddingLeft 4px gives a left base of 10px. With no padding attribute, each side falls back
    // to its own value or 0.
    paddingLeft = p.getDimensionPixelSize(0, p.getDimensionPixelSize(1, 0));
    paddingTop = p.getDimensionPixelSize(0, p.getDimensionPixelSize(2, 0));
    paddingRight = p.getDimensionPixelSize(0, p.getDimensionPixelSize(3, 0));
    paddingBottom = p.getDimensionPixelSize(0, p.getDimensionPixelSize(4, 0));
    p.recycle();
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnButton2);

    depressed = a.getBoolean(R.styleable.EnButton2_depressed, false);

    // The colorStyle attribute is an index into Button2Color.VALUES, so 0 is gray and 1 is
    // primary. An index past the end makes the constructor throw ArrayIndexOutOfBoundsException.
    int color = a.getInt(R.styleable.EnButton2_colorStyle, 0);

    a.recycle();
    // The base padding fields must be set before this line, because the drawable's constructor
    // calls computePadding, which pushes base plus adjustment to the view through
    // setPaddingAdjust.
    drawable = init();
    setColor(Button2Color.VALUES[color]);
  }

  /**
   * No setColor call is made here, so the fill and shade paints keep their Paint defaults until
   * setColor is called.
   */
  public EnButton2(Context context) {
    super(context);
    drawable = init();
  }

  /**
   * Replaces the theme's background with the drawable and applies the shared look: centered text
   * on one line, ellipsized at the end, in the base font.
   */
  private EnButtonDrawable init() {
    EnButton2.EnButtonDrawable drawable = new EnButton2.EnButtonDrawable(this);
    setBackground(drawable);
    setGravity(Gravity.CENTER);
    setSingleLine();
    setEllipsize(TextUtils.TruncateAt.END);
    Button2Font.base.setup(this);
    return drawable;
  }

  /**
   * The text color and the drawable's fill and shade all come from the same Button2Color entry.
   */
  public void setColor(@NonNull Button2Color color) {
    setTextColor(color.getTextColor(getContext()));
    drawable.setColor(color);
  }

  public void setFont(@NonNull Button2Font font) {
    font.setup(this);
  }

  /**
   * The flag is set before computePadding because the drawable reads it back through isDepressed()
   * to choose between top and bottom padding.
   */
  void setDepressed(boolean v) {
    depressed = v;
    drawable.computePadding();
    invalidate();
  }

  void setCorners(int v) {
    drawable.setCorners(v);
  }

  void setIsToggleBar() {
    drawable.setIsToggleBar();
  }

  @Override
  public boolean isDepressed() {
    return depressed;
  }

  /**
   * Base padding from the layout or setPadding; the real view padding is this value plus the
   * matching adjust field.
   */
  int paddingLeft = 0;
  int paddingTop = 0;
  int paddingRight = 0;
  int paddingBottom = 0;

  /**
   * Extra padding requested by the drawable in computePadding, kept apart so that a later
   * setPadding call does not wipe it.
   */
  int paddingLeftAdjust = 0;
  int paddingTopAdjust = 0;
  int paddingRightAdjust = 0;
  int paddingBottomAdjust = 0;

  /**
   * Only the base layer changes here; the drawable's adjustment stays and is added back in
   * updatePadding.
   */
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

  /**
   * Adds both layers and calls the superclass, so the overridden setPadding is not entered again.
   * For example, a base left of 16 plus an adjustment of 8 gives a view padding of 24.
   */
  private void updatePadding() {
    super.setPadding(paddingLeft + paddingLeftAdjust,
        paddingTop + paddingTopAdjust,
        paddingRight + paddingRightAdjust,
        paddingBottom + paddingBottomAdjust);
  }

  /**
   * Each constant sets a typeface and a size read as pixels from a dimension resource, and
   * COMPLEX_UNIT_PX keeps that pixel value from being scaled again.
   */
  public enum Button2Font {
    small {
      @Override
      void setup(EnButton2 v) {
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getResources().getDimension(R.dimen.textSmall));
        v.setTypeface(Typeface.DEFAULT_BOLD);
      }
    },
    base {
      @Override
      void setup(EnButton2 v) {
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getResources().getDimension(R.dimen.textBase));
        v.setTypeface(Typeface.DEFAULT);
      }
    },
    base_bold {
      @Override
      void setup(EnButton2 v) {
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getResources().getDimension(R.dimen.textBase));
        v.setTypeface(Typeface.DEFAULT_BOLD);
      }
    };

    abstract void setup(EnButton2 b);
    private static final String TAG = "Button2Font";

    /**
     * valueOf needs the exact, case-sensitive constant name. An unknown name is reported as
     * nonfatal and falls back to base, while a null name throws NullPointerException, which is not
     * caught.
     */
    public static Button2Font fromString(String name) {
      try {
        return valueOf(name);
      } catch (IllegalArgumentException e) {
        JalriroError.nonfatal(TAG, name + " not found in list of font styles", e);
        return Button2Font.base;
      }
    }
  }

  /**
   * Each entry supplies a fill color and a text color, and entries that do not override
   * getShadeColor get a shade derived from the fill. The enum order is also the index used by the
   * colorStyle attribute, so reordering or inserting entries changes what existing layouts show.
   */
  public enum Button2Color {
    gray {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.buttonGray);
      }

      @Override
      int getShadeColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray3);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    /**
     * The fill is read from Brand when setColor runs and is stored in the paint, so a later brand
     * change does not reach the button until setColor runs again.
     */
    primary {
      @Override
      int getFillColor(Context c) {
        return Brand.getPrimary();
      }

      @Override
      public int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    green {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.buttonGreen);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    red {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.buttonRed);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    orange {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enOrange);
      }

      @Override
      public int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    light_orange {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enLightOrange);
      }

      @Override
      public int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    sketchBubbleBlue {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.sketchBubbleBlue);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    sketchBubbleRed {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.sketchBubbleRed);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    sketchBubbleGreen {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.sketchBubbleGreen);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    sketchBubbleYellow {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.sketchBubbleYellow);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    sketchBubblePink {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.sketchBubblePink);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    sketchBubbleOrange {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.sketchBubbleOrange);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    blue {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.buttonBlue);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    black {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.buttonBlack);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    /**
     * Fill and shade are both transparent, so only the text shows in every state.
     */
    clear {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.transparent);
      }

      @Override
      int getShadeColor(Context c) {
        return ContextCompat.getColor(c, R.color.transparent);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    gray0 {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray0);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    gray1 {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray1);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    gray2 {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray2);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    gray3 {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray3);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    gray4 {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray4);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    gray5 {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enGray5);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    /**
     * Shade equals fill, so neither the shade strip nor the pressed offset can be seen.
     */
    white {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }

      @Override
      int getShadeColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enBlack);
      }
    },
    checklistGreen {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.checklistGreen);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },

    floorplanLightGray {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.floorPlanLightGrey);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    },
    orangeOnClear {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.transparent);
      }

      @Override
      int getShadeColor(Context c) {
        return ContextCompat.getColor(c, R.color.transparent);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enOrange);
      }
    },
    disableGray {
      @Override
      int getFillColor(Context c) {
        return ContextCompat.getColor(c, R.color.calloutButtonBorderGrey);
      }

      @Override
      int getTextColor(Context c) {
        return ContextCompat.getColor(c, R.color.enWhite);
      }
    };
    abstract int getFillColor(Context c);

    /**
     * The default shade is the fill color passed through EnDrawUtil.darken with 0.10. It is used
     * for the strip beside the fill and for the depressed look.
     */
    int getShadeColor(Context c) {
      return EnDrawUtil.darken(getFillColor(c), .10f);
    }

    abstract int getTextColor(Context c);

    private static final String TAG = "Button2Color";
    /**
     * values() builds a new array on each call, so one copy is kept for the index lookups coming
     * from layout attributes.
     */
    public static final Button2Color[] VALUES = values();

    /**
     * Follows the same lookup rule as Button2Font.fromString, with gray as the fallback.
     */
    public static Button2Color fromString(String v) {
      try {
        return valueOf(v);
      } catch (IllegalArgumentException e) {
        JalriroError.nonfatal(TAG, v + " not found in list of colors", e);
        return gray;
      }
    }
  }

  /**
   * The background shared by EnButton2 and EnButton2LinearLayout. It queries the owning view
   * through EnButtonInterface and drives that view's padding adjustment.
   */
  static class EnButtonDrawable extends PressableDrawable {
    /**
     * A toggle bar has no shade offset: draw uses 0 instead of shade_border, and computePadding
     * adds no top or bottom adjustment.
     */
    boolean isToggleBar = false;
    int corners = ROUNDED;

    EnButtonDrawable(@NonNull EnButtonInterface button) {
      super();
      this.button = button;
      Resources resources = button.getResources();
      skip_small = resources.getDimension(R.dimen.skipSmall);
      rounding = resources.getDimension(R.dimen.buttonRoundingSmall);
      shade_border = resources.getDimension(R.dimen.buttonShadeBorder);
      shade = new Paint();
      shade.setStyle(Paint.Style.FILL);
      shade.setAntiAlias(true);
      // Copying shade gives fill the same fill style and anti-aliasing; the colors are set later
      // by setColor.
      fill = new Paint(shade);
      // Runs at construction, so the owning view receives its adjusted padding from inside its own
      // constructor.
      computePadding();
    }

    public void setColor(Button2Color color) {
      fill.setColor(color.getFillColor(this.button.getContext()));
      shade.setColor(color.getShadeColor(this.button.getContext()));
      invalidateSelf();
    }

    public void setCorners(int corners) {
      this.corners = corners;
      invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Reported as translucent because the rounded corners and transparent entries such as clear
     * leave see-through pixels.
     */
    @Override
    public int getOpacity() {
      return PixelFormat.TRANSLUCENT;
    }

    /**
     * When the superclass reports a change, the padding is recomputed so the label moves with the
     * fill between pressed and released.
     */
    @Override
    protected boolean onStateChange(int[] state) {
      boolean changed = super.onStateChange(state);
      if (changed)
        computePadding();

      return changed;
    }

    /**
     * w ends up as the top adjustment and h as the bottom one. When raised, the bottom gets
     * shade_border to keep the text off the shade strip; when pressed or depressed, the top gets
     * it so the text moves down with the fill. For example, shade_border 4.0 and skip_small 8.4
     * give (8, 0, 8, 4) raised and (8, 4, 8, 0) pressed, and a toggle bar gives (8, 0, 8, 0).
     */
    void computePadding() {
      float w = 0;
      float h = 0;
      if (!isToggleBar) {
        if (!button.isDepressed() && !isPressed())
          h += shade_border;
        else
          w += shade_border;
      }

      button.setPaddingAdjust(Math.round(skip_small),
          Math.round(w),
          Math.round(skip_small),
          Math.round(h));
    }

    final EnButtonInterface button;
    final Paint fill;
    final Paint shade;

    /**
     * bounds mirrors the drawable's bounds as floats, set in onBoundsChange. fill_bounds is reused
     * on every draw so no RectF is allocated there.
     */
    final RectF bounds = new RectF();
    final RectF fill_bounds = new RectF();

    final float skip_small;
    final float rounding;

    final float shade_border;

    void setIsToggleBar() {
      isToggleBar = true;
      computePadding();
      invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.bounds.set(bounds);
    }

    /**
     * The shade always covers the whole bounds first. Depressed draws nothing more. Pressed draws
     * the fill shifted down by v, so shade shows above it. Raised draws the fill shortened by v,
     * so shade shows below it. With v of 4 on a button 40 tall, the fill spans 4..40 when pressed
     * and 0..36 when raised. A toggle bar's v of 0 lets the fill hide the shade.
     */
    @Override
    public void draw(Canvas canvas) {
      float v = shade_border;
      if (isToggleBar)
        v = 0;

      if (button.isDepressed()) {
        drawCornerRect(canvas, this.bounds, corners, rounding, shade);
      } else if (isPressed()) {
        drawCornerRect(canvas, this.bounds, corners, rounding, shade);
        fill_bounds.set(bounds.left, bounds.top + v, bounds.right, bounds.bottom);
        drawCornerRect(canvas, fill_bounds, corners, rounding, fill);
      } else {
        drawCornerRect(canvas, this.bounds, corners, rounding, shade);
        fill_bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom - v);
        drawCornerRect(canvas, fill_bounds, corners, rounding, fill);
      }
    }

    /**
     * Draws the rounded rect, then paints a rounding-by-rounding square over each flagged corner
     * to hide its arc. For example, flags FLAT_LEFT (5) square the top-left and bottom-left
     * corners and leave the right side rounded.
     */
    static void drawCornerRect(Canvas canvas, RectF bounds, int flags, float rounding, Paint paint) {
      canvas.drawRoundRect(bounds, rounding, rounding, paint);
      if ((FLAT_TL & flags) != 0)
        canvas.drawRect(bounds.left, bounds.top, bounds.left + rounding, bounds.top + rounding, paint);
      if ((FLAT_TR & flags) != 0)
        canvas.drawRect(bounds.right - rounding, bounds.top, bounds.right, bounds.top + rounding, paint);
      if ((FLAT_BL & flags) != 0)
        canvas.drawRect(bounds.left, bounds.bottom - rounding, bounds.left + rounding, bounds.bottom, paint);
      if ((FLAT_BR & flags) != 0)
        canvas.drawRect(bounds.right - rounding, bounds.bottom - rounding, bounds.right, bounds.bottom, paint);
    }
  }
}
