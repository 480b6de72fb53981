/*
 * Shows the loader's dialog 0, then starts a SkinReloadThread that reports through the loader's
 * handler; each click starts another thread.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class SkinRefreshClickListener implements View.OnClickListener {
    private CSkinSDCardLoader loader;

    SkinRefreshClickListener(CSkinSDCardLoader loader) {
        this.loader = loader;
    }

    public final void onClick(View v) {
        this.loader.showDialog(0);
        new SkinReloadThread(this.loader, this.loader.handler).start();
    }
}
