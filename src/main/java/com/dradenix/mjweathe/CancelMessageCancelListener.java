package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class CancelMessageCancelListener implements DialogInterface.OnCancelListener {
	private VoiceDownloader owner;

	CancelMessageCancelListener(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void onCancel(DialogInterface dialog) {
		// Any cancel posts message 4, whatever the download state.
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(4));
		}
}
