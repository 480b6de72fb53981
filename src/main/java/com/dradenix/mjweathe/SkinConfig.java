/*
 * Plain mutable settings for one component: position, size, type, title and enabled flag.
 */
package com.dradenix.mjweathe;

public final class SkinConfig
{
	public int x = 0;
	public int y = 0;
	public ComponentType type = ComponentType.CT_CUSTOM;
	public String title = "";	
	public boolean enabled = false;
	public int width = 0;
	public int height = 0;
}
