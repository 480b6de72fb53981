/*
 * Opens MessageDialog's static pendingUrl with a VIEW intent through the dialog's context; any
 * failure, such as no app to handle it, is printed and ignored.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements DialogInterface.OnClickListener {
	
	private MessageDialog owner;
	
	OpenUrlClickListener(MessageDialog messageDialog) {
		this.owner= messageDialog;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		try {
			owner.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MessageDialog.pendingUrl)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
