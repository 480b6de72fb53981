package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ExitClickListener2 implements DialogInterface.OnClickListener {
    private SkinDetailHandler2 owner;

    ExitClickListener2(SkinDetailHandler2 paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The loader's cancel flag is set before finish(), so it is already raised when the
        // activity closes.
        this.owner.activity.dataLoader.cancelled = true;
        this.owner.activity.finish();
    }
}
