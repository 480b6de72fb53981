/*
 * Click handler that leaves the color sample for the full color-change activity, named by package
 * and class name, and then finishes the sample activity.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;

final class OpenColorChangeListener implements View.OnClickListener {
    OpenColorChangeListener(CChangeColorSampleActivity activity) {
        m_activity = activity;
    }

    private CChangeColorSampleActivity m_activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClassName("com.dradenix.mjweathe", "com.dradenix.mjweathe.CChangeColorActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_activity.startActivity(intent);

        m_activity.finish();
    }
}
