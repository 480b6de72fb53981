/*
 * Finishes the activity owned by the given handler when the dialog button is clicked; unlike an
 * exit, the process keeps running.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishClickListener implements android.content.DialogInterface.OnClickListener {

    private InstalledSkinDetailHandler host;

    FinishClickListener(InstalledSkinDetailHandler handler) {
        host = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        host.activity.finish();
    }
}
