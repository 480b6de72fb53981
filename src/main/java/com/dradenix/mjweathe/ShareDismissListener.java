/*
 * Click listener holding a share activity reference; a click on it runs no code at all.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnClickListener {
    private CWSOAuthShareActivity activity;

    ShareDismissListener(CWSOAuthShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
