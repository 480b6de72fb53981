/*
 * Queues message 116 on the host's handler on any click, ignoring which button fired, just as the
 * cancel and back-key listeners do.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class DialogOkListener implements DialogInterface.OnClickListener {
    private MessageDialog host;

    DialogOkListener(MessageDialog host) {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Message msg = this.host.handler.obtainMessage(116);
        this.host.handler.sendMessage(msg);
    }
}
