/*
 * Holds, in the Application object, the state that screens, widgets and services share: nine
 * WeatherInfoHolder city slots, the page on screen, the sync state, widget and auto-update
 * settings, and the main screen's mode and pressed flags. onCreate fills every slot and publishes
 * the application as AppUtils.appContext, so context-free helpers work only after it has run.
 * Static fields hold the service host, which toggleHost swaps with the alternate one, and the
 * temp-file paths. Bitmaps the main screen draws repeatedly are decoded once into a cache keyed by
 * resource id, and decoded again if recycled.
 */
package com.dradenix.mjweathe;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The application object: the state that the main screen, the widgets and the other screens
 * share. Every caller reaches it through getApplicationContext().
 */
public class CShareData extends Application {

	/** Device facts sent with every request. */
	static final class DeviceInfo {
		String imei = "";
		/**
		 * The Build values are read when a DeviceInfo is created.
		 */
		String osVersion = android.os.Build.VERSION.RELEASE;
		String model = android.os.Build.MODEL;
		/** Location parameters of the last request, or "". */
		String location = "";
	}

	// The weather service's host; the alternate one is tried when a WAP gateway answers with a
	// page of its own.
	static String serverHost = "c.weather.example";
	private static String alternateHost = "api.weather.example";

	static String tempDataDir = "/sdcard/moji/tempdata/";
	/**
	 * Both paths are computed once, when the class loads; changing tempDataDir later does not move
	 * them.
	 */
	static String tempFilePath = tempDataDir + "1.dat";
	static String voiceAlarmFilePath = tempDataDir + "2.dat";
	/** True while the voice engine is idle. */
	static boolean voiceIdle = true;
	static String globalSetting = "";
	static DataHolder dataHolder = null;

	/**
	 * Nine fixed slots; onCreate fills each one, so afterwards no slot is null and an unused city
	 * is marked by its status.
	 */
	WeatherInfoHolder[] cities = new WeatherInfoHolder[9];
	/**
	 * Index into cities of the page on screen; the auto-share service uses it when the share city
	 * is set to -1.
	 */
	int currentPage = 0;
	ProgressDirection orientation = ProgressDirection.PD_VERTICAL;
	ScreenResolution resolutionType = ScreenResolution.SR_480_800;
	/** Display width and height. */
	int screenWidth = 480;
	int screenHeight = 800;
	DeviceInfo deviceInfo = new DeviceInfo();
	String memberId = "";
	private SyncState state = SyncState.MS_INIT;
	Handler handler = null;
	NetworkType networkType = NetworkType.AT_UNKNOWN;
	private Context context = null;
	private int firstEmptySlot = 0;

	// Auto-update settings: on, interval index, first and last hour index.
	boolean autoUpdate = true;
	int updateInterval = 3;
	int startHourIndex = 4;
	int endHourIndex = 4;
	boolean isPendingSave = false;
	// Widget look: tint, accent colour, digit colour, clock mode, background on/off, date form.
	int widgetColor = 0;
	int accentColor = 0;
	int digitColor = 1;
	int clockMode = 2;
	int backgroundMode = 0;
	int dateForm = 0;
	// Widgets placed: 4x1 and 4x2.
	boolean widget4x1Placed = false;
	boolean widget4x2Placed = false;
	boolean useWidget4x1 = false;
	boolean useWidget4x2 = false;
	/** The widgets' 24-hour clock. */
	boolean is24HourClock = false;
	int displayStyle = 0;
	String dataSource = "ORG";
	/** The display as "width*height" for the skin loader. */
	String screenSize = "480*800";
	/** The app version sent with the widgets' requests. */
	String appVersion = "";
	DisplaySettings skinScreen4x1 = null;
	DisplaySettings skinScreen4x2 = null;

