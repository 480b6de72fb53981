/*
 * Dismisses the dialog and then posts message 4 to the downloader's worker handler, the same
 * signal the cancel paths send.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissAndCancelClickListener implements DialogInterface.OnClickListener {
	private VoiceDownloader owner;

	DismissAndCancelClickListener(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(4));
		}
}
