/*
 * A Runnable that runs the CWSContactsActivity initIndexView method and then adds the activity's
 * indexHint view to its windowManager as a separate window.
 */
package com.dradenix.mjweathe;

import android.graphics.PixelFormat;
import android.view.WindowManager;

final class WindowAddViewRunnable implements Runnable 
{
	private CWSContactsActivity m_Activity;
	
	WindowAddViewRunnable(final CWSContactsActivity activity)
	{
		m_Activity = activity;
	}

	public final void run()
	{
		m_Activity.initIndexView();
		
		// The window sizes itself to its content and is translucent. Because it is neither
		// focusable nor touchable, key and touch input go to the windows beneath it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				 WindowManager.LayoutParams.WRAP_CONTENT,
				 WindowManager.LayoutParams.WRAP_CONTENT,
				 WindowManager.LayoutParams.TYPE_APPLICATION,
				 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				 PixelFormat.TRANSLUCENT);
		m_Activity.windowManager.addView(m_Activity.indexHint, params);
	}
}
