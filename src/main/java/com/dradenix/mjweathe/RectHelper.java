/*
 * An integer rectangle stored as edges. set converts a position and size to edges, and contains
 * tests a point with inclusive edges.
 */
package com.dradenix.mjweathe;

final class RectHelper {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectHelper() {}

    public final void scale(float vscale) {
    	left = (int) (left * 0.5f);
        top = (int) (top * vscale);
        right = (int) (right * 0.5f);
        bottom = (int) (bottom * vscale);
    }
    
    public final void set(int nleft, int ntop, int nwidth, int nheight) {
		left = nleft;
		top = ntop;
		// set(10, 20, 30, 40) gives right 40 and bottom 60.
		right = nleft + nwidth;
		bottom = ntop + nheight;
	}

    public final boolean contains(float x, float y) {
        return left <= x && right >= x
				&& top <= y && bottom >= y;
    }
}
