package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareAuthClickListener implements DialogInterface.OnClickListener {
    private CWSOAuthShareActivity activity;

    ShareAuthClickListener(CWSOAuthShareActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Submits the activity's form (save or share) from the dialog button.
        this.activity.submit();
    }
}
