package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    private InstalledSkinDetailHandler owner;

    DismissClickListener2(InstalledSkinDetailHandler paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    /**
     * Empty body: this button runs no action of its own.
     */
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
