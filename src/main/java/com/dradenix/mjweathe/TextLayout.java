package com.dradenix.mjweathe;

import android.graphics.Paint;

/**
 * Text margins and alignment. Defaults are zero margins and left alignment.
 */
final class TextLayout
{
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public Paint.Align align;
	private ScreenLayoutBuilder owner;

	TextLayout(ScreenLayoutBuilder screenlayoutbuilder)
	{
		super();
		owner = screenlayoutbuilder;
		leftMargin = 0;
		topMargin = 0;
		rightMargin = 0;
		align = Paint.Align.LEFT;
	}

	public final void scale(float f)
	{
		leftMargin = (int) (0.5F * leftMargin);
		topMargin = (int) (topMargin * f);
		rightMargin = (int) (0.5F * rightMargin);
	}

	public final void setLayout(int i, int j, int k, Paint.Align align1)
	{
		leftMargin = i;
		topMargin = j;
		rightMargin = k;
		align = align1;
	}
}
