/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * 无动作按钮监听类
 * 
 */
final class NoopClickListener implements DialogInterface.OnClickListener {
	private MessageDialog messageDialog;
	
	NoopClickListener(MessageDialog messageDialog) {
		this.messageDialog = messageDialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
