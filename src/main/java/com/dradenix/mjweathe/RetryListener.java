package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Positive button of MessageDialog.showMessageWithCancel, the version-check notice. No download
 * address for a new version is known to the app, so the press only closes the dialog.
 */
final class RetryListener implements DialogInterface.OnClickListener {
    private MessageDialog owner;

    RetryListener(MessageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
