/*
 * Background thread that calls activity.parseSkinList(url). When the first entry carries a status
 * code, it sends message 122 to the activity's uiHandler, with the code as arg1 and the status
 * message as obj. Any other result posts nothing.
 */
package com.dradenix.mjweathe;

import android.os.Message;

import java.util.List;

public final class SkinVoteThread extends Thread {

	private COSDSkinDownloadDetailActivity activity;
	private String url;
	private List comments;
	private boolean loaded;

	public SkinVoteThread(COSDSkinDownloadDetailActivity activity, String url) {
		super("GetCommentsThread");
		this.activity = activity;
		this.url = url;
		loaded = false;
	}

	@Override
	public final void run() {
		comments = activity.parseSkinList(url);
		if (null != comments && ((COSDSkinInfo) comments.get(0)).getStatusCode() != null) {
			Message message = activity.uiHandler
					.obtainMessage(122);
			message.arg1 = Integer.parseInt(((COSDSkinInfo) comments.get(0)).getStatusCode());
			message.obj = ((COSDSkinInfo) comments.get(0)).getStatusMessage();
			activity.uiHandler.sendMessage(message);
		}
	}
}
