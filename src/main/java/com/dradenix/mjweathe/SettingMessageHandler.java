/*
 * Handles replies posted to the setting activity: 110 forwards a result to the activity's update
 * handler as message 7, 112 closes the waiting dialog, and 113 reads a version reply and shows one
 * of two version dialogs. Each case first dismisses the open dialogs, then, apart from 112, shows
 * a new dialog or toast.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

final class SettingMessageHandler extends Handler {
	private CMoJiSettingActivity activity;

	SettingMessageHandler(CMoJiSettingActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 110:
			// A reply longer than 1 char goes to the thread's handler as message 7; anything shorter
			// gives the failure toast.
			if (message.obj.toString().length() > 1) {
				// Offline, the reply is dropped and a connection-failed dialog is shown instead.
				if (!AppUtils.isNetworkAvailable(this.activity)) {
					this.activity.dialogs.dismissDialogs();
					this.activity.dialogs.showMessageDialog(R.string.box_create_connection_failed);
					break;
				}
				// Must run before the handler is used on the next line.
				this.activity.ensureUpdateHandler();
				Message m = this.activity.handler.obtainMessage(7);
				m.obj = message.obj;
				this.activity.handler.sendMessage(m);
				this.activity.dialogs.dismissDialogs();
				this.activity.dialogs.showMessageDialog(R.string.phoneWait);
				break;
			}
			this.activity.dialogs.dismissDialogs();
			this.activity.dialogs.dismissDialogs();
			Toast.makeText(this.activity, R.string.areaFaildRefresh, Toast.LENGTH_SHORT).show();
			break;
		case 112:
			// The suggestion's reply ends the waiting dialog.
			this.activity.dialogs.dismissDialogs();
			break;
		case 113:
			// Built even when obj is null; isMarkupPage then stays false without calling
			// detectMarkup.
			HtmlPageList pageList = new HtmlPageList((ArrayList) message.obj);
			boolean isMarkupPage = message.obj != null && pageList.detectMarkup();

			if ((message.obj != null) && (!isMarkupPage)) {
				if (!isMarkupPage) {
					this.activity.dialogs.dismissDialogs();
					// A first line of "0" picks the first title and text pair; any other value
					// picks the second.
					if ("0".equals(pageList.getLine(0))) {
						this.activity.showVersionDialog(R.string.versionNewTitle, R.string.versionNight);
					} else {
						this.activity.showVersionDialog(R.string.version, R.string.versionDay);
					}
				}
				break;
			}
			// Reached when obj is null or the reply looks like a markup page, and a server-failure
			// dialog is shown.
			this.activity.dialogs.dismissDialogs();
			this.activity.dialogs.showMessageDialog(R.string.networkServerFaild);
			break;
		}
	}
}
