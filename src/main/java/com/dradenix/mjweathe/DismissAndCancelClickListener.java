package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class DismissAndCancelClickListener implements DialogInterface.OnClickListener {
	private VoiceDownloader owner;

	DismissAndCancelClickListener(VoiceDownloader fDownLoader) {
		this.owner = fDownLoader;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		// Always posts 4, without checking whether a download is running.
		Message localMessage = this.owner.handler.obtainMessage(4);
				this.owner.handler.sendMessage(localMessage);
		}
}
