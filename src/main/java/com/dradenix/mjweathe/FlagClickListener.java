package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FlagClickListener implements DialogInterface.OnClickListener {
    private SkinDetailHandler2 owner;

    FlagClickListener(SkinDetailHandler2 paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Sets the loader's cancel flag only; unlike the exit button, the activity stays open.
        this.owner.activity.dataLoader.cancelled = true;
    }
}
