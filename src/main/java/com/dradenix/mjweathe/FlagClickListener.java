package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FlagClickListener implements DialogInterface.OnClickListener {
    private SkinDetailHandler2 owner;

    FlagClickListener(SkinDetailHandler2 paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Flags the installed-skin list for a reload (the skin in use changed); unlike the exit
        // button, the activity stays open.
        this.owner.activity.shareData.skinsChanged = true;
    }
}
