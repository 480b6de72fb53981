/*
 * Configuration screen shown when a widget is placed. It reads the widget ID from the launching
 * intent and hands the OK button to FirstLoadClickListener.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;

public class CWidgetFirstLoad extends Activity {
    /**
     * Stays 0 when the intent has no extras; 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so the
     * activity then finishes.
     */
    int appWidgetId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // Set first so that leaving before confirming reports a canceled result to the widget
        // host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_first_load);
        
        findViewById(R.id.wdf_okbutton).setOnClickListener(new FirstLoadClickListener(this));
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a widget ID there is nothing to configure, so finish the activity.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
          finish();
        }         
        
    }
}
