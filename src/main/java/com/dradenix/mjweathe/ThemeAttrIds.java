package com.dradenix.mjweathe;

public final class ThemeAttrIds 
{
	/**
	 * Single-element arrays, each holding one attribute resource id.
	 */
	public static final int[] styleableAttrs =
		{
			 2130771969
		};

	private static int[] fallbackAttrs = 
		{
			2130771968
		};
	
	
}
