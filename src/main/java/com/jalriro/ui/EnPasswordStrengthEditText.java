/*
 * Draws a password strength bar and label over an edit field. setStrength stores a level from 0 to
 * 5 and a label, picks the color and asks for a redraw. onDraw then paints the bar and, for a
 * level above 0, the label.
 */
package com.jalriro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jalriro.R;

public class EnPasswordStrengthEditText extends EnEditText {
	private int strength = 0;
	private Paint indicatorBarPaint = new Paint( );
	private Paint textPaint;
	private String strengthText = "";

	public EnPasswordStrengthEditText( Context context, AttributeSet attrs ) {
		super( context, attrs );
		indicatorBarPaint.setColor( Color.RED );
		indicatorBarPaint.setStyle( Paint.Style.FILL );
		textPaint = new Paint( );
		textPaint.setColor( Color.RED );
		textPaint.setStyle( Paint.Style.FILL );
		// Right alignment makes the x passed to drawText the right end of the label.
		textPaint.setTextAlign( Paint.Align.RIGHT );
		//TODO make this a skip or dimen or something
		textPaint.setTextSize( 50.0f );
	}


	public void setStrength( int strength, String strengthText ) {
		// An out-of-range level leaves the level, label and color unchanged.
		if ( strength < 0 || strength > 5 ) { // Out of bounds.
			return;
		}
		this.strength = strength;
		int color = indicatorBarPaint.getColor( );
		switch ( strength ) {
			case 1:
			case 2:
				color = Color.RED;
				break;
			case 3:
				color = Color.BLUE;
				break;
			case 4:
			case 5:
				color = Color.GREEN;
				break;
			// Level 0 keeps the current color; its bar is empty and no label is drawn.
			default:
				// Do nothing
		}
		this.strengthText = strengthText;
		indicatorBarPaint.setColor( color );
		textPaint.setColor( color );
		invalidate( );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		// Bar width is strength/5 of the view width, so level 3 on a 500 px view gives 300 px.
		float fillPercentage = (float) strength / 5.0f;
		// startX is the bar's top edge, four singlePixel dimensions above the bottom, so the bar
		// is a thin strip along the bottom edge.
		float startX = getHeight( )-getContext( ).getResources( ).getDimension(R.dimen.singlePixel)*4;

		int cursorLocX = getScrollX();
		// startY is the bar's left edge, set to the scroll offset so the bar stays in view when
		// the text scrolls.
		float startY = cursorLocX;

		canvas.drawRect( startY, startX, startY + ( getWidth( ) * fillPercentage ), getHeight( ), indicatorBarPaint );
		if ( strength > 0 ) {
			float stringSize = -textPaint.getFontMetrics( ).ascent;
			float spot = cursorLocX + getWidth( ) - getContext( ).getResources( ).getDimension(R.dimen.skipMedium);

			// A baseline at (height + ascent)/2 puts the label roughly at the vertical middle,
			// ending skipMedium from the visible right edge.
			canvas.drawText( strengthText, spot, ( getHeight( ) + stringSize ) / 2.0f, textPaint );
		}
	}
}
