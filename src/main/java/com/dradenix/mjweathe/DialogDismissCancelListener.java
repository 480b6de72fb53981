/*
 * Dismisses the dialog whenever it is cancelled, so a VoiceDownloader dialog closes on a cancel.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DialogDismissCancelListener implements
		DialogInterface.OnCancelListener {

	private VoiceDownloader owner;

	DialogDismissCancelListener(VoiceDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
