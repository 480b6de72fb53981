/*
 * Resets the popup list when the dialog button is pressed. It recomputes itemCount, returns
 * viewIndex to 1 and rebuilds the list views through the adapter.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ViewRefreshClickListener implements
		DialogInterface.OnClickListener {

	private PopupWindowsHandler owner;

	ViewRefreshClickListener(PopupWindowsHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.popupWindows.indexLoaded = false;
		if (owner.popupWindows.recommendExists) {
			if (owner.popupWindows.hasRecommendItem) {
				// Example: 5 list items and 3 recommended with hasRecommendItem gives 9, and 8
				// without the extra item.
				owner.popupWindows.itemCount = owner.popupWindows.listCount
						+ owner.popupWindows.recommendCount + 1;
			} else {
				owner.popupWindows.itemCount = owner.popupWindows.listCount
						+ owner.popupWindows.recommendCount;
			}
		} else {
			owner.popupWindows.itemCount = owner.popupWindows.listCount;
		}
		owner.popupWindows.viewIndex = 1;
		owner.popupWindows.listView.removeAllViewsInLayout();
		owner.popupWindows.adapter.notifyDataSetChanged();
	}
}
