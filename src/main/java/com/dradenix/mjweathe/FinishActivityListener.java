/*
 * Dialog button handler that finishes the MessageDialog's context. The cast requires that context
 * to be an Activity, or onClick throws ClassCastException.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框确定按钮的监听类，该Activity退出
 *
 */
final class FinishActivityListener implements DialogInterface.OnClickListener{
	private MessageDialog messageDialog;
	
	FinishActivityListener(MessageDialog messageDialog){
		this.messageDialog = messageDialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((Activity)this.messageDialog.context).finish();
	}
}
