/*
 * Click listener with an empty body: pressing the button runs no code of its own.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class SdCardNoopClickListener implements DialogInterface.OnClickListener {
    private CSkinSDCardLoader loader;

    SdCardNoopClickListener(CSkinSDCardLoader loader) {
        this.loader = loader;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
