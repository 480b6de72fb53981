package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private MessageDialog host;

    BackKeyListener(MessageDialog host) {
        this.host = host;
    }

    /**
     * Consumes every key, so the dialog never handles keys itself. Only KEYCODE_BACK
     * queues 116, once per key event, for press and release alike.
     */
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Message msg = this.host.handler.obtainMessage(116);
            this.host.handler.sendMessage(msg);
        }
        return true;
    }
}
