/*
 * On the confirming button, clears the old-version check held in the host's preferences first,
 * then queues message 127 on the host's handler.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private MessageDialog host;

    ConfirmClickListener(MessageDialog host) {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.host.prefs.clearOldVersionCheck();
        Message msg = this.host.handler.obtainMessage(127);
        this.host.handler.sendMessage(msg);
    }
}
