/*
 * On click, opens the system uninstall screen for this app's package, using the context held by
 * the owning MessageDialog.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UninstallClickListener implements DialogInterface.OnClickListener {
	private MessageDialog owner;

	UninstallClickListener(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The delete action needs a URI of the form package: followed by the package name.
		Uri uri = Uri.parse("package:com.dradenix.mjweathe");
		Intent intent = new Intent("android.intent.action.DELETE", uri);
		owner.context.startActivity(intent);
	}

}
