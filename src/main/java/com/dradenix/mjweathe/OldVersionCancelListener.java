/*
 * Cancel listener for a MessageDialog prompt that reads the dialog's prefs and handler fields, so
 * both must be set before the prompt can be cancelled.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class OldVersionCancelListener implements DialogInterface.OnCancelListener {
    private MessageDialog host;

    OldVersionCancelListener(MessageDialog messageDialog) {
        this.host = messageDialog;
    }

    public final void onCancel(DialogInterface dialog) {
        // Cancelling has the same effect as confirming: the prompt is recorded as shown, then 127
        // is queued.
        this.host.prefs.clearOldVersionCheck();
        // Message 127 is handled later on the handler's thread, after clearOldVersionCheck has
        // already run.
        Message msg = this.host.handler.obtainMessage(127);
        this.host.handler.sendMessage(msg);
    }
}
