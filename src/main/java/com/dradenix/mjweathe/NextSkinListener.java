/*
 * Forward button of the skin loader. It moves the loader's shared selectedIndex up by one and
 * redraws the preview.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class NextSkinListener implements View.OnClickListener {
    private CSkinSDCardLoader loader;

    NextSkinListener(CSkinSDCardLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(View v) {
        // Steps to the next skin and stops at the last one; an empty list does nothing.
        if (loader.skinDirs.size() > 0) {
            // Example: with 3 skins and index 2, the click changes nothing and the preview is not
            // redrawn.
            if (loader.selectedIndex < (loader.skinDirs.size() - 1)) {
                ++loader.selectedIndex;
                loader.refreshPreview();
            }
        }
    }
}
