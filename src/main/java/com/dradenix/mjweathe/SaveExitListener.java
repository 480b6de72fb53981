package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class SaveExitListener implements DialogInterface.OnClickListener {
	private SkinDetailHandler skinHandler;

	SaveExitListener(SkinDetailHandler handler) {
		this.skinHandler = handler;
	}

	/**
	 * Flags the installed-skin list for a reload (it now has the new skin) before the activity
	 * closes.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.skinHandler.activity.shareData.skinsChanged = true;
		this.skinHandler.activity.finish();
	}
}
