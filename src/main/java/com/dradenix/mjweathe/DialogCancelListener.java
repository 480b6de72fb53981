/*
 * When the dialog is cancelled, queues message 116 on the host's handler, the same code the back
 * key and OK button send.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private MessageDialog host;

    DialogCancelListener(MessageDialog host) {
        this.host = host;
    }

    public final void onCancel(DialogInterface dialog) {
        Message msg = this.host.handler.obtainMessage(116);
        this.host.handler.sendMessage(msg);
    }
}
