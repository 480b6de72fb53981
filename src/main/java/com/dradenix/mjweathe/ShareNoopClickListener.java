/*
 * Empty click listener for the share activity's dialogs: a click runs no code here, whatever
 * button index arrives.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareNoopClickListener implements DialogInterface.OnClickListener {
    private CWSOAuthShareActivity activity;

    ShareNoopClickListener(CWSOAuthShareActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
