/*
 * On any broadcast it receives, starts the update service for each home-screen widget size, 4x2
 * and 4x1, that the saved preferences mark as enabled; widgets that are turned off get nothing.
 */
package com.dradenix.mjweathe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CSDCardReady extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		WidgetPrefs widgetPrefs = new WidgetPrefs(
				context.getSharedPreferences(WeatherInfoConfig.infoKey,
						Context.MODE_PRIVATE));
		if(widgetPrefs.isWidget4x2Enabled()){
			Log.d("CSDCardReady", "sent to 4x2 SD Card ready");
			context.startService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
		}
		
		if(widgetPrefs.isWidget4x1Enabled()){
			Log.d("CSDCardReady", "sent to 4x1 SD Card ready");
			context.startService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
		}
	}
}
