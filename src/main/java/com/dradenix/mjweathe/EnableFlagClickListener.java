/*
 * A click sets skinsChanged on the shared data of the activity behind the handler; the dialog and
 * the button index are ignored.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class EnableFlagClickListener implements DialogInterface.OnClickListener {
    private InstalledSkinDetailHandler host;

    EnableFlagClickListener(InstalledSkinDetailHandler handler) {
        host = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Only sets the installed-skin list's reload flag.
        host.activity.shareData.skinsChanged = true;
    }
}
