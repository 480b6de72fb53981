package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishClickListener implements android.content.DialogInterface.OnClickListener {

    private InstalledSkinDetailHandler host;

    FinishClickListener(InstalledSkinDetailHandler skinDetailHandler2) {
        host = skinDetailHandler2;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Finishes the activity held by the detail handler, not just the dialog.
        host.activity.finish();
    }
}
