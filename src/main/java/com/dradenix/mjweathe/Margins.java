package com.dradenix.mjweathe;

/**
 * Mutable holder for a box's left, top, width and height; callers read and write the fields
 * directly.
 */
final class Margins
{
	// Member variables representing the left, top, width and height values
	public int left;
	public int top;
	public int width;
	public int height;
	private ScreenLayoutBuilder owner;

	// Constructor that sets all values to zero
	Margins(ScreenLayoutBuilder builder)
	{
		owner = builder;
		left = 0;
		top = 0;
		width = 0;
		height = 0;
	}

	// Halves the left and width values and scales the top and height values by the given factor
	public final void scale(float scaleFactor)
	{
		// Casts truncate toward zero, so a left value of 7 becomes 3, and a top of 10 scaled by
		// 1.5 becomes 15.
		left = (int) (left * 0.5F);
		top = (int) (top * scaleFactor);
		width = (int) (width * 0.5F);
		height = (int) (height * scaleFactor);
	}

	// Utility function that sets the values
	public final void set(int left, int top, int width, int height)
	{
		// The arguments are taken in the order left, top, width, height.
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		return;
	}
}