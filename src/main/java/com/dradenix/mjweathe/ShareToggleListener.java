package com.dradenix.mjweathe;

import android.widget.CompoundButton;

final class ShareToggleListener implements CompoundButton.OnCheckedChangeListener {
    private CWSOAuthShareActivity activity;

    ShareToggleListener(CWSOAuthShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Checked loads the screenshot and shows the send label. Unchecked drops the screenshot first,
     * then shows the not-send label and clears the preview image.
     */
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.loadScreenshot();
            this.activity.shareCheckBox.setText(R.string.send_entry);
            return;
        }
        this.activity.clearScreenshot();
        this.activity.shareCheckBox.setText(R.string.not_send_entry);
        this.activity.screenshotView.setImageBitmap(null);
    }
}
