/*
 * Moves the saved current page on to the next configured city and asks each placed widget's
 * change-city service to switch. It then closes the fast-loader screen.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;

final class FastLoaderCityListener implements View.OnClickListener {
	private CFastLoaderActivity activity;

	FastLoaderCityListener(CFastLoaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The page comes from preferences, not from memory, so each click starts from the last
		// saved page.
		activity.shareData.currentPage = activity.prefs.getCurrentPage();
		// Move to the next configured city, wrapping back to the first one
		if ((activity.shareData.currentPage < 8)
				&& (activity.shareData.getCity(activity.shareData.currentPage + 1).status != UpdateState.ST_NOSET)) {
			// Example: page 3 with city 4 set becomes 4. Page 8, or a next slot that is ST_NOSET,
			// falls back to 0, so pages stay within 0 to 8.
			activity.shareData.currentPage = 1 + activity.shareData.currentPage;
		} else {
			activity.shareData.currentPage = 0;
		}
		activity.prefs.saveCurrentPage(activity.shareData.currentPage);
		if (activity.shareData.widget4x1Placed) {
			// The empty action string is unused; setClass makes the intent explicit for the
			// service.
			Intent intent = new Intent("");
			intent.setClass(this.activity,
					CMojiWidget4x1$W41ChangeCityService.class);
			activity.startService(intent);
		}
		if (activity.shareData.widget4x2Placed) {
			Intent intent = new Intent("");
			intent.setClass(this.activity,
					CMojiWidget4x2$W42ChangeCityService.class);
			activity.startService(intent);
		}
		activity.finish();
	}

}
