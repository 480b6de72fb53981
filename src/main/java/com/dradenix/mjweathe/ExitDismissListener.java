/*
 * Ends the whole process with System.exit(0) when the dialog is cancelled, for example with the
 * back key, rather than only closing it.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnCancelListener {
    private MessageDialog owner;

    ExitDismissListener(MessageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        System.exit(0);
    }
}
