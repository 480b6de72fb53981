/*
 * Dialog button handler that calls prefs.clearStartupDialog(), then sends message 126 to the
 * MessageDialog's handler and dismisses the dialog. The prefs call comes before the message, so it
 * has already run when the handler receives 126.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

/**
 * 网络设置对话框刷新按钮监听器
 */
final class ConfirmRefreshListener implements DialogInterface.OnClickListener{
	private MessageDialog messageDialog;
	private WidgetPrefs prefs;
	
	ConfirmRefreshListener(MessageDialog messageDialog, WidgetPrefs prefs){
		this.messageDialog = messageDialog;
		this.prefs = prefs;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.prefs.clearStartupDialog();
		Message msg = this.messageDialog.handler.obtainMessage(126);
		this.messageDialog.handler.sendMessage(msg);
		dialog.dismiss();
	}
}
