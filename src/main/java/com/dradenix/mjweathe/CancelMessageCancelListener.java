/*
 * When its dialog is cancelled, posts message 4 to the downloader's worker handler, which must
 * already be set by then.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class CancelMessageCancelListener implements DialogInterface.OnCancelListener {
	private VoiceDownloader owner;

	CancelMessageCancelListener(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void onCancel(DialogInterface dialog) {
		this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(4));
		}
}
