package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private MessageDialog host;
    private WidgetPrefs task;

    DismissClickListener(MessageDialog host, WidgetPrefs task) {
        this.host = host;
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the store is told the prompt was dismissed.
        dialog.dismiss();
        this.task.onPromptDismissed();
    }
}