	// The main screen's state.
	boolean isNightMode = false;
	boolean isVibrate = false;
	/** Keeps the process alive in MainActivity.onStop while another screen is in front. */
	boolean keepAlive = false;
	boolean inBackground = false;
	boolean isBusy = false;
	boolean indexRefreshing = false;
	boolean cityRefreshing = false;
	boolean syncInterrupted = false;
	boolean backPressed = false;
	boolean keepSurfaceState = false;
	boolean inSubActivity = false;
	boolean needFullRedraw = false;
	boolean editMode = false;
	boolean moveMode = false;
	boolean refreshPressed = false;
	boolean skinPressed = false;
	boolean indexButtonPressed = false;
	boolean itemPressed = false;
	int pressedItemIndex = -1;
	String noticeText = "";
	String noticeLink = "";
	/** Set when a skin was installed, applied or deleted: the installed-skin list reloads on its next restart. */
	boolean skinsChanged = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every slot is filled before anything can call getCity, which does no null check.
		for (int i = 0; i < cities.length; i++) {
			cities[i] = new WeatherInfoHolder(this);
		}
		context = this;
		// From here on, the AppUtils helpers without a Context parameter and getWeatherIconRes can
		// reach the resources.
		AppUtils.appContext = this;
	}

	public final WeatherInfoHolder getCity(int index) {
		// An index outside 0..8 throws ArrayIndexOutOfBoundsException.
		return cities[index];
	}

	/** Puts a new, empty holder in the slot: a holder moved to another slot stays intact. */
	public final void resetCity(int index) {
		cities[index] = new WeatherInfoHolder(this);
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final SyncState getState() {
		return state;
	}

	public final void setState(SyncState state) {
		this.state = state;
	}

	/** The first empty slot on the index view, as the index painter last saw it. */
	public final int getFirstEmptySlot() {
		return firstEmptySlot;
	}

	public final void setFirstEmptySlot(int slot) {
		firstEmptySlot = slot;
	}

	static void toggleHost() {
		// Swaps the two hosts, so calling it twice restores the first one.
		String host = serverHost;
		serverHost = alternateHost;
		alternateHost = host;
	}

	// The request key: its parts are not part of this code base, and the service asks for none.
	static String getKeyPartA() {
		return "";
	}

	static String getKeyPartB() {
		return "";
	}

	static String getKeyPartC() {
		return "";
	}

	static String getKeyPartD() {
		return "";
	}

	static String getKeyPartE() {
		return "";
	}

	final String getCityId() {
		return "";
	}

	/** Day between the city's sunrise and sunset, else 6:00 to 18:00. */
	static boolean isDaytime(WeatherInfoHolder city) {
		// "HH:mm" texts are zero-padded and fixed in width, so comparing them as strings orders
		// them like times: "05:59" sorts before "06:00".
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		String rise = "06:00";
		String set = "18:00";
		// Only five-character times are used; anything else, such as a missing sunrise, falls back
		// to 06:00 and 18:00.
		if (city != null && city.currentWeather.sunrise.length() == 5 && city.currentWeather.sunset.length() == 5) {
			rise = city.currentWeather.sunrise;
			set = city.currentWeather.sunset;
		}
		// Sunrise itself counts as day and sunset as night, so with the defaults 18:00 exactly is
		// night.
		return now.compareTo(rise) >= 0 && now.compareTo(set) < 0;
	}

	/** Clears the pressed marks of the city page. */
	final void resetFlags() {
		refreshPressed = false;
		skinPressed = false;
		indexButtonPressed = false;
		itemPressed = false;
		pressedItemIndex = -1;
	}

	/** Ends a refresh: no city is updating any more. */
	final void markUpdateDone() {
		for (WeatherInfoHolder city : cities) {
			if (city.status == UpdateState.ST_UPDATING) {
				// A city updated before keeps ST_OK; one never updated, with an empty updateTime,
				// goes back to ST_NEED_BE_UPDATE.
				city.status = city.updateTime.length() > 0 ? UpdateState.ST_OK : UpdateState.ST_NEED_BE_UPDATE;
			}
		}
	}

	/** Saves the order of the city slots. */
	final void saveState() {
		WidgetPrefs prefs = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, MODE_PRIVATE));
		for (int i = 0; i < cities.length; i++) {
			// Writes every slot, set or not, under its own index, so the stored order follows the
			// array.
			prefs.saveCity(i, cities[i]);
		}
	}

	/** The names of the set cities, in slot order. */
	final ArrayList<String> getCityNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (WeatherInfoHolder city : cities) {
			// ST_NOSET slots are skipped, so the list can hold fewer than nine names and its
			// positions need not match slot indexes.
			if (city.status != UpdateState.ST_NOSET) {
				names.add(city.cityName);
			}
		}
		return names;
	}

	/** The weather of the city in the slot as a text to share, today and the next days. */
	final String buildShareText(int slot, int days) {
		WeatherInfoHolder city = cities[slot];
		StringBuilder text = new StringBuilder();
		text.append(city.cityName).append("天气：");
		DayWeatherInfo now = city.currentWeather;
		if (!now.empty) {
			text.append("现在").append(now.weatherDesc).append("，").append(now.currentTemp).append("℃，")
				.append(now.windDirection).append(now.windPower).append("，湿度").append((int) now.humidity).append("%。");
		}
		// Stops at the requested count, at the end of the array or at the first empty forecast,
		// whichever comes first; a days value of 0 gives only the current weather.
		for (int i = 0; i < days && i < city.dailyForecasts.length; i++) {
			ForecastDayInfo day = city.dailyForecasts[i];
			if (day.empty) {
				break;
			}
			text.append(day.date).append(" ").append(day.highDesc);
			// Both halves are joined only when they differ, as in "晴转多云"; otherwise one is enough.
			if (!day.highDesc.equals(day.lowDesc)) {
				text.append("转").append(day.lowDesc);
			}
			// Temperatures are cut to whole degrees and written low to high.
			text.append("，").append((int) day.lowTemp).append("～").append((int) day.highTemp).append("℃，")
				.append(day.highWindDir).append(day.highWindPower).append("。");
		}
		return text.toString();
	}

	// The main screen's pictures, drawn many times a second, are decoded once. The banner and the
	// chart's line pictures are decoded on each call: the renderers recycle what they get there.
	private final android.util.SparseArray<Bitmap> pictures = new android.util.SparseArray<Bitmap>();

	/**
	 * Synchronized so that two threads cannot decode and store the same id at once; a recycled
	 * entry counts as missing and is replaced.
	 */
	private synchronized Bitmap decode(int id) {
		Bitmap picture = pictures.get(id);
		if (picture == null || picture.isRecycled()) {
			picture = decodeFresh(id);
			pictures.put(id, picture);
		}
		return picture;
	}

	private Bitmap decodeFresh(int id) {
		// Builds a new bitmap on every call, never cached, so the caller owns it.
		return BitmapFactory.decodeResource(getResources(), id);
	}

	final Bitmap getTabStripBitmap() {
		return decode(R.drawable.main_tab_strip);
	}

	final Bitmap getDotBitmap(boolean day) {
		return decode(day ? R.drawable.main_dot_day : R.drawable.main_dot_night);
	}

	final Bitmap getOtherDotBitmap(boolean day) {
		return decode(day ? R.drawable.main_dot_other_day : R.drawable.main_dot_other_night);
	}

	final Bitmap getPanelBitmap(boolean day) {
		return decode(day ? R.drawable.main_panel_day : R.drawable.main_panel_night);
	}

	final Bitmap getBannerBitmap(boolean day) {
		return decodeFresh(day ? R.drawable.main_back_day : R.drawable.main_back_night);
	}

	final Bitmap getTitleBitmap() {
		return decode(R.drawable.main_title);
	}

	final Bitmap getHighlightBitmap() {
		return decode(R.drawable.main_highlight);
	}

	final Bitmap getRefreshIcon() {
		return decode(R.drawable.main_refresh);
	}

	final Bitmap getRefreshPressedIcon() {
		return decode(R.drawable.main_refresh_pressed);
	}

	final Bitmap getSkinIcon() {
		return decode(R.drawable.main_skin);
	}

	final Bitmap getSkinPressedIcon() {
		return decode(R.drawable.main_skin_pressed);
	}

	final Bitmap getIndexIcon() {
		return decode(R.drawable.main_index);
	}

	final Bitmap getIndexPressedIcon() {
		return decode(R.drawable.main_index_pressed);
	}

	final Bitmap getAddCityIcon() {
		return decode(R.drawable.main_add_city);
	}

	final Bitmap getMaskBitmap() {
		return decode(R.drawable.main_mask);
	}

	final Bitmap getLocationIcon() {
		return decode(R.drawable.main_location);
	}

	final Bitmap getCellBackground() {
		return decode(R.drawable.main_cell_back);
	}

	final Bitmap getHighLineBitmap() {
		return decodeFresh(R.drawable.main_high_line);
	}

	final Bitmap getLowLineBitmap() {
		return decodeFresh(R.drawable.main_low_line);
	}

	final Bitmap getHighDotBitmap() {
		return decode(R.drawable.main_high_dot);
	}

	final Bitmap getLowDotBitmap() {
		return decode(R.drawable.main_low_dot);
	}

	/** Frame 0..17 of the busy spinner. */
	final Bitmap getSpinnerFrame(int frame) {
		Bitmap spinner = decode(R.drawable.main_spinner);
		Matrix turn = new Matrix();
		// 20 degrees per frame, so frames 0 to 17 make a full turn; each call creates a new bitmap
		// for the caller and leaves the cached source untouched.
		turn.setRotate(frame * 20, spinner.getWidth() / 2f, spinner.getHeight() / 2f);
		return Bitmap.createBitmap(spinner, 0, 0, spinner.getWidth(), spinner.getHeight(), turn, true);
	}

	final Bitmap getWeatherIcon(int iconCode) {
		return decode(getWeatherIconRes(iconCode));
	}

	/** The drawable of a weather icon code; an unknown code, such as -1, gets the "no data" icon. */
	static int getWeatherIconRes(int iconCode) {
		// Looks up a drawable named "w" plus the code, so code 3 looks up w3; getIdentifier
		// returns 0 when none exists. appContext must already be set.
		int id = AppUtils.appContext.getResources().getIdentifier("w" + iconCode, "drawable", AppUtils.appContext.getPackageName());
		return id != 0 ? id : R.drawable.w_n;
	}
}
