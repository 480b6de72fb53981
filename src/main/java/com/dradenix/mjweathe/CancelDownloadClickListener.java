package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
	private VoiceDownloader owner;

	CancelDownloadClickListener(VoiceDownloader fDownLoader) {
		this.owner = fDownLoader;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		// A running download is flagged cancelled and its connection manager shut down; with no
		// task or client, message 4 is posted instead.
		if ((this.owner.downloadTask != null) && (this.owner.httpClient != null)) {
			this.owner.downloadTask.stopped = true;
			this.owner.httpClient.getConnectionManager().shutdown();
		}else
		{
		  Message localMessage = this.owner.handler.obtainMessage(4);
		  this.owner.handler.sendMessage(localMessage);
		}
	}
}
