/*
 * Holds a public one-element styleable array containing the icon attribute id.
 */
package com.dradenix.mjweathe;

public final class ThemeAttrIds 
{
	public static final int[] styleableAttrs =
		{
			 R.attr.icon
		};

	private static int[] fallbackAttrs = 
		{
			2130771968
		};
	
	
}
