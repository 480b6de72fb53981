/*
 * Mutable record of how to draw one text item: position, size, font, colour, alignment, bold,
 * shadow and width limit. Every field is public and is read and written directly, with no checks.
 * A new instance draws nothing until template or text and the numeric fields are filled in.
 */
package com.dradenix.mjweathe;

import android.graphics.Paint;

/**
 * One DrawText entry of a skin screen. template is the text as the skin gives it, text what the
 * widget last made of it. Fields start at zero, empty texts, left alignment and CT_CUSTOM.
 */
public final class DrawTextSetting
{
	public String template = "";
	public String text = "";
	public int x = 0;
	public int y = 0;
	public int textSize = 0;
	public String fontName = "";
	public int color = 0;
	public Paint.Align align = Paint.Align.LEFT;
	public boolean bold = false;
	public boolean hasShadow = false;
	public int blurRadius = 0;
	public int shadowColor = 0;
	public int shadowOffsetX = 0;
	public int shadowOffsetY = 0;
	public int maxWidth = 0;
	public TimeMode type = TimeMode.CT_CUSTOM;
}
