/*
 * Dialog exit-button handler: it finishes the activity of the given SkinDetailHandler; which
 * button it was is not checked.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * 对话框按钮监听器，结束Activity
 * 
 */
final class ExitFinishListener implements DialogInterface.OnClickListener{
	private SkinDetailHandler skinHandler;
	
	ExitFinishListener(SkinDetailHandler handler){
		this.skinHandler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.skinHandler.activity.finish();
	}
}
