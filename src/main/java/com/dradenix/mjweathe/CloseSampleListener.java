/*
 * Click handler that only closes the color sample activity, without saving or applying a color.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CloseSampleListener implements View.OnClickListener {
    CloseSampleListener(CChangeColorSampleActivity activity) {
        m_activity = activity;
    }

    private CChangeColorSampleActivity m_activity;

    @Override
    public void onClick(View v) {
        m_activity.finish();
    }
}
