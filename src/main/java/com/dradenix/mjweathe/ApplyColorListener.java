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
        m_activity.findViewById(2131492906);

        int color = m_activity.selectedColor;
        // The color is stored in prefs and in shareData.widgetColor before any widget service
        // starts.
        m_activity.prefs.setWidgetColor(color);

        m_activity.shareData.widgetColor = color;

        //apply
        if (m_activity.prefs.isWidget4x1Enabled()) {
            // Only enabled widget sizes are refreshed; the activity closes either way.
            Intent serviceIntent1 = new Intent("");
            serviceIntent1.setClass(m_activity, CMojiWidget4x1$W41UpdateImmediatelyService.class);
            m_activity.startService(serviceIntent1);
        }
        if (m_activity.prefs.isWidget4x2Enabled()) {
            Intent serviceIntent2 = new Intent("");
            serviceIntent2.setClass(m_activity, CMojiWidget4x2$W42UpdateImmediatelyService.class);
            m_activity.startService(serviceIntent2);
        }

        m_activity.finish();
    }
}
