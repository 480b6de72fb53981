/*
 * Dialog cancel-button handler: it finishes the skin detail activity reached through the
 * SkinDetailHandler, ignoring which button.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * 对话框按钮监听器，结束Activity
 * 
 */
final class CancelFinishListener implements DialogInterface.OnClickListener {
	private SkinDetailHandler skinHandler;

	CancelFinishListener(SkinDetailHandler handler) {
		this.skinHandler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.skinHandler.activity.finish();
	}
}
