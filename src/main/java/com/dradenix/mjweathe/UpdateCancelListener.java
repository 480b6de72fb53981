/*
 * Button listener that only dismisses the dialog it was clicked in; it posts no message and
 * changes no state.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    private MessageDialog owner;

    UpdateCancelListener(MessageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
