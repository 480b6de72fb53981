package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class SaveExitListener implements DialogInterface.OnClickListener {
	private SkinDetailHandler skinHandler;

	SaveExitListener(SkinDetailHandler handler) {
		this.skinHandler = handler;
	}

	/**
	 * Marks the download thread canceled before the activity closes; downloadThread must not be
	 * null.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.skinHandler.activity.downloadThread.canceled = true;
		this.skinHandler.activity.finish();
	}
}
