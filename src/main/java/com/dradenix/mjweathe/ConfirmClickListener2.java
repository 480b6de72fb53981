package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    private SkinDetailHandler2 owner;

    ConfirmClickListener2(SkinDetailHandler2 paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The cache directory is re-read on every click before it is compared with previousDir.
        this.owner.activity.imageCacheDir = this.owner.activity.progressDialog.getCacheDirectory();
        // A match with previousDir, or an "ORG" entry for tempDir, only posts message 103 with a
        // notice string. Any other case starts a SkinDeleteThread on tempDir.
        if (this.owner.activity.imageCacheDir.equals(this.owner.activity.previousDir)) {
            Message localMessage2 = owner.activity.handler.obtainMessage(103);
            localMessage2.obj = owner.activity.getResources().getString(2131362027);
            owner.activity.handler.sendMessage(localMessage2);
        } else if (((String) owner.activity.image2Download.get(owner.activity.tempDir)).equals("ORG")) {
            Message localMessage1 = owner.activity.handler.obtainMessage(103);
            localMessage1.obj = owner.activity.getResources().getString(2131362028);
            owner.activity.handler.sendMessage(localMessage1);
        } else {
            owner.activity.parentDir = new SkinDeleteThread(owner.activity, owner.activity.handler, owner.activity.tempDir);
            owner.activity.parentDir.start();
        }
    }
}
