/*
 * Turns screen-on and screen-off broadcasts into a screen_state flag sent to the update service of
 * each enabled widget. It can also start the voice service.
 */
package com.dradenix.mjweathe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CScreenReceiver extends BroadcastReceiver {
	/**
	 * Held in the receiver object and starts as false; any action other than screen on or off
	 * leaves the previous value.
	 */
	private boolean screenOff = false;
    private CShareData shareData = null;

	public void onReceive(Context context, Intent intent) {
		shareData = (CShareData)context.getApplicationContext();
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { 
            screenOff = true; 
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { 
            screenOff = false; 
        }
		WidgetPrefs widgetPrefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE));
		if (widgetPrefs.isWidget4x2Enabled()) {
			Log.d("CScreenReceiver", "sent to 4x2 screenOff = " + screenOff);
			Intent i = new Intent(context, CMojiWidget4x2$W42UpdateService.class);
			i.putExtra("screen_state", screenOff);
			context.startService(i);
		}
		
		if (widgetPrefs.isWidget4x1Enabled()) {
			Log.d("CScreenReceiver", "sent to 4x1 screenOff = " + screenOff);
			Intent i = new Intent(context, CMojiWidget4x1$W41UpdateService.class);
			i.putExtra("screen_state", screenOff);
			context.startService(i);
		}
		
		// The voice service starts only when voiceIdle is set and at least one widget is enabled.
		// It receives the alarm play action whatever the screen state is.
		if (CShareData.voiceIdle && (widgetPrefs.isWidget4x2Enabled() || widgetPrefs.isWidget4x1Enabled())) {
			Log.d("CScreenReceiver", "sent to autoVoice screenOff = " + screenOff);
			Intent i = new Intent(context, CVAutoVoiceService.class);
			i.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
			context.startService(i);
		}
	}
}
