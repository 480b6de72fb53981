package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ExitClickListener2 implements DialogInterface.OnClickListener {
    private SkinDetailHandler2 owner;

    ExitClickListener2(SkinDetailHandler2 paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The installed-skin list's reload flag is set before finish(), so the list drops the
        // deleted skin when it comes back.
        this.owner.activity.shareData.skinsChanged = true;
        this.owner.activity.finish();
    }
}
