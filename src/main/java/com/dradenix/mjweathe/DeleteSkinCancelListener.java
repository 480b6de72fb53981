package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DeleteSkinCancelListener implements DialogInterface.OnClickListener {
    private InstalledSkinDetailHandler owner;

    DeleteSkinCancelListener(InstalledSkinDetailHandler paramSkinDetailHandler) {
        this.owner = paramSkinDetailHandler;
    }

    /**
     * Empty body: this button runs no action of its own.
     */
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
