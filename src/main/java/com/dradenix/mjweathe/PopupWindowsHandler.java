/*
 * Processes numbered messages for the popup: 1 starts an AdUpdateCheckThread for an index code, 2
 * switches the list to view 22, 3 starts a LoadAdImageThread, 4 shows the downloaded header image,
 * 5 offers a refresh after a network failure, and 6 waits on the image thread. Several cases wait
 * up to one second for the previous thread with join, which blocks the thread that runs this
 * handler for that time.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

final class PopupWindowsHandler extends Handler {
	final CPopupWindows popupWindows;

	PopupWindowsHandler(CPopupWindows windows) {
		this.popupWindows = windows;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// Waits up to one second for the previous load thread before replacing it; the old
			// thread is not stopped.
			if (this.popupWindows.loadTask != null) {
				try {
					this.popupWindows.loadTask.join(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			this.popupWindows.loadTask = new AdUpdateCheckThread(this.popupWindows, (String) message.obj);
			this.popupWindows.loadTask.start();
			break;
		case 2:
			this.popupWindows.viewIndex = 22;
			// Switches to the index view (22) with adLineCount rows.
			this.popupWindows.itemCount = this.popupWindows.adLineCount;
			// Marks the index as loaded before the list redraws with the new row count.
			this.popupWindows.indexLoaded = true;
			this.popupWindows.listView.removeAllViewsInLayout();
			this.popupWindows.adapter.notifyDataSetChanged();
			if (this.popupWindows.loadTask != null) {
				try {
					this.popupWindows.loadTask.join(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			this.popupWindows.adImageTask = new LoadAdImageThread(this.popupWindows);
			this.popupWindows.adImageTask.start();
		// Case 3 has no break, so right after starting the image thread it also runs this case and
		// shows whatever stream is already present, or the default header.
		case 4:
			try {
				if (this.popupWindows.stream != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(this.popupWindows.stream);
					this.popupWindows.bitmap = bitmap;
					this.popupWindows.imageView.setImageBitmap(bitmap);
					this.popupWindows.stream.close();
					// A closed stream left here would be decoded by the next row's case 3.
					this.popupWindows.stream = null;
				} else
					this.popupWindows.imageView.setImageDrawable(this.popupWindows.getResources().getDrawable(R.drawable.ad_default_header));
				if (this.popupWindows.loadTask != null)
					this.popupWindows.loadTask.join(1000L);
			} catch (Exception e) {
				// Any failure while decoding, closing or joining replaces the header with the
				// network-failed image.
				AppUtils.log(5, "CPopupWindows", "LoadAdImageThreadException--" + e.toString());
				this.popupWindows.imageView.setImageDrawable(this.popupWindows.getResources().getDrawable(R.drawable.ad_network_failed));
			}
			break;
		case 5:
			// The refresh button's listener is given this handler.
			new AlertDialog.Builder(this.popupWindows).setMessage(R.string.networkFailed).setPositiveButton(R.string.refresh, new ViewRefreshClickListener(this)).create().show();
			try {
				if (this.popupWindows.loadTask != null)
					this.popupWindows.loadTask.join(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			if (this.popupWindows.adImageTask != null)
				try {
					this.popupWindows.adImageTask.join(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			break;
		}
	}
}
