/*
 * Main-thread side of the installed-skin list. It receives progress text and a finished-list
 * signal from the loader thread and updates the activity's progress dialog and list adapter.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;

final class InstalledSkinListHandler extends Handler {
	private COSDSkinDownloadListActivity activity;

	InstalledSkinListHandler(COSDSkinDownloadListActivity sender) {
		super();
		activity = sender;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		// Code 0 carries a String in obj, shown as the progress text. Code 101 rebuilds the list
		// adapter from skinInfos. Other codes are ignored.
		switch (msg.what) {
		case 0: {
			String msgStr = (String) msg.obj;
			// progressDialog must already exist when code 0 arrives, since it is used without a
			// null check.
			activity.progressDialog.setMessage(msgStr);
		}
			break;

		case 101:
			// A new adapter is built each time over the activity's current skinInfos, so the list
			// shows the loader's latest result.
			activity.skinAdapter = new SkinListAdapter(activity, activity, activity.skinInfos);
			activity.setListAdapter(activity.skinAdapter);
			break;

		default:
			break;
		}
	}
}
