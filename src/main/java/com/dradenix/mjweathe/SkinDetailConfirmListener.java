package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class SkinDetailConfirmListener implements DialogInterface.OnClickListener {
    private COSDSkinDetailActivity activity;

    SkinDetailConfirmListener(COSDSkinDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The download thread is cancelled before 303 is queued, so the handler sees the message only
        // after the cancel call.
        this.activity.downloadThread.cancel();
        Message msg = this.activity.handler.obtainMessage(303);
        this.activity.handler.sendMessage(msg);
    }
}
