/*
 * Dismisses the dialog first, then calls onPromptDismissed on the preferences object given to the
 * constructor rather than on the host's.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private MessageDialog host;
    private WidgetPrefs prefs;

    DismissClickListener(MessageDialog host, WidgetPrefs prefs) {
        this.host = host;
        this.prefs = prefs;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.prefs.onPromptDismissed();
    }
}
