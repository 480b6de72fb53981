/*
 * Dialog button listener that dismisses the dialog, then posts message 11 to the threadHandler of
 * its VoiceDownloader owner.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ClearTempDataClickListener implements DialogInterface.OnClickListener {
	private VoiceDownloader owner;

	ClearTempDataClickListener(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		// Posted to whatever handler the owner holds now; message 0 in DownloadHandler replaces
		// it.
		this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(11));
			
		}
}
