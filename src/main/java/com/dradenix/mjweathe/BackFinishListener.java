/*
 * Dialog button handler that finishes the activity held by the given SkinDetailHandler, whichever
 * button was pressed.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * 对话框按钮监听器，结束Activity
 *
 */
final class BackFinishListener implements DialogInterface.OnClickListener{
	private SkinDetailHandler skinHandler;
	
	BackFinishListener(SkinDetailHandler handler){
		this.skinHandler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.skinHandler.activity.finish();
	}
}
