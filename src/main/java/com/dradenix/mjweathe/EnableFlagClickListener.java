package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class EnableFlagClickListener implements DialogInterface.OnClickListener {
    private SkinDetailHandler2 host;

    EnableFlagClickListener(SkinDetailHandler2 skinDetailHandler2) {
        host = skinDetailHandler2;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Only sets the installed-skin list's reload flag.
        host.activity.shareData.skinsChanged = true;
    }
}
