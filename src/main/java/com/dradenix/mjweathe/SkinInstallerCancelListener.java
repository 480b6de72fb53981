/*
 * A dialog button listener that does nothing, so pressing its button has only the dialog's default
 * effect.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class SkinInstallerCancelListener implements DialogInterface.OnClickListener {
	private CSkinInstallerActivity activity;

	SkinInstallerCancelListener(CSkinInstallerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
