package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class CancelMessageCancelListener implements DialogInterface.OnCancelListener {
	private VoiceDownloader owner;

	CancelMessageCancelListener(VoiceDownloader fDownLoader) {
		this.owner = fDownLoader;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		// Any cancel posts message 4, whatever the download state.
		Message localMessage = this.owner.handler.obtainMessage(4);		
				this.owner.handler.sendMessage(localMessage);			
		}
}
