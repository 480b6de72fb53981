/*
 * Handles the two buttons on the skin download detail screen. The download/option button applies
 * the shown skin on a background SkinLoadThread unless it is already the skin saved in
 * preferences; the return button posts message 108 to uiHandler.
 */
package com.dradenix.mjweathe;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class DownloadDetailClickListener implements View.OnClickListener {
	private COSDSkinDownloadDetailActivity activity;

	DownloadDetailClickListener(
			COSDSkinDownloadDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadoptbtn:
			// The skin name is re-read from preferences on every click, so the comparison always
			// uses the saved choice.
			activity.themeId = activity.prefs.getSkinName();
			if (activity.themeId.equals(activity.dirPathName)) {
				Toast.makeText(activity, R.string.already2Use, Toast.LENGTH_SHORT).show();
				return;
			} else {
				activity.skinLoadThread = new SkinLoadThread(activity,
						activity.uiHandler, activity.position);
				activity.skinLoadThread.start();
				return;
			}
		case R.id.btn_return:
			// Deleting the skin is left to uiHandler, through message 108 (a confirm dialog).
			Message msg = activity.uiHandler.obtainMessage(108);
			activity.uiHandler.sendMessage(msg);
		}
	}
}
