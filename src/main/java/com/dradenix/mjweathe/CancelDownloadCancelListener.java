package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class CancelDownloadCancelListener implements DialogInterface.OnCancelListener {
	private VoiceDownloader owner;

	CancelDownloadCancelListener(VoiceDownloader fDownLoader) {
		this.owner = fDownLoader;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		// Same rule as CancelDownloadClickListener, for a cancelled dialog; there is no dismiss
		// call because cancelling already closes it.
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
