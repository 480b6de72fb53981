/*
 * Button listener that dismisses the clicked dialog and nothing more; no message reaches the
 * owner's handler.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private MessageDialog owner;

    UpdateConfirmListener(MessageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
