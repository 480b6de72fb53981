/*
 * Click handler for a single-choice dialog. Each click sends message 125 to the MessageDialog's
 * handler, with the value fixed at construction in arg1. The clicked index (which) is ignored, so
 * each item needs its own listener.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

/**
 * 处理通过setSingleChoiceItems弹出对话框时的单击事件
 * 
 */
final class ValueClickListener implements DialogInterface.OnClickListener {
	private MessageDialog messageDialog;
	private int value;
	
    /**
     * 带参构造函数，需要记录用户的选择
     * 
     * @param value
     */
	ValueClickListener(MessageDialog messageDialog, int value){
		this.messageDialog = messageDialog;
		this.value = value;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Message msg = this.messageDialog.handler.obtainMessage(125);
		msg.arg1 = this.value;
		this.messageDialog.handler.sendMessage(msg);
	}
}
