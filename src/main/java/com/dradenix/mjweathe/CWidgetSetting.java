/*
 * Settings screen for the widget. It may first start the 4x2 widget's update service, then shows
 * three stored choices from WidgetPrefs as checked radio buttons. Saving and canceling are handled
 * by WidgetSaveListener and WidgetCancelListener, which receive this activity. The stored choices
 * come from the private shared preferences file named by WeatherInfoConfig.infoKey.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioButton;

public class CWidgetSetting extends Activity {

	WidgetPrefs widgetPrefs = null; 
	CShareData appData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Check service and restart it if it was not running when user running
		// this activity
		String CalledFrom = null;
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				CalledFrom = extras.getString("CalledFrom");
			}
			if (CalledFrom != null)
				Log
						.d(getClass().getName(),
								"onCreate get from flag = "
										+ CalledFrom.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The service is started only when the static running flag is false and the screen was not
		// opened with CalledFrom "mainActivity"; a missing extra counts as not from the main
		// screen.
		if (CMojiWidget4x2.serviceRunning == false
				&& "mainActivity".equals(CalledFrom) == false) {
			Log.d(getClass().getName(),
					"onCreate, service down! restart service!");
			Intent intent = new Intent(this,
					CMojiWidget4x2$W42UpdateService.class);
			startService(intent);
		}

		this.setContentView(R.layout.widget_setting);

		appData = (CShareData) getApplicationContext();
		widgetPrefs = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey,
				MODE_PRIVATE));
		
		// Set widget display radio button selected
		RadioButton displayLessRadio = (RadioButton) findViewById(R.id.wdsetting_rb_display_less);
		RadioButton displayMoreRadio = (RadioButton) findViewById(R.id.wdsetting_rb_display_more);
		// Type 0 checks the "less" option; any other value checks "more".
		if (widgetPrefs.getWidgetType() == 0)
			displayLessRadio.setChecked(true);
		else
			displayMoreRadio.setChecked(true);
		
		// Set widget image radio button selected
		RadioButton miniIconRadio = (RadioButton) findViewById(R.id.wdsetting_rb_img_mini_icon);
		RadioButton miniPicRadio = (RadioButton) findViewById(R.id.wdsetting_rb_img_mini_pic);
		RadioButton largePicRadio = (RadioButton) findViewById(R.id.wdsetting_rb_img_large_pic);
		// Style 0 checks mini icon, 1 checks mini picture, and any other value checks large
		// picture.
		if (widgetPrefs.getWidgetStyle() == 0)
			miniIconRadio.setChecked(true);
		else if (widgetPrefs.getWidgetStyle() == 1)
			miniPicRadio.setChecked(true);
		else
			largePicRadio.setChecked(true);
	
		// Set widget update triggered radio button selected
		RadioButton locationChangeRadio = (RadioButton) findViewById(R.id.wdsetting_rb_in_location_change);
		RadioButton networkChangeRadio = (RadioButton) findViewById(R.id.wdsetting_rb_in_network_change);
		// Update choice 0 checks location change; any other value checks network change.
		if (widgetPrefs.getUpdateChoice() == 0)
			locationChangeRadio.setChecked(true);
		else
			networkChangeRadio.setChecked(true);
		
		// Set save button listener
		Button saveBtn = (Button) findViewById(R.id.wdf_okbutton);
		saveBtn.setOnClickListener(new WidgetSaveListener(this));
		
		// Set cancel button listener
		Button cancelBtn = (Button) findViewById(R.id.wd_setting_cancel);
		cancelBtn.setOnClickListener(new WidgetCancelListener(this));
	}

	@Override
	public void onDestroy() {
		// Drops the preferences wrapper before the activity is torn down.
		widgetPrefs = null;
		super.onDestroy();
	}
	

}
