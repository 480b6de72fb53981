/*
 * Reacts to a cancelled download dialog: when a download task and an HTTP client both exist, it
 * flags the task stopped and shuts down the client's connections; otherwise it posts message 4 to
 * the worker handler.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class CancelDownloadCancelListener implements DialogInterface.OnCancelListener {
	private VoiceDownloader owner;

	CancelDownloadCancelListener(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void onCancel(DialogInterface dialog) {
		if ((this.owner.downloadTask != null) && (this.owner.httpClient != null)) {
			this.owner.downloadTask.stopped = true;
			this.owner.httpClient.getConnectionManager().shutdown();
		}else
		{
		  this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(4));
		}
	}
}
