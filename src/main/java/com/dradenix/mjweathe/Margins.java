package com.dradenix.mjweathe;

/**
 * Mutable holder for left, top, right and bottom padding; callers read and write the fields
 * directly.
 */
final class Margins
{
	// Member variables representing the left, top, right, and bottom padding values
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	private ScreenLayoutBuilder owner;

	// Constructor that sets all padding values to zero
	Margins(ScreenLayoutBuilder param)
	{
		owner = param;
		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = 0;
	}

	// Halves the left and right values and scales the top and bottom values by the given factor
	public final void scale(float scaleFactor)
	{
		// Casts truncate toward zero, so a left value of 7 becomes 3, and a top of 10 scaled by
		// 1.5 becomes 15.
		paddingLeft = (int) (paddingLeft * 0.5F);
		paddingTop = (int) (paddingTop * scaleFactor);
		paddingRight = (int) (paddingRight * 0.5F);
		paddingBottom = (int) (paddingBottom * scaleFactor);
	}

	// Utility function that sets the padding values
	public final void set(int param1, int param2, int param3, int param4)
	{
		// The arguments are taken in the order left, top, right, bottom.
		paddingLeft = param1;
		paddingTop = param2;
		paddingRight = param3;
		paddingBottom = param4;
		return;
	}
}
