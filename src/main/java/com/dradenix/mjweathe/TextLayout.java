/*
 * Holds one text block's left and top margins, text size and alignment for a ScreenLayoutBuilder;
 * values are set together and can be scaled in place.
 */
package com.dradenix.mjweathe;

import android.graphics.Paint;

/**
 * Text margins, size and alignment. Defaults are zero margins and size and left alignment.
 */
final class TextLayout
{
	public int leftMargin;
	public int topMargin;
	public int textSize;
	public Paint.Align align;
	private ScreenLayoutBuilder owner;

	TextLayout(ScreenLayoutBuilder builder)
	{
		super();
		owner = builder;
		leftMargin = 0;
		topMargin = 0;
		textSize = 0;
		align = Paint.Align.LEFT;
	}

	public final void scale(float fraction)
	{
		// Only topMargin uses fraction; the left margin and the text size are always halved and
		// truncated. Fraction 0.8 on 10, 25 and 15 gives 5, 20 and 7.
		leftMargin = (int) (0.5F * leftMargin);
		topMargin = (int) (topMargin * fraction);
		textSize = (int) (0.5F * textSize);
	}

	public final void setLayout(int left, int top, int size, Paint.Align textAlign)
	{
		leftMargin = left;
		topMargin = top;
		textSize = size;
		align = textAlign;
	}
}
