package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class CancelListener implements DialogInterface.OnCancelListener {
    private MessageDialog owner;
    private WidgetPrefs prefs;

    CancelListener(MessageDialog owner, WidgetPrefs prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The notice is recorded as answered before message 126 reaches the dialog's handler, and
        // the dialog is dismissed last.
        this.prefs.clearStartupDialog();
        Message message = owner.handler.obtainMessage(126);
        owner.handler.sendMessage(message);
        dialog.dismiss();
    }
}
