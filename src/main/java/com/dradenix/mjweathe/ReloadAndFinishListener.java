/*
 * Dialog click listener tied to an InstalledSkinDetailHandler: whichever button is pressed, it
 * sets the shared skinsChanged flag and then finishes the handler's activity.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ReloadAndFinishListener implements DialogInterface.OnClickListener {
    /**
     * Only its activity field is used.
     */
    private InstalledSkinDetailHandler owner;

    ReloadAndFinishListener(InstalledSkinDetailHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The installed-skin list's reload flag is set before finish(), so the list drops the
        // deleted skin when it comes back.
        this.owner.activity.shareData.skinsChanged = true;
        this.owner.activity.finish();
    }
}
