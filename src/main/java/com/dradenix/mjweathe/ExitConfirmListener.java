/*
 * Handles a click in an exit confirmation dialog: only when the owner's hasContacts flag is set
 * does it close the activity's database and then finish the activity.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    private ContactsSaveClickListener owner;

    ExitConfirmListener(ContactsSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.hasContacts) {
            owner.activity.database.close();
            owner.activity.finish();
        }
    }
}
