/*
 * Dialog button listener that holds an InstalledSkinDetailHandler; unlike
 * DeleteSkinConfirmListener, its click posts no message and starts no thread.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DeleteSkinCancelListener implements DialogInterface.OnClickListener {
    private InstalledSkinDetailHandler owner;

    DeleteSkinCancelListener(InstalledSkinDetailHandler handler) {
        this.owner = handler;
    }

    /**
     * Empty body: this button runs no action of its own.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
