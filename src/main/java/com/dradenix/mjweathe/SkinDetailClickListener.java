/*
 * Handles the skin detail screen. The download button disables itself, shows dialog 307 and starts
 * a SkinDownloadThread; the show-comments control sets commentsShown and rebuilds the list.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class SkinDetailClickListener implements View.OnClickListener {
	private COSDSkinDetailActivity activity;

	SkinDetailClickListener(COSDSkinDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.downLoadDetButton1:
			// Disabling the button keeps repeat taps from starting a second download thread.
			v.setEnabled(false);
			activity.showDialog(307);
			activity.downloadThread = new SkinDownloadThread(activity);
			activity.downloadThread.start();
			break;

		case R.id.skin_comment_show:
			// "Show all": every comment is listed until the back key collapses them again.
			activity.commentsShown = true;
			if (activity.commentsShown) {
				// The child views are cleared and the adapter notified, so the list is rebuilt in
				// the expanded mode.
				activity.getListView().removeAllViewsInLayout();
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
