/*
 * Quick-launch screen. onCreate records the display size, resolution type and which widgets are
 * enabled into CShareData, and other screens read those values. It then wires six fixed buttons
 * and three custom shortcut buttons whose labels come from WidgetPrefs slots 1 to 3. launchSlot
 * runs the command stored for a slot and then closes the screen.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.widget.Button;

public class CFastLoaderActivity extends Activity {
	CShareData shareData = null;
	WidgetPrefs prefs = null;

	// Runs the command stored for the given shortcut slot, then closes this screen
	static void launchSlot(CFastLoaderActivity activity, int slot) {
		// split takes a regular expression, so the bar is escaped. For example, "voice|voice"
		// gives ["voice", "voice"], and "" gives [""], which falls through to the last branch.
		String[] parts = activity.prefs.getSlotCommand(slot).split("\\|");
		// An unset slot opens the shortcut editor so the user can choose an action.
		if (parts[0].equals("none")) {
			Intent intent = new Intent("");
			intent.setClass(activity, CCustomLoaderActivity.class);
			activity.startActivity(intent);
		} else if (parts[0].equals("voice")) {
			AppUtils.playVoiceReport(activity);
		} else {
			// updatenow, 9grid, default and package|activity go through the widgets' command runner.
			AppUtils.tryCommand(activity, slot, activity.prefs, null);
		}
		// Runs after every branch, including after starting the editor. Back from the editor
		// therefore does not return to this screen.
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_loader_selection_screen);
		prefs = new WidgetPrefs(getSharedPreferences(
				WeatherInfoConfig.infoKey, Context.MODE_PRIVATE));
		// Reaches CShareData through getApplicationContext, where the settings screens use
		// getApplication. Both casts need the application class to be CShareData.
		shareData = (CShareData) this.getApplicationContext();
		Display display = getWindowManager().getDefaultDisplay();
		// The display width and height are stored in screenWidth and screenHeight. The resolution type
		// is derived from them, and CDesktopSettingActivity uses it to allow or refuse skins.
		shareData.screenWidth = display.getWidth();
		shareData.screenHeight = display.getHeight();
		shareData.resolutionType = PageSlideRenderer
				.resolveScreenResolution(shareData.screenWidth,
						shareData.screenHeight);
		// CDesktopSettingActivity reads these flags to decide which widgets to reload after a
		// reset.
		shareData.widget4x1Placed = prefs.isWidget4x1Enabled();
		shareData.widget4x2Placed = prefs.isWidget4x2Enabled();

		Button citySettingButton = (Button) findViewById(R.id.buttonSlot1);
		Button activateDesktopButton = (Button) findViewById(R.id.buttonSlot2);
		Button updateWidgetButton = (Button) findViewById(R.id.buttonSlot3);
		Button openClockButton = (Button) findViewById(R.id.buttonFastLoaderSlot4);
		Button openCalendarButton = (Button) findViewById(R.id.buttonFastLoaderSlot5);
		Button widgetHelpButton = (Button) findViewById(R.id.buttonFastLoaderSlot6);
		Button fastButtonA = (Button) findViewById(R.id.buttonFastLoaderSlot7);
		Button fastButtonB = (Button) findViewById(R.id.buttonFastLoaderSlot8);
		Button fastButtonC = (Button) findViewById(R.id.buttonFastLoaderSlot9);

		citySettingButton.setOnClickListener(new FastLoaderCityListener(this));
		activateDesktopButton.setOnClickListener(new FastLoaderMainListener(
				this));
		updateWidgetButton.setOnClickListener(new UpdateWidgetClickListener(
				this));
		openClockButton.setOnClickListener(new OpenClockClickListener(this));
		openCalendarButton
				.setOnClickListener(new OpenCalendarClickListener(this));
		widgetHelpButton.setOnClickListener(new WidgetHelpClickListener(this));

		// Labels are read only here, so edits made in CCustomLoaderActivity show the next time
		// this screen is created.
		fastButtonA.setText(prefs.getSlotText(1));
		fastButtonB.setText(prefs.getSlotText(2));
		fastButtonC.setText(prefs.getSlotText(3));

		fastButtonA.setOnClickListener(new FastLoaderButton1Listener(this));
		fastButtonB.setOnClickListener(new FastLoaderButton2Listener(this));
		fastButtonC.setOnClickListener(new FastLoaderButton3Listener(this));

	}

}
