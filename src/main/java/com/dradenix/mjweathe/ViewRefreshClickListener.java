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
		owner.popupWindows.pendingReset = false;
		if (owner.popupWindows.hasOffset) {
			if (owner.popupWindows.hasExtra) {
				owner.popupWindows.currentIndex = owner.popupWindows.baseIndex
						+ owner.popupWindows.offset + 1;
			} else {
				owner.popupWindows.currentIndex = owner.popupWindows.baseIndex
						+ owner.popupWindows.offset;
			}
		} else {
			owner.popupWindows.currentIndex = owner.popupWindows.baseIndex;
		}
		owner.popupWindows.mode = 1;
		owner.popupWindows.container.removeAllViewsInLayout();
		owner.popupWindows.adapter.notifyDataSetChanged();
	}
}
