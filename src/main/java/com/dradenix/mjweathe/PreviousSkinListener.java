/*
 * Back button of the skin loader. Together with the forward button it keeps the loader's
 * selectedIndex within 0 to skinDirs.size() - 1.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class PreviousSkinListener implements View.OnClickListener {
    private CSkinSDCardLoader loader;

    PreviousSkinListener(CSkinSDCardLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(View v) {
        // Steps to the previous skin and stops at 0; an empty list does nothing.
        if (loader.skinDirs.size() > 0) {
            // Example: at index 0 nothing changes and the preview is not redrawn.
            if (loader.selectedIndex > 0) {
                --loader.selectedIndex;
                loader.refreshPreview();
            }
        }
    }
}
