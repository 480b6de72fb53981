/*
 * Applies the color picked in the sample activity. It saves the color, mirrors it into the shared
 * data, starts the immediate-update service of each enabled widget size (4x1 and 4x2), then closes
 * the activity.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;

final class ApplyColorListener implements View.OnClickListener {
    ApplyColorListener(CChangeColorSampleActivity activity) {
        m_activity = activity;
    }

    private CChangeColorSampleActivity m_activity;

    @Override
    public void onClick(View v) {
        int color = m_activity.selectedColor;
        // The color is stored in prefs and in shareData.widgetColor before any widget service
        // starts.
        m_activity.prefs.setWidgetColor(color);

        m_activity.shareData.widgetColor = color;

        //apply
        if (m_activity.prefs.isWidget4x1Enabled()) {
            // The action is empty; the explicit class set next is what selects the service.
            Intent serviceIntent = new Intent("");
            serviceIntent.setClass(m_activity, CMojiWidget4x1$W41UpdateImmediatelyService.class);
            m_activity.startService(serviceIntent);
        }
        if (m_activity.prefs.isWidget4x2Enabled()) {
            Intent serviceIntent = new Intent("");
            serviceIntent.setClass(m_activity, CMojiWidget4x2$W42UpdateImmediatelyService.class);
            m_activity.startService(serviceIntent);
        }

        m_activity.finish();
    }
}
