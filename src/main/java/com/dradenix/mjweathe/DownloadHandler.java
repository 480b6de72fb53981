/*
 * Drives the download dialogs on the UI thread from numbered messages sent by the worker. Message
 * 0 must come first, because it hands over the worker's handler that later cases use to reply.
 * Progress, unzip-name and completion messages update or close the progress dialog. Error messages
 * also interrupt a live download task before showing a result dialog.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	private VoiceDownloader owner;

	DownloadHandler(VoiceDownloader downloader) {
		this.owner = downloader;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Cases 3 and 8 reply through this handler, so message 0 must be handled before them.
			this.owner.threadHandler = ((Handler) msg.obj);
			this.owner.showDialog(1);
			this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(1));
			break;
		case 2:
			this.owner.progressDialog.setProgress(msg.arg1);
			break;
		case 3:
			this.owner.progressDialog.dismiss();
			this.owner.showDialog(3);
			this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(6));
			break;
		case 7:
			this.owner.progressDialog.setMessage("正在解压语音包 : \n" + (String) msg.obj);
			break;
		case 8:
			this.owner.progressDialog.dismiss();
			this.owner.threadHandler.sendMessage(this.owner.threadHandler.obtainMessage(5));
			 
			break;
		case 9:
			this.owner.progressDialog.dismiss();
			// Only a task that is still running is interrupted; a finished or absent task is left
			// alone.
			if ((this.owner.downloadTask != null) && (this.owner.downloadTask.isAlive())) {
				try {
					this.owner.downloadTask.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.owner.showDialog(4);
			break;
		case 10:
			this.owner.progressDialog.dismiss();
			if ((this.owner.downloadTask != null) && (this.owner.downloadTask.isAlive())) {
				try {
					this.owner.downloadTask.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.owner.showDialog(5);
			break;
		case 12:
			if ((this.owner.downloadTask != null) && (this.owner.downloadTask.isAlive())) {
				try {
					this.owner.downloadTask.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
