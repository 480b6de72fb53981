/*
 * Shows the application name as large centred text while the app launches. After 2000 ms message 0
 * reaches SplashHandler, which replaces this screen with the main one; the user does nothing on
 * this screen.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Launcher screen. It shows the application name for a moment, then SplashHandler closes it and
 * opens the main screen.
 */
public class CSplashScreen extends Activity {
	private SplashHandler splashHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain view built in code; the splash needs no layout resource.
		TextView splashView = new TextView(this);
		splashView.setText(R.string.app_name);
		splashView.setTextSize(32);
		splashView.setGravity(Gravity.CENTER);
		setContentView(splashView);

		// Message 0 finishes this screen and starts MainActivity with CalledFrom=splash.
		splashHandler = new SplashHandler(this);
		splashHandler.sendEmptyMessageDelayed(0, 2000L);
	}
}
