/*
 * Dismisses the dialog on any button click. The button index in which is ignored, so every button
 * acts the same.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DialogDismissClickListener implements
		DialogInterface.OnClickListener {

	private VoiceDownloader owner;

	DialogDismissClickListener(VoiceDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
