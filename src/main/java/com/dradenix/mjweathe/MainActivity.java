/*
 * Main weather screen. onCreate fills the application-wide CShareData from two preference stores
 * and from device and network facts, loads nine city slots, picks a screen resolution and installs
 * WeatherSurfaceView as the content. Menu selections and menu preparation are passed on to that
 * view, and the menu key is swallowed until both uiReady and networkReady are true. Flags on the
 * shared data (keepAlive, inSubActivity, inBackground) decide whether stopping just moves the
 * activity to the background or ends the process.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import java.util.Date;

public class MainActivity extends Activity {
	boolean ready = false;
	CShareData shareData = null;
	private WeatherSurfaceView contentView = null;
	WidgetPrefs settings = null;
	ScreenLayoutBuilder layoutHelper = null;
	boolean surfaceGone = false;
	/**
	 * Last city slot passed to openAddCity.
	 */
	private int cityIndex = 0;
	boolean loaded = false;
	/**
	 * Time of the last logUserTime call. It starts at 0, so the first call logs the whole epoch
	 * time in milliseconds.
	 */
	private long lastInputTime = 0L;
	/**
	 * Set by onRestart and cleared by resetPendingState.
	 */
	boolean restarted = false;
	boolean uiReady = false;
	boolean networkReady = false;

	/**
	 * Logs the milliseconds since the previous call and restarts the count. The two calls in
	 * onCreate bracket its setup, so the second one logs how long onCreate took.
	 */
	final void logUserTime() {
		Log.d("++++++++", "time user = " + (currentTimeMillis() - this.lastInputTime) + " ms");
		this.lastInputTime = currentTimeMillis();
	}

	/**
	 * Wall-clock milliseconds since the epoch, read through Date.
	 */
	static long currentTimeMillis() {
		return new Date().getTime();
	}

	/**
	 * Clears the mark that onRestart sets, so a pending refresh is resumed only once.
	 */
	static void resetPendingState(MainActivity activity) {
		activity.restarted = false;
	}

	/**
	 * Called when the surface is torn down: touches are passed to the base class until
	 * surfaceCreated has started the threads again.
	 */
	final void releaseViewState() {
		this.loaded = false;
	}

	/**
	 * Records the slot and stores the handler on the shared data, then starts CAddCityActivity
	 * with the extras "cityindex" and "isNoDisplayLocation".
	 */
	public final void openAddCity(int cityIndex, Handler handler, boolean noDisplayLocation) {
		// Forcing keepAlive on keeps onStop from calling System.exit while the add-city screen is
		// in front.
		if (this.shareData.deviceInfo.osVersion.contains("1.5"))
			this.shareData.keepAlive = true;
		this.cityIndex = cityIndex;
		this.shareData.handler = handler;
		Intent intent = new Intent(this, CAddCityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("cityindex", cityIndex);
		bundle.putBoolean("isNoDisplayLocation", noDisplayLocation);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(getClass().getName(), "onCreate ");
		logUserTime();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(0);
		// If a content view already exists, the rest of setup, including super.onCreate, is
		// skipped.
		if (contentView != null) {
			Log.w(getClass().getName(), "onCreate , found already load");
			return;
		}
		loaded = false;
		// Failures while reading extras or starting services are only printed, so setup goes on.
		try {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			String calledFrom = null;
			if (extras != null)
				calledFrom = extras.getString("CalledFrom");
			if (calledFrom != null) {
				Log.d(getClass().getName(), "onCreate get from flag = " + calledFrom.toString());
			} else {
				// Without a CalledFrom extra, any widget update service whose serviceRunning flag is
				// false is started again.
				if (!CMojiWidget4x2.serviceRunning) {
					Log.d(getClass().getName(), "onCreate, service4x2 down! restart service!");
					Intent serviceIntent = new Intent(this, CMojiWidget4x2$W42UpdateService.class);
					startService(serviceIntent);
				}
				if (!CMojiWidget4x1.serviceRunning) {
					Log.d(getClass().getName(), "onCreate, service4x1 down! restart service!");
					Intent serviceIntent = new Intent(this, CMojiWidget4x1$W41UpdateService.class);
					startService(serviceIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		// The application object is the CShareData that all screens share, so the values set below
		// are visible beyond this activity.
		this.shareData = ((CShareData) getApplicationContext());
		this.shareData.isVibrate = false;

		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		// Any orientation other than landscape or portrait leaves the earlier value in place.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");
			this.shareData.orientation = ProgressDirection.PD_HORIZONAL;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("info", "portrait");
			this.shareData.orientation = ProgressDirection.PD_VERTICAL;
		}
		this.shareData.setContext(this);
		Display display = getWindowManager().getDefaultDisplay();
		// screenWidth gets the display width and screenHeight the height; resolveScreenResolution
		// reads them in that order.
		this.shareData.screenWidth = display.getWidth();
		this.shareData.screenHeight = display.getHeight();
		Log.d("weatherapp-----------", "onCreate width = " + this.shareData.screenWidth + ", height = " + this.shareData.screenHeight);
		// Two preference wrappers are used: settings wraps the store named by
		// WeatherInfoConfig.infoKey (colours, cities, member id, widgets), and prefs is built from
		// the context and supplies the update and hour settings.
		SharedPreferences preferences = getSharedPreferences(WeatherInfoConfig.infoKey, MODE_PRIVATE);
		this.settings = new WidgetPrefs(preferences);
		WidgetPrefs prefs = new WidgetPrefs(this);
		this.shareData.autoUpdate = prefs.isAutoUpdate();
		this.shareData.updateInterval = prefs.getUpdateInterval();
		this.shareData.widgetColor = this.settings.getWidgetColor();
		this.shareData.accentColor = this.settings.getAccentColor();
		this.shareData.startHourIndex = prefs.getStartHour();
		this.shareData.endHourIndex = prefs.getEndHour();
		this.shareData.isPendingSave = prefs.isPendingSave();
		this.shareData.deviceInfo.imei = AppUtils.getImei(this);
		this.shareData.deviceInfo.osVersion = android.os.Build.VERSION.RELEASE;
		this.shareData.deviceInfo.model = android.os.Build.MODEL;
		CShareData.globalSetting = this.settings.getGlobalSetting();

		// Loads the nine city slots, 0 to 8, into the shared data.
		for (int i = 0; i < 9; i++) {
			settings.loadCity(this, i, this.shareData.getCity(i));
		}
		this.shareData.currentPage = this.settings.getCurrentPage();
		// An empty member id counts as unregistered; otherwise the id is copied onto the shared
		// data.
		if (this.settings.getMemberId().length() <= 0) {
			this.shareData.setState(SyncState.MS_UNREGISTED);
		} else {
			this.shareData.setState(SyncState.MS_REGISTED);
			this.shareData.memberId = this.settings.getMemberId();
		}
		String apn = AppUtils.getApnName();
		boolean wifi = AppUtils.isWifi(this);
		Log.d("##############", "connect apn = " + apn + ", use wifi = " + wifi);
		// WAP access points are only used when not on wifi
		if (("cmwap".equals(apn)) || ("uniwap".equals(apn))
				|| ("3gwap".equals(apn)) || ("ctwap".equals(apn))) {
			if (!wifi) {
				this.shareData.networkType = NetworkType.AT_CMWAP;
			} else {
				this.shareData.networkType = NetworkType.AT_UNKNOWN;
			}
		} else {
			this.shareData.networkType = NetworkType.AT_UNKNOWN;
		}

		// The resolution has to be known before ScreenLayoutBuilder and the surface view are
		// built, since both depend on it.
		this.shareData.resolutionType = PageSlideRenderer.resolveScreenResolution(shareData.screenWidth, shareData.screenHeight);
		this.layoutHelper = new ScreenLayoutBuilder(shareData.resolutionType);
		contentView = new WeatherSurfaceView(this, this);
		contentView.setId(10);
		setContentView(contentView);

		this.shareData.isNightMode = false;
		this.shareData.widget4x2Placed = false;
		// The widget flags are read from settings after the view is created.
		this.shareData.widget4x2Placed = this.settings.isWidget4x2Enabled();
		this.shareData.widget4x1Placed = false;
		this.shareData.widget4x1Placed = this.settings.isWidget4x1Enabled();
		logUserTime();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Items 1 to 8 are forwarded by id to contentView.onMenuAction. Group 1 (exit and back to
		// main) starts hidden, and its visibility is left to updateMenuVisibility.
		menu.add(2, 1, 0, R.string.mi_tag_refresh);
		menu.findItem(1).setIcon(R.drawable.ms_icon_refresh_00);

		menu.add(2, 2, 1, R.string.mi_tag_old_index);
		menu.findItem(2).setIcon(
				R.drawable.ms_icon_currentwarning_00);

		menu.add(Menu.NONE, 3, 2, R.string.mi_tag_diamond);
		menu.findItem(3).setIcon(
				R.drawable.ms_icon_jewel_00);

		menu.add(Menu.NONE, 4, 3, R.string.mi_tag_cloth_index);
		menu.findItem(4)
				.setIcon(R.drawable.ms_icon_clothing_00);

		menu.add(Menu.NONE, 5, 4, R.string.mi_tag_skins);
		menu.findItem(5).setIcon(R.drawable.ms_icon_skin_00);

		menu.add(Menu.NONE, 6, 5, R.string.mi_tag_about_us);
		menu.findItem(6).setIcon(R.drawable.ms_icon_help_00);

		menu.add(1, 7, 1, R.string.mi_tag_exit).setIcon(R.drawable.ms_icon_quit_00);
		menu.add(1, 8, 0, R.string.mi_tag_back_to_main).setIcon(R.drawable.ms_icon_refresh_00);

		menu.setGroupVisible(1, false);

		return true;
	}

	@Override
	public void onDestroy() {
		Log.d(getClass().getName(), "onDestroy ");
		// Drops the view and layout references when the activity is destroyed.
		this.contentView = null;
		this.layoutHelper = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed, so no options menu opens, unless both networkReady and
		// uiReady are true.
		if (keyCode == KeyEvent.KEYCODE_MENU && (!networkReady || !uiReady)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key-up event is swallowed under the same rule as key-down, so a half-handled menu
		// press never gets through.
		if (keyCode == KeyEvent.KEYCODE_MENU && (!networkReady || !uiReady)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		contentView.onMenuAction(item.getItemId());
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		Log.w(getClass().getName(), "onPause");
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to open, so the view can show or hide items to match
		// its state.
		contentView.updateMenuVisibility(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d("MainActivity", "onRestart");
		// Clears the inBackground mark that onStop sets.
		this.restarted = true;
		shareData.inBackground = false;
	}

	@Override
	protected void onStop() {
		Log.w(getClass().getName(), "onStop");
		// With keepAlive false, stopping ends the whole process through System.exit. Only
		// keepAlive true, or a sub-screen the main screen returns to, lets the activity stop normally.
		if (shareData.keepAlive || shareData.inSubActivity) {
			// Marks the app as in the background; onRestart clears this mark again.
			shareData.inBackground = true;
			super.onStop();
		} else {
			Log.w(getClass().getName(), "onStop finish()");
			shareData.isVibrate = false;
			super.onStop();
			// The process exits right after the normal stop callback, so nothing that depends on
			// later lifecycle calls will run.
			System.exit(0);
		}

	}

}
