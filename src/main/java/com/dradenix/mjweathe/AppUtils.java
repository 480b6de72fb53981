/*
 * Gathers static helpers that screens, widgets and services call with no setup, apart from
 * appContext, which CShareData.onCreate fills and which getApnName and
 * CShareData.getWeatherIconRes depend on. Network and device queries read system services and fall
 * back to an empty text or null instead of throwing. Weather replies go to private files named
 * weatherCity<slot>.xml, so saveWeatherData and openWeatherFile must be given the same slot. The
 * date helpers convert between "yyyy-MM-dd", Chinese month-day texts, weekday names, lunar dates
 * and solar terms. When tryCommand declines a widget button, the caller falls back to
 * openClockUnlessHandled or openCalendarUnlessHandled.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Bitmap;
import android.icu.util.ChineseCalendar;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpHost;

/**
 * Helpers shared by the screens and the widgets: network state, device facts, the saved weather
 * files and the date texts.
 */
public final class AppUtils {
	/** The application, for the helpers that the callers give no Context. */
	static Context appContext = null;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is 0 and Saturday is 6.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Prefix of a lunar day chosen by its tens digit (day / 10), so day 8 gives "初", 15 gives "十"
	 * and 21 gives "廿".
	 */
	private static final String[] LUNAR_DAYS = { "初", "十", "廿", "三" };
	/**
	 * Indexed by the digit itself, so index 0 holds "十"; lunarText uses it for month numbers and
	 * for the units of a day.
	 */
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	static void log(int level, String tag, String text) {
		// Shifts the level up by two and clamps it to the range VERBOSE..ASSERT, so 0 maps to
		// VERBOSE and any level from 5 up, Log.WARN and Log.ERROR included, maps to ASSERT.
		Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + 2)), tag, text);
	}

	static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// True only when there is an active network and it reports itself connected; no active
		// network gives false.
		return info != null && info.isConnected();
	}

	static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Checks only the type of the active network, not whether that link is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The access point's name in lower case ("cmwap", "uniwap" ...), or "". */
	static String getApnName() {
		// Before CShareData.onCreate has set appContext there is nothing to ask, so the empty name
		// is returned.
		if (appContext == null) {
			return "";
		}
		NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || info.getExtraInfo() == null) {
			return "";
		}
		// For mobile links getExtraInfo carries the access point name; lower-casing it lets
		// callers compare it with lower-case names.
		return info.getExtraInfo().toLowerCase();
	}

	/** The access point's proxy as the system reports it, or null. */
	@SuppressWarnings("deprecation")
	static HttpHost getProxy() {
		String host = android.net.Proxy.getDefaultHost();
		// A null host means the system reports no proxy, and then no HttpHost is built.
		if (host == null) {
			return null;
		}
		return new HttpHost(host, android.net.Proxy.getDefaultPort());
	}

	static String getImei(Context context) {
		try {
			// Without the phone permission getDeviceId can throw a SecurityException; that case
			// and a null id both give an empty text.
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The last known position as "latitude,longitude", or "". */
	static String getLocation(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Reads only the network provider's cached fix and requests no new one, so a device
			// that has never located itself gives an empty text.
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				return location.getLatitude() + "," + location.getLongitude();
			}
		} catch (RuntimeException e) {
			log(Log.WARN, "AppUtils", "no location: " + e);
		}
		return "";
	}

	/** The position as a request parameter starting with "&", or "". */
	static String getLocationInfo(Context context) {
		String location = getLocation(context);
		// For example, "lat,lon" becomes "&Location=lat,lon", ready to append to a query string.
		return location.length() > 0 ? "&Location=" + location : "";
	}

	/** Writes the reply's lines after the status line to files/weatherCity<slot>.xml. */
	static boolean saveWeatherData(Context context, List<String> lines, int slot) {
		try {
			// Mode 0 is private and truncates, so each save replaces the slot's previous file; the
			// text is written as UTF-8.
			Writer out = new OutputStreamWriter(context.openFileOutput("weatherCity" + slot + ".xml", 0), "UTF-8");
			// Starting at 1 drops lines.get(0), the status line; a list with a single line writes
			// an empty file and still returns true.
			for (int i = 1; i < lines.size(); i++) {
				out.write(lines.get(i));
				out.write("\n");
			}
			out.close();
			return true;
		} catch (Exception e) {
			log(Log.ERROR, "AppUtils", "weather file " + slot + ": " + e);
			return false;
		}
	}

	static FileInputStream openWeatherFile(Context context, int slot) {
		try {
			// A missing file, such as one for a slot never saved, gives null rather than an
			// exception, so callers must check for null.
			return context.openFileInput("weatherCity" + slot + ".xml");
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves the screenshot to files/temp.jpg for sharing. */
	static boolean saveScreenshot(Bitmap bitmap, Context context) {
		try {
			java.io.OutputStream out = context.openFileOutput("temp.jpg", 0);
			// JPEG at quality 80; the result is compress's own success flag.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return saved;
		} catch (Exception e) {
			return false;
		}
	}

	static InputStream openStream(String url, Context context) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Both waits are capped at 20 seconds; a timeout lands in the catch below and gives
			// null.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// Any status other than 200 gives null; a returned stream belongs to the caller, who
			// must close it.
			if (connection.getResponseCode() == 200) {
				return connection.getInputStream();
			}
		} catch (Exception e) {
			log(Log.WARN, "AppUtils", "open " + url + ": " + e);
		}
		return null;
	}

	private static Date parseDate(String date) {
		try {
			// Text that does not match the pattern gives null, so the callers can fall back.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** "yyyy-MM-dd" as "12月16日", with the year in front when withYear. */
	static String formatDate(String date, boolean withYear) {
		Date day = parseDate(date);
		if (day == null) {
			// Unparseable input comes back unchanged, so the caller always has something to show.
			return date;
		}
		// Month and day carry no leading zero: month 12, day 6 gives "12月6日", or with withYear the
		// year and "年" in front.
		return new SimpleDateFormat(withYear ? "yyyy年M月d日" : "M月d日").format(day);
	}

	/** "星期三" as "周三". */
	static String formatWeekday(String weekday) {
		return weekday.replace("星期", "周");
	}

	/** The weekday of a date that formatDate gave, or the text itself. */
	static String getWeekdayOfDate(String text) {
		// The patterns are tried in order and the first one that parses decides the weekday; if
		// none parses, the input comes back unchanged.
		for (String pattern : new String[] { "yyyy年M月d日", "M月d日", "yyyy-MM-dd" }) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new SimpleDateFormat(pattern).parse(text));
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK.
				return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			} catch (Exception e) {
				// next pattern
			}
		}
		return text;
	}

	/** "" when the stored day is today, else the stored day as "MM-dd". */
	static String formatSyncDate(String today, String stored) {
		// Fewer than ten characters cannot hold "yyyy-MM-dd", so null or short values are shown
		// like today, as an empty text.
		if (stored == null || stored.length() < 10 || today.equals(stored)) {
			return "";
		}
		// Characters 5 to 9 are the month and day, so "yyyy-MM-dd" yields "MM-dd".
		return stored.substring(5, 10);
	}

	/** The system's 24-hour clock setting. */
	static boolean is24HourClock(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/** Calendar.DAY_OF_WEEK as "星期X". */
	static String getWeekLabel(int dayOfWeek) {
		// Adding 6 and taking mod 7 maps 1 (Sunday) to 0 and 7 (Saturday) to 6; a 0 would also
		// give Saturday.
		return WEEK[(dayOfWeek + 6) % 7];
	}

	/** A forecast's weekday ("星期三" or "周三") as "星期三". */
	static String getWeekdayName(String weekday) {
		// "周三" becomes "星期三", and a text already using "星期" passes through unchanged.
		return weekday.replace("周", "星期");
	}

	/** The lunar month and day of a "yyyy-MM-dd" date, e.g. "十一月初八". */
	static String getLunarDate(String date) {
		Date day = parseDate(date);
		if (day == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		return lunarText(calendar);
	}

	static String lunarText(Calendar calendar) {
		// ChineseCalendar counts months from 0, hence the +1; a leap month is flagged in its own
		// field rather than by a different month number.
		ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
		int month = lunar.get(ChineseCalendar.MONTH) + 1;
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		// Month 1 gives "正", 2 to 9 their digit, 10 gives "十", and 11 and 12 give "十一" and "十二"
		// through DIGITS[month - 10].
		String monthText = month == 1 ? "正" : month <= 10 ? (month == 10 ? "十" : DIGITS[month]) : "十" + DIGITS[month - 10];
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			// A leap month carries the same number as the month before it, so "闰" is put in front
			// to tell the two apart.
			monthText = "闰" + monthText;
		}
		// Days 10 and 20 need fixed texts because the tens-plus-units rule would give "十十" and
		// "廿十"; other days use the tens prefix and the units digit, so 8 gives "初八" and 21 gives
		// "廿一".
		String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
				: LUNAR_DAYS[day / 10] + DIGITS[day % 10];
		return monthText + "月" + dayText;
	}

	/**
	 * Runs the command the user chose for a widget button (slot of layout "4x1" or "4x2") or, with
	 * layout null, for a fast-loader slot: "none" opens the custom loader, "updatenow", "voice",
	 * "9grid" or "package|activity". False when the slot is set to "default" or its app cannot be
	 * started; the caller then does the button's own job.
	 */
	static boolean tryCommand(Context context, int slot, WidgetPrefs prefs, String layout) {
		// The command is one stored string. split takes a regex, so "|" is escaped; the package
		// lands in parts[0] and the activity in parts[1], and the keywords contain no "|".
		String[] parts = (layout == null ? prefs.getSlotCommand(slot) : prefs.getSlotCommandForLayout(slot, layout))
				.split("\\|");
		// Only parts[0] is compared, so a keyword followed by "|..." still matches.
		if (parts[0].equals("default")) {
			return false;
		} else if (parts[0].equals("none")) {
			android.content.Intent intent = new android.content.Intent(context, CCustomLoaderActivity.class);
			intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (parts[0].equals("updatenow")) {
			// The button's own widget; from the fast loader each placed one.
			if ("4x1".equals(layout) || layout == null && prefs.isWidget4x1Enabled()) {
				updateNow(context, CMojiWidget4x1$W41UpdateService.class);
			}
			if ("4x2".equals(layout) || layout == null && prefs.isWidget4x2Enabled()) {
				updateNow(context, CMojiWidget4x2$W42UpdateService.class);
			}
		} else if (parts[0].equals("voice")) {
			playVoiceReport(context);
		} else if (parts[0].equals("9grid")) {
			android.content.Intent intent = new android.content.Intent(context, CFastLoaderActivity.class);
			intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			try {
				android.content.Intent intent = new android.content.Intent();
				// A stored value with no "|" has no parts[1]; the resulting
				// ArrayIndexOutOfBoundsException is caught below and gives false, as an
				// uninstalled app does.
				intent.setClassName(parts[0], parts[1]);
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_MAIN);
				context.startActivity(intent);
			} catch (Exception e) {
				log(Log.WARN, "AppUtils", "command " + slot + "_" + layout + ": " + e);
				return false;
			}
		}
		return true;
	}

	private static void updateNow(Context context, Class<?> service) {
		// The empty action given here is replaced by setAction below; only the final action
		// reaches the service.
		android.content.Intent intent = new android.content.Intent("");
		intent.setClass(context, service);
		intent.setAction("com.dradenix.mjweathe.widget.update.now");
		context.startService(intent);
	}

	// Alarm clock and calendar apps of the known makers, tried in this order.
	private static final String[][] CLOCKS = { { "com.android.deskclock", "com.android.deskclock.AlarmClock" },
			{ "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
			{ "com.android.alarmclock", "com.android.alarmclock.AlarmClock" },
			{ "com.google.android.deskclock", "com.android.deskclock.AlarmClock" },
			{ "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" } };
	private static final String[][] CALENDARS = { { "com.android.calendar", "com.android.calendar.LaunchActivity" },
			{ "com.google.android.calendar", "com.android.calendar.LaunchActivity" },
			{ "com.htc.calendar", "com.htc.calendar.MonthActivity" } };

	/** Starts the first of the apps that is installed; none at all starts nothing. */
	private static void startFirstInstalled(Context context, String[][] apps) {
		// Order matters: the first entry whose activity resolves is started and the rest are
		// skipped.
		for (String[] app : apps) {
			try {
				// getActivityInfo throws NameNotFoundException when the package or activity is
				// absent, which moves the loop on to the next entry.
				context.getPackageManager().getActivityInfo(new android.content.ComponentName(app[0], app[1]), 0);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				continue;
			}
			android.content.Intent intent = new android.content.Intent();
			intent.setClassName(app[0], app[1]);
			intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
	}

	/** The left top widget button: opens the alarm clock unless its own command ran. */
	static void openClockUnlessHandled(Context context, boolean handled) {
		// handled is what tryCommand returned for this button; true means the user's own command
		// already ran.
		if (!handled) {
			startFirstInstalled(context, CLOCKS);
		}
	}

	/** The right widget button: opens the calendar unless its own command ran. */
	static void openCalendarUnlessHandled(Context context, boolean handled) {
		if (!handled) {
			startFirstInstalled(context, CALENDARS);
		}
	}

	/**
	 * Tells of a notice the server sent with the weather (status 5 or 7) in the status bar; a tap
	 * opens the main screen, which shows it in full.
	 */
	@SuppressWarnings("deprecation")
	static void showNoticeText(Context context, String text) {
		android.app.NotificationManager manager = (android.app.NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The text serves as both the ticker and the notification body.
		android.app.Notification notice = new android.app.Notification(R.drawable.notification, text,
				System.currentTimeMillis());
		android.app.PendingIntent open = android.app.PendingIntent.getActivity(context, 0,
				new android.content.Intent(context, MainActivity.class), 0);
		notice.setLatestEventInfo(context, "晴空天气提示", text, open);
		// The id is always 0, so a new notice replaces the previous one instead of stacking up.
		manager.notify(0, notice);
	}

	/** Has the voice service read the weather aloud now. */
	static void playVoiceReport(Context context) {
		android.content.Intent intent = new android.content.Intent(context, CVAutoVoiceService.class);
		intent.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.now");
		context.startService(intent);
	}

	/**
	 * The twenty-four terms in calendar order from January, two per month, matching TERM_C index
	 * for index.
	 */
	private static final String[] TERMS = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
			"芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至" };
	/**
	 * One constant per term, in the same order as TERMS.
	 */
	private static final double[] TERM_C = { 5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04,
			5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94 };

	/** The solar term that falls on the date (this century's day formula), or "". */
	static String getSolarTerm(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only the last two digits of the year enter the formula.
		int y = calendar.get(Calendar.YEAR) % 100;
		int month = calendar.get(Calendar.MONTH);
		// MONTH is 0-based, so month m checks terms 2m and 2m+1, the two that can fall in it.
		for (int i = month * 2; i < month * 2 + 2; i++) {
			// For January and February the leap-day count uses the previous year, since no leap
			// day of the current year has passed yet.
			int leap = (month < 2 ? y - 1 : y) / 4;
			// Example: with y = 10 in January, 10 * 0.2422 + 5.4055 = 7.83, truncated to 7, minus
			// (10 - 1) / 4 = 2 gives day 5 for 小寒.
			if ((int) (y * 0.2422 + TERM_C[i]) - leap == calendar.get(Calendar.DAY_OF_MONTH)) {
				return TERMS[i];
			}
		}
		return "";
	}
}
