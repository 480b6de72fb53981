/*
 * Confirm button listener. It calls markConfirmed on prefs, posts message 121 to the owner's
 * handler, then dismisses the dialog.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class StartDownloadListener implements DialogInterface.OnClickListener {
    private MessageDialog owner;
    private WidgetPrefs prefs;

    StartDownloadListener(MessageDialog owner, WidgetPrefs prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        prefs.markConfirmed();

        Message msg = owner.handler.obtainMessage(121);
        owner.handler.sendMessage(msg);
        dialog.dismiss();
    }
}
