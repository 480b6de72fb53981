/*
 * Click handler that passes the held activity and slot number 2 to CFastLoaderActivity.launchSlot.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class FastLoaderButton2Listener implements View.OnClickListener {

	private CFastLoaderActivity activity;
	
	FastLoaderButton2Listener(CFastLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		CFastLoaderActivity.launchSlot(activity, 2);
	}
}
