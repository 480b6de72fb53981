package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareAuthClickListener implements DialogInterface.OnClickListener {
    private CWSOAuthShareActivity activity;

    ShareAuthClickListener(CWSOAuthShareActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Starts the activity's authorization flow from the dialog button.
        this.activity.startAuthFlow();
    }
}
