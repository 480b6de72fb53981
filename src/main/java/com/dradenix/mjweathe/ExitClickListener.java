/*
 * Ends the whole process with status 0 from the dialog button, calling nothing else before it.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private MessageDialog host;

    ExitClickListener(MessageDialog host) {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
