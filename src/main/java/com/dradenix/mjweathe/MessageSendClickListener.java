package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class MessageSendClickListener implements DialogInterface.OnClickListener {
	private VoiceDownloader owner;

	MessageSendClickListener(VoiceDownloader fDownLoader) {
		this.owner = fDownLoader;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		
		// Posted to whatever handler the owner holds now; message 0 in DownloadHandler replaces
		// it.
		Message localMessage = this.owner.handler.obtainMessage(11);
				this.owner.handler.sendMessage(localMessage);
			
		}
}
