/*
 * Handles the delete button for the skin selected in the loader. It refuses with a notice dialog
 * when that skin is the one in use or the directory named "ORG". Otherwise it shows dialog 0 and
 * deletes on a background thread that reports to the loader's handler.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.view.View;

final class SkinDeleteClickListener implements View.OnClickListener {
    private CSkinSDCardLoader loader;

    SkinDeleteClickListener(CSkinSDCardLoader loader) {
        this.loader = loader;
    }

    public final void onClick(View v) {
        // The in-use check comes first, so an ORG entry that is also the current skin gets the
        // in-use notice.
        if (this.loader.prefs.getSkinName().equals(this.loader.skinDirs.get(this.loader.selectedIndex))) {
            new AlertDialog.Builder(this.loader).setIcon(R.drawable.icon).setTitle(R.string.title_mediainfo).setMessage("\u4e0d\u5f97\u5220\u9664\u4f7f\u7528\u4e2d\u7684\u76ae\u80a4\uff01\u8bf7\u5207\u6362\u5230\u9ed8\u8ba4\u6216\u8005\u5176\u4ed6\u76ae\u80a4.").setPositiveButton(R.string.msg_ok, new SkinInUseNoticeListener(this)).create().show();
        } else if (((String) this.loader.skinDirs.get(this.loader.selectedIndex)).equals("ORG")) {
            new AlertDialog.Builder(this.loader).setIcon(R.drawable.icon).setTitle(R.string.title_mediainfo).setMessage("\u9ed8\u8ba4\u76ae\u80a4\u4e0d\u5f97\u5220\u9664\uff01").setPositiveButton(R.string.msg_ok, new DefaultSkinNoticeListener(this)).create().show();
        } else {
            // Dialog 0 is shown before the delete thread starts.
            this.loader.showDialog(0);
            new DeleteSkinThread(this.loader, this.loader.handler).start();
        }
    }
}
