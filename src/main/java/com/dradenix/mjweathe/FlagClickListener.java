package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FlagClickListener implements DialogInterface.OnClickListener {
    private InstalledSkinDetailHandler owner;

    FlagClickListener(InstalledSkinDetailHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Flags the installed-skin list for a reload (the skin in use changed); unlike the exit
        // button, the activity stays open.
        this.owner.activity.shareData.skinsChanged = true;
    }
}
