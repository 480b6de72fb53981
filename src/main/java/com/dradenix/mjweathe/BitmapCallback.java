/*
 * Callback through which a decoded Bitmap is handed over once ready.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;

public interface BitmapCallback
{
	public void onBitmapReady( Bitmap bitmap );
}
