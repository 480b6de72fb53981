/*
 * Button counterpart of the cancel listener: it dismisses the dialog, then either stops the
 * running task and shuts down its HTTP connections, or posts message 4 to the worker handler.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
	private VoiceDownloader owner;

	CancelDownloadClickListener(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if ((this.owner.downloadTask != null) && (this.owner.httpClient != null)) {
			this.owner.downloadTask.stopped = true;
			this.owner.httpClient.getConnectionManager().shutdown();
		}else
		{
		  this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(4));
		}
	}
}
