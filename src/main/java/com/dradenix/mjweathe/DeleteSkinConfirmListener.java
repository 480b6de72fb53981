/*
 * Handles the confirm button for deleting a skin, working through the owner's activity. It
 * compares the shown folder, dirPathName, with the skin name read from prefs. Then it either posts
 * a notice string as message 103 to uiHandler or starts a SkinDeleteThread for the activity's
 * position.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class DeleteSkinConfirmListener implements DialogInterface.OnClickListener {
    private InstalledSkinDetailHandler owner;

    DeleteSkinConfirmListener(InstalledSkinDetailHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The skin in use is re-read on every click before it is compared with the page's folder.
        this.owner.activity.themeId = this.owner.activity.prefs.getSkinName();
        // The skin in use, or "ORG", only posts message 103 with a notice string. Any other case
        // starts a SkinDeleteThread on the page's folder.
        if (this.owner.activity.themeId.equals(this.owner.activity.dirPathName)) {
            Message msg = owner.activity.uiHandler.obtainMessage(103);
            msg.obj = owner.activity.getResources().getString(R.string.skin_delete_in_use);
            owner.activity.uiHandler.sendMessage(msg);
        } else if (owner.activity.dirPathName.equals("ORG")) {
            Message msg = owner.activity.uiHandler.obtainMessage(103);
            msg.obj = owner.activity.getResources().getString(R.string.skin_delete_default);
            owner.activity.uiHandler.sendMessage(msg);
        } else {
            // The thread gets the activity, its uiHandler and position, and the reference is
            // stored on the activity, replacing any earlier one.
            owner.activity.deleteThread = new SkinDeleteThread(owner.activity, owner.activity.uiHandler, owner.activity.position);
            owner.activity.deleteThread.start();
        }
    }
}
