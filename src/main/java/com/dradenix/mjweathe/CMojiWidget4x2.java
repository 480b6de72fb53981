/*
 * Renders a 4x2 home-screen clock and weather widget and fetches the forecast it shows. Broadcasts
 * arrive at onReceive and onUpdate. These call initialize, which loads cities, colours and the
 * skin into the shared CShareData application object once per process, and then build RemoteViews
 * through buildRemoteViews. The built-in ORG source sets clock digits as drawable resources and
 * draws its text into one bitmap. A skin source paints one reused canvas bitmap in turn into time,
 * background and text layers, each saved as a PNG in app storage and shown by uri. doAutoUpdate
 * downloads and parses the weather, while shouldUpdateNow and getNextUpdateDelay use failure
 * counts, timestamps and an hour window to decide when to try again.
 */
package com.dradenix.mjweathe;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class CMojiWidget4x2 extends AppWidgetProvider {

	/**
	 * Preferences read from the infoKey shared preferences, set on the first run of initialize;
	 * the button handlers in onReceive read them, so they stay null until initialize has run once.
	 */
	private static WidgetPrefs prefs = null;
	/**
	 * Second preferences object, built from the context itself, that supplies the auto-update
	 * switch, interval, hour window and pending-save setting to initialize.
	 */
	private static WidgetPrefs appPrefs = null;

	/**
	 * Set when the widget is removed and cleared again by onUpdate and by the APPWIDGET_UPDATE
	 * broadcast.
	 */
	public static boolean deleted = false;

	/**
	 * A receiver instance is created for each broadcast, so anything that must outlive one
	 * broadcast is kept in the static fields below rather than in instance fields.
	 */
	public CMojiWidget4x2() {
		AppUtils.log(1, "********widget4x2*********",
				"CMojiWidget4x2");
	}

	private static Bitmap sharedBitmap = null;
	/**
	 * Set by initSkin when a skin other than ORG is chosen while external storage is not mounted;
	 * buildRemoteViewsFull then runs initSkin once more and clears the flag.
	 */
	private static boolean skinLoadPending = false;

	/**
	 * Application-wide data holder taken from the application context by initialize; every render
	 * and update method reads it, so initialize must run before any of them.
	 */
	static CShareData shareData = null;
	/**
	 * Stays WS_INIT until initialize has loaded preferences and cities; after that initialize
	 * skips its loading block. No method here sets it back to WS_INIT.
	 */
	static WeatherSyncState state = WeatherSyncState.WS_INIT;

	/**
	 * Page index of the city being refreshed by doAutoUpdate; it also names the file the
	 * downloaded weather is saved to and read back from.
	 */
	private static int lastCityId = 0;

	private static int counterK = 0;

	/**
	 * Each toggle flips between 0 and 1 just before its layer is written, so the files bkg42,
	 * bkgc42, time42, bkgmask42 and texto42 get a 0 or 1 suffix, and the view is set to a uri that
	 * differs from the one it had after the last redraw of that layer.
	 */
	private static int bkgToggle = 0;
	private static int bkgcToggle = 0;

	private static int timeToggle = 0;
	private static int bkgMaskToggle = 0;
	private static int textoToggle = 0;

	private static int counterQ = 0;

	/**
	 * Airplane-mode state read from system settings on the AIRPLANE_MODE broadcast; while true,
	 * shouldUpdateNow returns false and a connectivity change starts no update.
	 */
	private static boolean planeMode = false;

	/**
	 * Checked by onReceive after every broadcast; when it is false the update service is started
	 * again.
	 */
	static public boolean serviceRunning = false;
	/**
	 * Last time the clock was drawn for, in different units per path: buildRemoteViewsFull stores
	 * the time without its last minute digit, such as 143 for 14:37, while
	 * buildRemoteViewsNoPosition stores the full HHmm value, 1437.
	 */
	private static int lastTimeValue = 0;

	private Bitmap bitmap = null;
	/**
	 * Day of month at the last render; a change forces the weather part to be drawn again, so the
	 * date and forecast text move on to the new day without a forced city load.
	 */
	private static int lastDay = 0;
	private static int lastMinute = 0;
	/**
	 * Scratch bitmap reused for every layer in both render paths. It is created on first use with
	 * a size picked from displayStyle and released only by initSkin, so whichever path creates it
	 * first after a skin load sets its size.
	 */
	private static Bitmap canvasBitmap = null;

	/**
	 * Set by requestBkgRedraw; buildRemoteViewsFull then draws the background layer once more and
	 * clears the flag.
	 */
	static boolean forceBkgRedraw = false;
	private static Dialog dialog = null;

	/**
	 * widgetColor that the background or mask was last drawn with. Both render paths compare it
	 * with the current colour so that a colour change causes exactly one redraw.
	 */
	private static int lastColor = 0;
	/**
	 * Text colour of the ORG layout, set to white again on every text redraw.
	 */
	private static int textColor = 0;

	static boolean updateRequested = false;
	static BroadcastReceiver screenReceiver = null;

	/**
	 * Read by the connectivity handler; while true, a network change does not start another
	 * update.
	 */
	static boolean updating = false;
	static Thread updateThread = null;
	static boolean screenOffFlag = false;
	static boolean needExit = false;

	/**
	 * Maps a digit from 0 to 9 to its drawable: mode 1 picks the resources with the w suffix, and
	 * mode 0 or any other mode picks the plain ones. A digit outside 0 to 9 matches no case and
	 * returns 0.
	 */
	private static int digitResource(int digit, int mode) {
		int res = 0;
		boolean isWhite = false;

		if (mode == 0) {
			isWhite = false;
		} else if (mode == 1) {
			isWhite = true;
		}

		switch (digit) {
		case 0:
			if (isWhite)
				res = R.drawable.n0w;
			else
				res = R.drawable.n0;
			break;
		case 1:
			if (isWhite)
				res = R.drawable.n1w;
			else
				res = R.drawable.n1;
			break;
		case 2:
			if (isWhite)
				res = R.drawable.n2w;
			else
				res = R.drawable.n2;
			break;
		case 3:
			if (isWhite)
				res = R.drawable.n3w;
			else
				res = R.drawable.n3;
			break;
		case 4:
			if (isWhite)
				res = R.drawable.n4w;
			else
				res = R.drawable.n4;
			break;
		case 5:
			if (isWhite)
				res = R.drawable.n5w;
			else
				res = R.drawable.n5;
			break;
		case 6:
			if (isWhite)
				res = R.drawable.n6w;
			else
				res = R.drawable.n6;
			break;
		case 7:
			if (isWhite)
				res = R.drawable.n7w;
			else
				res = R.drawable.n7;
			break;
		case 8:
			if (isWhite)
				res = R.drawable.n8w;
			else
				res = R.drawable.n8;
			break;
		case 9:
			if (isWhite)
				res = R.drawable.n9w;
			else
				res = R.drawable.n9;
			break;
		}
		return res;
	}

	/**
	 * Returns the weather code for the day or night icon of forecast day 1 to 5, or -1 when that
	 * slot has no data. Array indexes shift with the hour. From 08:00 to 17:59, day n reads
	 * dailyForecasts[n-1]. From 18:00, while the current date still equals the first forecast
	 * date, the day icon reads [n-1] and the night icon reads [n], so night 5 returns -1. At other
	 * hours day 1 shows the current weather with its night from [0], and a later day n uses [n-2]
	 * by day and [n-1] by night; at 06:00, day 3 reads [1] and night 3 reads [2].
	 */
	private static int forecastIconId(WeatherInfoHolder tempInfo, int day,
			boolean isNight) {
		int res = -1;
		if (tempInfo.currentWeather.hour < 18
				&& tempInfo.currentWeather.hour >= 8) {
			if (day > 5) {
				res = -1;
			} else {
				if (isNight) {
					res = tempInfo.dailyForecasts[day - 1].nightWeatherCode;
				} else {
					res = tempInfo.dailyForecasts[day - 1].weatherCode;
				}
			}
		} else {
			if (tempInfo.currentWeather.hour >= 18
					&& tempInfo.currentWeather.date
							.equals(tempInfo.dailyForecasts[0].date)) {
				if (day > 5 || day == 0 || (isNight && day == 5)) {
					res = -1;
				} else {
					if (isNight) {
						res = tempInfo.dailyForecasts[day].nightWeatherCode;
					} else {
						res = tempInfo.dailyForecasts[day - 1].weatherCode;
					}
				}
			} else {
				if (day == 1) {
					if (isNight) {
						res = tempInfo.dailyForecasts[0].nightWeatherCode;
					} else {
						res = tempInfo.currentWeather.weatherCode;
					}
				} else {
					if (day > 5) {
						res = -1;
					} else {
						if (isNight) {
							res = tempInfo.dailyForecasts[day - 1].nightWeatherCode;
						} else {
							res = tempInfo.dailyForecasts[day - 2].weatherCode;
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Decodes a bundled image through its raw stream with no options, so the bitmap keeps the
	 * file's pixel size and is not scaled for screen density as decodeResource would do.
	 */
	private static Bitmap loadRawBitmap(Context context, int id) {
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(id));
	}

	/**
	 * Loads the colon image. With useDefault it takes the bundled colon_b for color 0 and colon_w
	 * for any other color. From a skin it reads colon_b.png or colon_w.png from the skin folder on
	 * external storage, tries the other colour's file if that one is missing, and falls back to
	 * the bundled w_n image last.
	 */
	private static Bitmap loadColonBitmap(Context context, boolean useDefault,
			String skinFolder, int color) {
		Bitmap tempBitmap = null;

		if (useDefault) {
			if (color == 0) {
				tempBitmap = loadRawBitmap(context, R.drawable.colon_b);
			} else {
				tempBitmap = loadRawBitmap(context, R.drawable.colon_w);
			}

		} else {
			if (color == 0) {
				// The skinFolder passed in is shareData.dataSource, so each skin has its own
				// subfolder under the moji folder on the card.
				tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
						+ skinFolder + "//colon_b.png");

			} else if (color == 1) {
				tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
						+ skinFolder + "//colon_w.png");
			}

			// fall back to the other colour of the skin
			if (null == tempBitmap) {
				// A color other than 0 or 1 reads no file in either step and ends on w_n.
				if (color == 1) {
					tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
							+ skinFolder + "//colon_b.png");
				} else if (color == 0) {
					tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
							+ skinFolder + "//colon_w.png");
				}
			}

			if (null == tempBitmap) {
				tempBitmap = loadRawBitmap(context, R.drawable.w_n);
			}

		}

		return tempBitmap;
	}

	/**
	 * Same lookup order as loadColonBitmap for one digit. Bundled images come from digitResource;
	 * skin files are n<digit>.png for color 0 and nw<digit>.png for any other color. For digit 7
	 * with color 1 it reads nw7.png, then n7.png, then falls back to w_n.
	 */
	private static Bitmap loadDigitBitmap(Context context, boolean useDefault,
			String skinFolder, int digit, int color) {
		Bitmap tempBitmap = null;

		if (useDefault) {
			if (color == 0) {
				tempBitmap = loadRawBitmap(context, digitResource(digit, 0));
			} else {
				tempBitmap = loadRawBitmap(context, digitResource(digit, 1));
			}

		} else {
			if (color == 0) {
				tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
						+ skinFolder + "//n" + digit + ".png");
			} else {
				tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
						+ skinFolder + "//nw" + digit + ".png");
			}

			if (null == tempBitmap) {
				if (color == 1) {
					tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
							+ skinFolder + "//n" + digit + ".png");
				} else {
					tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
							+ skinFolder + "//nw" + digit + ".png");
				}
			}

			if (null == tempBitmap) {
				tempBitmap = loadRawBitmap(context, R.drawable.w_n);
			}
		}

		return tempBitmap;
	}

	/**
	 * Loads the 4x2 background, or its alpha mask when isMask is set, from the bundled images when
	 * useDefault is set. A skin provides only widget_4x2_bkg.png, which is returned for both
	 * requests, and a missing file gives the bundled w_n image.
	 */
	private static Bitmap loadBackgroundBitmap(Context context,
			boolean useDefault, String skinFolder, boolean isMask) {
		Bitmap tempBitmap = null;
		if (useDefault) {
			if (!isMask) {
				tempBitmap = loadRawBitmap(context, R.drawable.widget_4x2_bkg);
			} else {
				tempBitmap = loadRawBitmap(context,
						R.drawable.widget_4x2_bkg_mask);
			}
		} else {
			tempBitmap = BitmapFactory.decodeFile("//sdcard//moji//"
					+ skinFolder + "//widget_4x2_bkg.png");

			if (null == tempBitmap) {
				tempBitmap = loadRawBitmap(context, R.drawable.w_n);
			}
		}

		return tempBitmap;
	}

	/**
	 * Entry point for every redraw: it loads the shared state if needed and then picks the layout
	 * by data source. forceLoadCity redraws the weather parts even when the day has not changed.
	 * isTimeUpdate also lets skin text templates be filled again; only buildRemoteViewsFull reads
	 * it.
	 */
	public static RemoteViews buildRemoteViews(Context context, boolean forceLoadCity, boolean isTimeUpdate) {
		RemoteViews views = null;

		CMojiWidget4x2.initialize(context);
		if ("ORG".equals(CMojiWidget4x2.shareData.dataSource)) {
			views = buildRemoteViewsNoPosition(context, forceLoadCity);
		} else {
			views = buildRemoteViewsFull(context, forceLoadCity, isTimeUpdate);
		}
		return views;
	}

	/**
	 * Fills a skin's text template by replacing $-placeholders with date, lunar date, time and
	 * weather values. Each placeholder goes through replaceFirst, so only its first occurrence in
	 * the template is filled and later repeats stay as they are. The forecast placeholders $w_fd1
	 * to $w_fd5 follow the same hour-based index shift as forecastIconId, so text and icons
	 * describe the same days.
	 */
	private static String applyTemplate(WeatherInfoHolder tempInfo, String template) {
		Date today = new Date();
		// 取得自定义的文字信息

		Calendar cNow = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; getWeekLabel turns that
		// number into the label text.
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		String newStr = template;
		// The three short date styles differ only in separator and unit: type1 uses month and day
		// characters, type2 MM-dd and type3 MM/dd.
		SimpleDateFormat formatDate1 = new SimpleDateFormat("MM月dd日");
		newStr = newStr.replaceFirst("\\$date_short_type1", formatDate1
				.format(today));
		SimpleDateFormat formatDate2 = new SimpleDateFormat("MM-dd");
		newStr = newStr.replaceFirst("\\$date_short_type2", formatDate2
				.format(today));
		SimpleDateFormat formatDate3 = new SimpleDateFormat("MM/dd");
		newStr = newStr.replaceFirst("\\$date_short_type3", formatDate3
				.format(today));

		LunarCalendar lunarC = new LunarCalendar(cNow);
		newStr = newStr.replaceFirst("\\$date_nl", lunarC.toText());
		newStr = newStr.replaceFirst("\\$date_jq", AppUtils.getSolarTerm(today));
		newStr = newStr.replaceFirst("\\$week", AppUtils.getWeekLabel(weekDay));
		SimpleDateFormat formatDate4 = new SimpleDateFormat("HH点mm分");
		newStr = newStr.replaceFirst("\\$time_type1", formatDate4
				.format(today));
		SimpleDateFormat formatDate5 = new SimpleDateFormat("HH:mm");

		newStr = newStr.replaceFirst("\\$time_type2", formatDate5
				.format(today));
		// Current-condition placeholders come straight from currentWeather; humidity is cast to
		// int, so 63.8 is shown as 63.
		newStr = newStr.replaceFirst("\\$w_cd_temp_type1", String
				.valueOf(tempInfo.currentWeather.currentTemp));
		newStr = newStr.replaceFirst("\\$w_cd_desp",
				tempInfo.currentWeather.weatherDesc);
		newStr = newStr.replaceFirst("\\$w_cd_date",
				tempInfo.currentWeather.date);
		newStr = newStr.replaceFirst("\\$w_cd_time",
				tempInfo.currentWeather.updateTime);
		newStr = newStr.replaceFirst("\\$w_cd_update_time",
				tempInfo.updateDate + " " + tempInfo.updateTime);
		newStr = newStr.replaceFirst("\\$w_cd_Humidity", String
				.valueOf((int) (tempInfo.currentWeather.humidity)));
		newStr = newStr.replaceFirst("\\$w_cd_uv",
				tempInfo.currentWeather.uvIndex);
		// Wind is the direction text followed directly by the level and a level suffix, with no
		// space between them.
		newStr = newStr.replaceFirst("\\$w_cd_wind",
				tempInfo.currentWeather.windDirection
						+ tempInfo.currentWeather.windLevel + "级");

		newStr = newStr.replaceFirst("\\$city_name", tempInfo.cityName);

		// From 08:00 to 17:59 today's high and low fill the two half-day temperatures, and
		// forecast day i takes every field from dailyForecasts[i-1].
		if (tempInfo.currentWeather.hour < 18 && tempInfo.currentWeather.hour >= 8) {
			newStr = newStr.replaceFirst("\\$w_00_12_temp", String
					.valueOf((int) (tempInfo.dailyForecasts[0].highTemp)));

			newStr = newStr.replaceFirst("\\$w_12_24_temp", String
					.valueOf((int) (tempInfo.dailyForecasts[0].lowTemp)));

			for (int i = 1; i <= 5; i++) {
				newStr = newStr.replaceFirst("\\$w_fd" + (i) + "_day_desp",
						tempInfo.dailyForecasts[i - 1].highDesc);
				newStr = newStr.replaceFirst("\\$w_fd" + (i) + "_night_desp",
						tempInfo.dailyForecasts[i - 1].lowDesc);

				newStr = newStr.replaceFirst("\\$w_fd" + i + "_date_type1",
						tempInfo.dailyForecasts[i - 1].date);

				newStr = newStr.replaceFirst("\\$w_fd" + i + "_date_type2",
						AppUtils
								.getLunarDate(tempInfo.dailyForecasts[i - 1].date));

				newStr = newStr.replaceFirst("\\$w_fd" + i + "_week", AppUtils
						.getWeekdayName(tempInfo.dailyForecasts[i - 1].weekDay));

				newStr = newStr.replaceFirst("\\$w_fd" + i + "_day_temp", String
						.valueOf((int) (tempInfo.dailyForecasts[i - 1].highTemp)));

				newStr = newStr
						.replaceFirst(
								"\\$w_fd" + i + "_night_temp",
								String
										.valueOf((int) (tempInfo.dailyForecasts[i - 1].lowTemp)));
			}
		} else {
			// In the evening while the first forecast is still for today, day fields stay on [i-1]
			// but night fields move to [i]. Night 5 therefore has no source and gets a fixed
			// placeholder text and an empty temperature.
			if (tempInfo.currentWeather.hour >= 18
					&& tempInfo.currentWeather.date
							.equals(tempInfo.dailyForecasts[0].date)) {
				newStr = newStr.replaceFirst("\\$w_00_12_temp", String
						.valueOf((int) (tempInfo.dailyForecasts[0].highTemp)));

				// The 12–24 temperature takes the second forecast's low here, matching the shifted
				// night fields.
				newStr = newStr.replaceFirst("\\$w_12_24_temp", String
						.valueOf((int) (tempInfo.dailyForecasts[1].lowTemp)));

				for (int i = 1; i <= 5; i++) {
					newStr = newStr.replaceFirst("\\$w_fd" + i + "_day_desp",
							tempInfo.dailyForecasts[i - 1].highDesc);
					if (i < 5) {
						newStr = newStr
								.replaceFirst("\\$w_fd" + i + "_night_desp",
										tempInfo.dailyForecasts[i].lowDesc);
						newStr = newStr
								.replaceFirst(
										"\\$w_fd" + i + "_night_temp",
										String
												.valueOf((int) (tempInfo.dailyForecasts[i].lowTemp)));
					} else {
						newStr = newStr.replaceFirst("\\$w_fd" + i
								+ "_night_desp", "暂无");
						newStr = newStr.replaceFirst("\\$w_fd" + i
								+ "_night_temp", "");
					}

					newStr = newStr.replaceFirst("\\$w_fd" + i + "_date_type1",
							tempInfo.dailyForecasts[i - 1].date);

					newStr = newStr.replaceFirst("\\$w_fd" + i + "_date_type2",
							AppUtils
									.getLunarDate(tempInfo.dailyForecasts[i - 1].date));

					newStr = newStr.replaceFirst("\\$w_fd" + i + "_week",
							AppUtils
									.getWeekdayName(tempInfo.dailyForecasts[i - 1].weekDay));

					newStr = newStr
							.replaceFirst(
									"\\$w_fd" + i + "_day_temp",
									String
											.valueOf((int) (tempInfo.dailyForecasts[i - 1].highTemp)));

				}
			} else {
				// At the remaining hours, before 08:00 or in the evening once the first forecast
				// date no longer matches the current date, day 1 is built from currentWeather with
				// its night from [0]. Days 2 to 5 take day fields from [i-2] and night fields from
				// [i-1], so day 3 reads [1] by day and [2] by night.
				newStr = newStr.replaceFirst("\\$w_fd1_day_desp",
						tempInfo.currentWeather.weatherDesc);
				newStr = newStr.replaceFirst("\\$w_fd1_night_desp",
						tempInfo.dailyForecasts[0].lowDesc);
				newStr = newStr.replaceFirst("\\$w_fd1_date_type1",
						tempInfo.currentWeather.date);

				newStr = newStr.replaceFirst("\\$w_fd1_date_type2", AppUtils
						.getLunarDate(tempInfo.currentWeather.date));

				newStr = newStr.replaceFirst("\\$w_fd1_week", AppUtils
						.getWeekdayName(tempInfo.currentWeather.weekDay));

				newStr = newStr.replaceFirst("\\$w_fd1_day_temp", String
						.valueOf(tempInfo.currentWeather.currentTemp));

				newStr = newStr.replaceFirst("\\$w_fd1_night_temp", String
						.valueOf((int) (tempInfo.dailyForecasts[0].lowTemp)));

				// Both half-day temperatures use the current temperature and the first forecast's
				// low, because day 1 stands for the current weather at these hours.
				newStr = newStr.replaceFirst("\\$w_00_12_temp", String
						.valueOf(tempInfo.currentWeather.currentTemp));

				newStr = newStr.replaceFirst("\\$w_12_24_temp", String
						.valueOf((int) (tempInfo.dailyForecasts[0].lowTemp)));

				for (int i = 2; i <= 5; i++) {
					newStr = newStr.replaceFirst("\\$w_fd" + i + "_day_desp",
							tempInfo.dailyForecasts[i - 2].highDesc);
					newStr = newStr.replaceFirst("\\$w_fd" + i + "_night_desp",
							tempInfo.dailyForecasts[i - 1].lowDesc);

					newStr = newStr
							.replaceFirst("\\$w_fd" + i + "_date_type1",
									tempInfo.dailyForecasts[i - 2].date);

					newStr = newStr.replaceFirst("\\$w_fd" + i + "_date_type2",
							AppUtils
									.getLunarDate(tempInfo.dailyForecasts[i - 2].date));

					newStr = newStr
							.replaceFirst(
									"\\$w_fd" + i + "_week",
									AppUtils
											.getWeekdayName(tempInfo.dailyForecasts[i - 2].weekDay));

					newStr = newStr
							.replaceFirst(
									"\\$w_fd" + i + "_day_temp",
									String
											.valueOf((int) (tempInfo.dailyForecasts[i - 2].highTemp)));

					newStr = newStr
							.replaceFirst(
									"\\$w_fd" + i + "_night_temp",
									String
											.valueOf((int) (tempInfo.dailyForecasts[i - 1].lowTemp)));
				}
			}
		}
		AppUtils.log(1, "DealSkinUserString", "result = " + newStr);
		return newStr;
	}

	/**
	 * Renders a skinned widget as three PNG layers painted one after another on canvasBitmap: the
	 * time digits (time42), the background (bkg42), and the icons with text (bkgc42). Each layer
	 * is redrawn only when needed: the time when its ten-minute value changes, the background on a
	 * colour change or forced redraw, and the weather part on a new day or forced city load.
	 * Otherwise the view points at the file saved earlier. The last minute digit is not drawn
	 * here; it comes from a separate file, so the time layer needs a redraw only every ten
	 * minutes.
	 */
	private static RemoteViews buildRemoteViewsFull(Context context, boolean forceLoadCity, boolean isTimeUpdate) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mywidget42);

		// 检查当前定位城市
		WeatherInfoHolder info = shareData.getCity(shareData.currentPage);

		AppUtils.log(1, "********widget4x2*********", "StartSkinRender, city ID = " + info.sequence);

		// HHmm text such as "0905" becomes 905 after Integer.valueOf, which drops the leading
		// zero; the digit split below relies on that.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
		String timeText = formatter.format(currentTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		int currentDay = calendar.get(Calendar.DATE);

		AppUtils.log(1, "********widget4x2*********",
				"StartSkinRender HHmm = " + timeText);

		int timeValue = Integer.valueOf(timeText);
		// Time without its last digit: 1437 gives 143. It changes once every ten minutes and
		// drives the time-layer redraw.
		int currentMinute = timeValue / 10;

		// Skin layout for the 4x2 screen; null when initSkin could not load one.
		DisplaySettings settings = shareData.skinScreen4x2;

		// Only a skin source needs external storage, because skin images are read from it; the ORG
		// source draws from bundled resources.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& !"ORG".equals(shareData.dataSource)) {
			views.setTextViewText(R.id.textState,
					"检测到SD被拔出,重新挂载SD卡之后本插件会在1分钟之内自动刷新.");
		} else {
			// 如果之用SKIN, 尝试重新载入
			if (skinLoadPending && !"ORG".equals(shareData.dataSource)) {
				// The flag is cleared before the retry, so a failed retry is not repeated on every
				// render. settings is read again because initSkin replaces skinScreen4x2.
				skinLoadPending = false;
				CMojiWidget4x2.initSkin(context, prefs,
						shareData.screenSize);
				settings = shareData.skinScreen4x2;
			}

			// With no layout, only a message is shown, and tapping the time area opens the skin
			// loader so the user can choose again.
			if (settings == null) {
				views
						.setTextViewText(
								R.id.textState,
								"皮肤载入失败,请点此处重新设置。或者先移除再重新放置本插件到桌面");

				Intent intent = new Intent(context, CSkinSDCardLoader.class);

				intent
						.setAction("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE");
				PendingIntent pendingIntent = PendingIntent
						.getActivity(context, 0, intent, 0);
				views.setOnClickPendingIntent(R.id.style_full_time, pendingIntent);
			} else {
				AppUtils.log(1, "********widget4x2*********",
						"m_shareData.m_screenTypeIntValue = "
								+ shareData.displayStyle);
				// Canvas size per displayStyle. initialize remaps 4 and 6 to 2, so those values
				// need no size of their own; any value not listed leaves canvasBitmap null.
				if (canvasBitmap == null) {
					if (shareData.displayStyle == 0) {
						canvasBitmap = Bitmap.createBitmap(240, 137,
								Bitmap.Config.ARGB_8888);
					} else if (shareData.displayStyle == 1) {
						canvasBitmap = Bitmap.createBitmap(320, 198,
								Bitmap.Config.ARGB_8888);
					} else if (shareData.displayStyle == 2) {
						canvasBitmap = Bitmap.createBitmap(480, 324,
								Bitmap.Config.ARGB_8888);
					} else if (shareData.displayStyle == 3) {
						canvasBitmap = Bitmap.createBitmap(480, 342,
								Bitmap.Config.ARGB_8888);
					} else if (shareData.displayStyle == 5) {
						canvasBitmap = Bitmap.createBitmap(240, 160,
								Bitmap.Config.ARGB_8888);
					} else if (shareData.displayStyle == 7) {
						canvasBitmap = Bitmap.createBitmap(640, 456,
								Bitmap.Config.ARGB_8888);
					} else if (shareData.displayStyle == 8) {
						canvasBitmap = Bitmap.createBitmap(540, 385,
								Bitmap.Config.ARGB_8888);
					}
				}

				// A page with no city shows only a prompt, and its tap target opens MainActivity
				// with the configure action.
				if (info.status == UpdateState.ST_NOSET) {
					// 未设置城市
					views.setTextViewText(R.id.textState, "请点击此处选择一个城市");

					Intent intent = new Intent(context, MainActivity.class);
					intent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent
							.setAction("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE");
					PendingIntent pendingConfigureIntent = PendingIntent
							.getActivity(context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.style_full_time,
							pendingConfigureIntent);
					AppUtils.log(1, "********widget4x2*********",
							"none city is set , show message!");

				} else {
					// drawing smart Time
					PaintFlagsDrawFilter filterOn = new PaintFlagsDrawFilter(
							0, Paint.FILTER_BITMAP_FLAG);
					PaintFlagsDrawFilter filterOff = new PaintFlagsDrawFilter(
							Paint.FILTER_BITMAP_FLAG, 0);

					int hourTens = 0;
					int hourUnits = 0;
					int minuteTens = 0;
					int minuteUnits = 0;

					// Splits HHmm into four digits. For 1437: hourTens 1, hourUnits 14-10 = 4,
					// minuteTens 143-100-40 = 3, minuteUnits 1437-1000-400-30 = 7. For 905 the
					// check leaves hourTens at 0, which gives 0, 9, 0, 5.
					if (timeValue > 999) {
						hourTens = timeValue / 1000;
					}

					hourUnits = (timeValue / 100) - (hourTens * 10);
					minuteTens = currentMinute - (hourTens * 100) - (hourUnits * 10);
					minuteUnits = (timeValue) - (hourTens * 1000) - (hourUnits * 100)
							- (minuteTens * 10);

					// clockMode 2 follows the system 24-hour setting, 0 forces 12-hour, and any
					// other value forces 24-hour; the result is kept in shareData.is24HourClock.
					if (shareData.clockMode == 2) {
						shareData.is24HourClock = AppUtils
								.is24HourClock(context);
					} else if (shareData.clockMode == 0) {
						shareData.is24HourClock = false;
					} else {
						shareData.is24HourClock = true;
					}

					// In 12-hour mode hours above 12 lose 12 and are split again: 14 becomes 0 and
					// 2, and 23 becomes 11, stored as 1 and 1. Hours 0 to 12 pass unchanged, so
					// 00:30 is shown as 00 30.
					if (!shareData.is24HourClock && ((hourTens * 10 + hourUnits) > 12)) {
						hourUnits = (hourTens * 10 + hourUnits) - 12;
						if (hourUnits < 10) {
							hourTens = 0;
						} else {
							hourUnits -= 10;
							hourTens = 1;
						}
					}

					boolean isNeedUpdateTime = false;
					boolean isNeedUpdateWeatherPartA = false;

					boolean isAutoRefresh = settings.autoRefresh;

					// The time layer is redrawn while selectedIndex is still 0 or 1, when the
					// ten-minute value moves on, or on a forced city load.
					if ((settings.selectedIndex <= 1)
							|| (lastTimeValue != currentMinute)
							|| forceLoadCity) {
						isNeedUpdateTime = true;
					}

					if (isNeedUpdateTime) {
						// With autoRefresh the digits and colons are painted on a cleared canvas.
						// Without it the canvas is only cleared when showDetails is off, and the
						// time views are set to the empty image further down.
						if (settings.autoRefresh) {
							// Erase mode using alpha
							canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));
							Canvas canvas = new Canvas(canvasBitmap);

							SkinConfig layoutItem;

							layoutItem = settings
									.findEntry(ComponentType.CT_TIME_HOUR_TENS);

							if (layoutItem != null) {
								// showHeader decides whether digits come from the bundled images
								// or from the skin folder named by dataSource; digitColor picks
								// between the two digit sets.
								Bitmap b = loadDigitBitmap(
										context,
										settings.showHeader,
										shareData.dataSource,
										hourTens,
										shareData.digitColor);

								CMojiWidget4x2.drawLayoutItem(b, layoutItem,
										canvas, filterOn, filterOff, null);
							}

							layoutItem = settings
									.findEntry(ComponentType.CT_TIME_HOUR_UNITS);

							if (layoutItem != null) {
								Bitmap b = loadDigitBitmap(
										context,
										settings.showHeader,
										shareData.dataSource,
										hourUnits,
										shareData.digitColor);

								CMojiWidget4x2.drawLayoutItem(b, layoutItem,
										canvas, filterOn, filterOff, null);
								b.recycle();
							}

							layoutItem = settings
									.findEntry(ComponentType.CT_TIME_MINUTE_TENS);

							if (layoutItem != null) {
								Bitmap b = loadDigitBitmap(
										context,
										settings.showHeader,
										shareData.dataSource,
										minuteTens,
										shareData.digitColor);

								CMojiWidget4x2.drawLayoutItem(b, layoutItem,
										canvas, filterOn, filterOff, null);
								b.recycle();
							}

							layoutItem = settings
									.findEntry(ComponentType.CT_TIME_COLON);

							if (layoutItem != null) {
								Bitmap b = loadColonBitmap(context,
										settings.showHeader,
										shareData.dataSource,
										shareData.digitColor);

								CMojiWidget4x2.drawLayoutItem(b, layoutItem,
										canvas, filterOn, filterOff, null);
								b.recycle();
							}

							// The auto colon is drawn only in backgroundMode 1.
							layoutItem = settings
									.findEntry(ComponentType.CT_TIME_COLON_AUTO);

							if (layoutItem != null) {
								if (shareData.backgroundMode == 1) {
									Bitmap b = loadColonBitmap(context,
											settings.showHeader,
											shareData.dataSource,
											shareData.digitColor);

									CMojiWidget4x2.drawLayoutItem(b,
											layoutItem, canvas, filterOn,
											filterOff, null);
									b.recycle();
								}
							}

							canvas.save(Canvas.ALL_SAVE_FLAG);

							canvas.restore();

						} else {
							if (!settings.showDetails) {
								canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));
							}
						}

						// The time file is written only with autoRefresh, the same condition under
						// which the view is pointed at it below.
						if (isAutoRefresh) {
							String fileName = "time42";

							if (timeToggle == 0) {
								timeToggle = 1;
							} else {
								timeToggle = 0;
							}

							fileName += timeToggle;

							fileName += ".png";
							try {
								context.deleteFile(fileName);
							} catch (Exception e) {
								e.printStackTrace();
							}

							saveBitmap(context, fileName, canvasBitmap);
						}
						// The ten-minute value is stored so that the next call redraws only once
						// it changes. Because buildRemoteViewsNoPosition stores full HHmm in
						// lastTimeValue, switching between the two paths causes one extra redraw.
						lastTimeValue = currentMinute;
						lastMinute = currentMinute;
					}

					// time42 carries the hours and tens of minutes. style_cur_time shows the last
					// minute digit from a file in the files folder named by dataSource followed by
					// n42_ and the digit, for example ending in n42_7.png.
					if (isAutoRefresh) {
						String skinName = "time42" + timeToggle + ".png";

						views.setImageViewUri(R.id.style_full_time, Uri
								.parse("/data/data/com.dradenix.mjweathe/files/"
										+ skinName));

						String skPointName = shareData.dataSource + "n42_"
								+ minuteUnits + ".png";

						views.setImageViewUri(R.id.style_cur_time, Uri
								.parse("/data/data/com.dradenix.mjweathe/files/"
										+ skPointName));

					} else {
						views.setImageViewResource(R.id.style_full_time,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.style_cur_time,
								R.drawable.empty_tr);
					}

					// 强制加载城市
					if (forceLoadCity) {
						isNeedUpdateWeatherPartA = true;
					}

					// A new day forces the weather part so that dates, the lunar text and forecast
					// days move on; lastDay is updated right after, so this happens once per day.
					if (lastDay != currentDay) {
						isNeedUpdateWeatherPartA = true;
					}

					lastDay = currentDay;

					AppUtils
							.log(
									1,
									"********widget4x2*********",
									"StartSkinRender,  m_isUserTextBeAnalysis = "
											+ settings.selectedIndex
											+ " isNeedUpdate = "
											+ isNeedUpdateWeatherPartA);

					// The background layer is drawn only in backgroundMode 0, and then only on the
					// first pass, after requestBkgRedraw, or when widgetColor differs from the
					// colour last drawn.
					if ((shareData.backgroundMode == 0)
							&& (((settings.selectedIndex <= 0)
									|| forceBkgRedraw || (lastColor != shareData.widgetColor)))) {
						lastColor = shareData.widgetColor;
						forceBkgRedraw = false;

						canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));

						Canvas canvas = new Canvas(canvasBitmap);
						SkinConfig layoutItem = null;
						Bitmap b = null;

						layoutItem = settings
								.findEntry(ComponentType.CT_BACKGROUND_MASK);

						// The tinted mask is drawn only when showFooter is set and widgetColor is
						// not fully transparent.
						if (layoutItem != null) {
							if (settings.showFooter) {
								if (Color.alpha(shareData.widgetColor) > 0) {
									b = loadBackgroundBitmap(context,
											settings.showFooter,
											shareData.dataSource, true);
									AppUtils
											.log(
													1,
													"********widget4x2*********",
													"Draw Mask Now , w = "
															+ b.getWidth()
															+ ", h = "
															+ b.getHeight());

									// Drawing into a separate layer lets the DST_IN step below cut
									// the colour fill to the mask's alpha without touching
									// anything already on the canvas; restoreToCount then puts the
									// tinted shape back onto it.
									int saveCount = canvas.saveLayer(0, 0,
											canvasBitmap.getWidth(),
											canvasBitmap.getHeight(), null,
											Canvas.MATRIX_SAVE_FLAG
													| Canvas.CLIP_SAVE_FLAG
													| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
													| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
													| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
									Paint paint1 = new Paint();

									paint1
											.setARGB(Color
													.alpha(shareData.widgetColor), Color
													.red(shareData.widgetColor), Color
													.green(shareData.widgetColor), Color
													.blue(shareData.widgetColor));
									// Fills the item's rectangle with widgetColor; the colour is
									// split into ARGB and set again, so its alpha is kept.
									canvas
											.drawRect(layoutItem.x,
													layoutItem.y,
													layoutItem.x + layoutItem.width,
													layoutItem.y + layoutItem.height, paint1);

									// DST_IN keeps the colour fill only where the mask has alpha,
									// so the mask's shape comes out in widgetColor.
									Paint paint2 = new Paint();
									paint2.setXfermode(new PorterDuffXfermode(
											PorterDuff.Mode.DST_IN));

									CMojiWidget4x2.drawLayoutItem(b, layoutItem,
											canvas, filterOn, filterOff, paint2);

									paint2.setXfermode(null);
									canvas.restoreToCount(saveCount);
									b.recycle();
								}
							}
						}

						// The background picture is painted over the tinted shape in the same
						// layer, so both end up in one bkg42 file.
						layoutItem = settings
								.findEntry(ComponentType.CT_BACKGROUND);

						if (layoutItem != null) {
							b = loadBackgroundBitmap(context,
									settings.showFooter, shareData.dataSource,
									false);

							CMojiWidget4x2.drawLayoutItem(b, layoutItem,
									canvas, filterOn, filterOff, null);

						}

						// The canvas is saved while it holds only the background; the weather part
						// below clears it before drawing, so the layers never mix.
						String fileName = "bkg42";

						if (bkgToggle == 0) {
							bkgToggle = 1;
						} else {
							bkgToggle = 0;
						}

						fileName += bkgToggle;

						fileName += ".png";
						try {
							context.deleteFile(fileName);
						} catch (Exception e) {
							e.printStackTrace();
						}

						canvas.save(Canvas.ALL_SAVE_FLAG);

						canvas.restore();
						saveBitmap(context, fileName, canvasBitmap);
					}

					// The weather part is drawn on the first pass, on a forced city load and on a
					// new day.
					if ((settings.selectedIndex <= 0)
							|| isNeedUpdateWeatherPartA) {
						canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));
						Canvas canvas = new Canvas(canvasBitmap);
						SkinConfig tempItem = null;

						// Views that buildRemoteViewsNoPosition fills are set to the empty image,
						// so nothing from that layout shows through the skin layers.
						views.setImageViewResource(R.id.style_smart_temp1,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.style_smart_temp2,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.style_smart_temp3,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.style_smart_temp4,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.texto42,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.style_smart_desp,
								R.drawable.empty_tr);

						views.setImageViewResource(R.id.style_smart_temp_sp,
								R.drawable.empty_tr);

						// drawPictures is drawn in list order, so later entries cover earlier
						// ones.
						ArrayList<SkinConfig> indexArray = settings.drawPictures;

						for (int i = 0; i < indexArray.size(); i++) {
							tempItem = indexArray.get(i);
							Bitmap b = null;
							int weatherType = -1;
							int weatherExtType = 0;

							// Only entry types ordered after CT_BACKGROUND_MASK in ComponentType
							// are drawn here; the time and background types are handled above.
							if (tempItem.type.ordinal() > ComponentType.CT_BACKGROUND_MASK
									.ordinal()) {
								switch (tempItem.type) {
								case CT_CUSTOM:

									// A custom picture takes its file name from title and is read
									// from the skin folder, with w_n as the fallback.
									b = BitmapFactory
											.decodeFile("//sdcard//moji//"
													+ shareData.dataSource
													+ "//" + tempItem.title);
									if (null == b)
										b = loadRawBitmap(context,
												R.drawable.w_n);
									break;
								case CT_WEATHER_ICON_FORECAST_NIGHT_1:
									weatherType = forecastIconId(info, 1, true);
									break;
								case CT_WEATHER_ICON_FORECAST_NIGHT_2:
									weatherType = forecastIconId(info, 2, true);
									break;
								case CT_WEATHER_ICON_FORECAST_NIGHT_3:
									weatherType = forecastIconId(info, 3, true);
									break;
								case CT_WEATHER_ICON_FORECAST_NIGHT_4:
									weatherType = forecastIconId(info, 4, true);
									break;
								case CT_WEATHER_ICON_FORECAST_NIGHT_5:
									weatherType = forecastIconId(info, 5, true);
									break;
								case CT_WEATHER_ICON_FORECAST_DAY_1:
									weatherType = forecastIconId(info, 1, false);
									break;
								case CT_WEATHER_ICON_FORECAST_DAY_2:
									weatherType = forecastIconId(info, 2, false);
									break;
								case CT_WEATHER_ICON_FORECAST_DAY_3:
									weatherType = forecastIconId(info, 3, false);
									break;
								case CT_WEATHER_ICON_FORECAST_DAY_4:
									weatherType = forecastIconId(info, 4, false);
									break;
								case CT_WEATHER_ICON_FORECAST_DAY_5:
									weatherType = forecastIconId(info, 5, false);
									break;

								// The current icon and the 00–12 forecast icon both show the
								// current weather code; the TYPE2 and TYPE3 variants only change
								// the file suffix through weatherExtType.
								case CT_WEATHER_ICON_CURRENT:
								case CT_WEATHER_ICON_FORECAST_00_12:
									weatherType = info.currentWeather.weatherCode;
									break;

								case CT_WEATHER_ICON_FORECAST_00_12_TYPE2:
								case CT_WEATHER_ICON_CURRENT_TYPE2:
									weatherType = info.currentWeather.weatherCode;
									weatherExtType = 2;
									break;

								case CT_WEATHER_ICON_FORECAST_00_12_TYPE3:
								case CT_WEATHER_ICON_CURRENT_TYPE3:
									weatherType = info.currentWeather.weatherCode;
									weatherExtType = 3;
									break;

								default:
									break;
								}

								// showIcons uses the bundled icon for the code. Otherwise the skin
								// file is w<code>.png, or w<code>_t<ext>.png for the TYPE2 and
								// TYPE3 variants, so code 3 with ext 2 reads w3_t2.png, and w_n is
								// the fallback. A type the switch does not list keeps weatherType
								// at -1 and is looked up as -1.
								if (tempItem.type != ComponentType.CT_CUSTOM) {
									boolean useIcon = settings.showIcons;
									String skinName = shareData.dataSource;

									if (useIcon) {
										b = loadRawBitmap(
												context,
												CShareData
														.getWeatherIconRes(weatherType));
									} else {
										if (weatherExtType == 0) {
											b = BitmapFactory
													.decodeFile("//sdcard//moji//"
															+ skinName
															+ "//w"
															+ weatherType + ".png");

											if (null == b) {
												b = loadRawBitmap(context,
														R.drawable.w_n);
											}
										} else {
											b = BitmapFactory
													.decodeFile("//sdcard//moji//"
															+ skinName
															+ "//w"
															+ weatherType
															+ "_t" + weatherExtType + ".png");

											if (null == b) {
												b = loadRawBitmap(context,
														R.drawable.w_n);
											}
										}
									}
								}

								CMojiWidget4x2.drawLayoutItem(b, tempItem,
										canvas, filterOn, filterOff, null);

								b.recycle();
							}

						}

						ArrayList<DrawTextSetting> textArray = settings.drawTexts;

						// Templates are filled again only on the first pass, a forced city load or
						// a time update; other passes draw the text kept in textElement.text from
						// the last fill.
						if (settings.selectedIndex == 0
								|| forceLoadCity
								|| isTimeUpdate) {
							for (int i = 0; i < textArray.size(); i++) {
								DrawTextSetting textElement = textArray.get(i);

								if (textElement.type == TimeMode.CT_CUSTOM) {
									textElement.text = applyTemplate(info,
											textElement.template);
								}
							}
						}

						Paint tempPaint = new Paint();

						tempPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
						tempPaint.setAntiAlias(true);

						Paint shadowPaint = new Paint();

						for (int i = 0; i < textArray.size(); i++) {
							DrawTextSetting textElement = textArray.get(i);

							if (textElement.type == TimeMode.CT_CUSTOM) {
								if (textElement.text.length() > 0) {
									// The shadow is the same text in shadowColor at full alpha,
									// blurred by blurRadius and moved by shadowOffsetX and
									// shadowOffsetY. It is drawn first, so the text covers it.
									if (textElement.hasShadow) {
										shadowPaint
												.setColor(Color
														.argb(255, Color
																.red(textElement.shadowColor), Color
																.green(textElement.shadowColor), Color
																.blue(textElement.shadowColor)));

										shadowPaint.setTextSize(textElement.textSize);
										shadowPaint
												.setTextAlign(textElement.align);

										shadowPaint
												.setMaskFilter(new BlurMaskFilter(
														textElement.blurRadius,
														BlurMaskFilter.Blur.NORMAL));

										canvas
												.drawText(
														textElement.text,
														textElement.x
																+ textElement.shadowOffsetX,
														textElement.y
																+ textElement.shadowOffsetY,
														shadowPaint);
									}

									tempPaint.setTextSize(textElement.textSize);
									tempPaint.setTextAlign(textElement.align);

									// The colour's alpha is replaced by 255, so a translucent text
									// colour in the skin is still drawn opaque.
									tempPaint
											.setColor(Color.argb(255, Color
													.red(textElement.color),
													Color
															.green(textElement.color),
													Color
															.blue(textElement.color)));

									canvas.drawText(textElement.text,
											textElement.x, textElement.y,
											tempPaint);
								}
							}
						}

						// Counting passes here makes the 0 and 1 checks above true only for the
						// first renders; after that, redraws depend on time, day, colour and the
						// force flags.
						settings.selectedIndex++;

						canvas.save(Canvas.ALL_SAVE_FLAG);

						canvas.restore();
						String fileName = "bkgc42";

						if (bkgcToggle == 0) {
							bkgcToggle = 1;
						} else {
							bkgcToggle = 0;
						}

						fileName += bkgcToggle;

						fileName += ".png";
						try {
							context.deleteFile(fileName);
						} catch (Exception e) {
							e.printStackTrace();
						}

						saveBitmap(context, fileName, canvasBitmap);
					}

					// create views
					if (!settings.showFooter) {
						// Without showFooter the full background view is emptied and only the
						// layer files are shown.
						views.setImageViewResource(R.id.style_full_bkg,
								R.drawable.empty_tr);
					}

					// In backgroundMode 0 the view shows the bkg42 file with the current toggle;
					// that file was written on this call or on an earlier one.
					if (shareData.backgroundMode == 0) {
						String fullBkgName = "bkg42" + bkgToggle + ".png";

						views.setImageViewUri(R.id.style_bkg, Uri
								.parse("/data/data/com.dradenix.mjweathe/files/"
										+ fullBkgName));

					} else {
						views.setImageViewResource(R.id.style_bkg,
								R.drawable.empty_tr);
					}

					{
						// The text layer view always points at the current bkgcToggle file, even
						// on passes that did not redraw it.
						String smartTempName = "bkgc42" + bkgcToggle + ".png";

						views.setImageViewUri(R.id.style_text_layer, Uri
								.parse("/data/data/com.dradenix.mjweathe/files/"
										+ smartTempName));

					}

					// All five buttons use request code 0, but each PendingIntent has its own
					// action, so they stay separate and onReceive tells them apart by action.
					Intent nextCityIntent= new Intent(context, CMojiWidget4x2.class);
		            nextCityIntent.setAction("com.dradenix.mjweathe.widget.LEFT_BITMAP_BUTTON");
		            PendingIntent nextCityPendingIntent=PendingIntent.getBroadcast(context, 0, nextCityIntent, 0); 
		            views.setOnClickPendingIntent(R.id.next_city_id, nextCityPendingIntent);
		            
			        Intent alphaIntent= new Intent(context, CMojiWidget4x2.class);
			            alphaIntent.setAction("com.dradenix.mjweathe.widget.RIGHT_BITMAP_BUTTON");
			            PendingIntent alphaPendingIntent=PendingIntent.getBroadcast(context, 0, alphaIntent, 0); 
			            views.setOnClickPendingIntent(R.id.alpha_id, alphaPendingIntent);
		            
		            Intent colorIntent=new Intent(context, CMojiWidget4x2.class);
		            colorIntent.setAction("com.dradenix.mjweathe.widget.LEFT_BOTTOM_BITMAP_BUTTON");
		            PendingIntent colorPendingIntent=PendingIntent.getBroadcast(context, 0, colorIntent, 0); 
		            views.setOnClickPendingIntent(R.id.color_id, colorPendingIntent);
		            
		            Intent setupIntent=new Intent(context, CMojiWidget4x2.class);
		            setupIntent.setAction("com.dradenix.mjweathe.widget.MIDDLE_BOTTOM_BITMAP_BUTTON");
		            PendingIntent setupPendingIntent=PendingIntent.getBroadcast(context, 0, setupIntent, 0); 
		            views.setOnClickPendingIntent(R.id.setup_id, setupPendingIntent);
		            
		            Intent refreshIntent=new Intent(context, CMojiWidget4x2.class);
		            refreshIntent.setAction("com.dradenix.mjweathe.widget.RIGHT_BOTTOM_BITMAP_BUTTON");
		            PendingIntent refreshPendingIntent=PendingIntent.getBroadcast(context, 0, refreshIntent, 0); 
		            views.setOnClickPendingIntent(R.id.refresh_id, refreshPendingIntent);

					// An empty state text hides any earlier message once the layers are in place.
					views.setTextViewText(R.id.textState, "");
				}
			}
		}
		return views;
	}

	
	/**
	 * Renders the built-in ORG layout. The four clock digits are set directly as drawable
	 * resources. The city name, weather, date, lunar date and temperature range are drawn in white
	 * onto canvasBitmap and saved as texto42, and a background mask tinted with widgetColor is
	 * saved as bkgmask42 when the colour changes. Positions and text sizes come from a fixed table
	 * per displayStyle, and the method always returns a view set.
	 */
	private static RemoteViews buildRemoteViewsNoPosition(Context context, boolean forceLoadCity) {
		RemoteViews views = null;

		// 检查当前定位城市
		WeatherInfoHolder info = shareData.getCity(shareData.currentPage);

		AppUtils.log(1, "********widget4x2*********", "StartSkinRenderWithOutPosition, city ID = " + info.sequence);

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
		String timeText = formatter.format(currentTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		int currentDay = calendar.get(Calendar.DATE);

		AppUtils.log(1, "********widget4x2*********",
				"StartSkinRenderWithOutPosition HHmm = " + timeText);

		int timeValue = Integer.valueOf(timeText);
		int currentMinute = timeValue / 10;

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& !"ORG".equals(shareData.dataSource)) {
			views = new RemoteViews(context.getPackageName(),
					R.layout.mywidget42);

			views.setTextViewText(R.id.textState,
					"检测到SD被拔出,重新挂载SD卡之后本插件会在1分钟之内自动刷新.");
			AppUtils.log(1, "********widget4x2*********",
					"return at 1");
		} else {
			AppUtils.log(1, "********widget4x2*********",
					"m_shareData.m_screenTypeIntValue = "
							+ shareData.displayStyle);
			// Sizes here are short strips that hold only the text rows, unlike the taller canvases
			// of the skinned path.
			if (canvasBitmap == null) {
				if (shareData.displayStyle == 0) {
					canvasBitmap = Bitmap.createBitmap(240, 42,
							Bitmap.Config.ARGB_8888);
				} else if (shareData.displayStyle == 1) {
					canvasBitmap = Bitmap.createBitmap(320, 80,
							Bitmap.Config.ARGB_8888);
				} else if (shareData.displayStyle == 2) {
					canvasBitmap = Bitmap.createBitmap(480, 87,
							Bitmap.Config.ARGB_8888);
				} else if (shareData.displayStyle == 3) {
					canvasBitmap = Bitmap.createBitmap(480, 87,
							Bitmap.Config.ARGB_8888);
				} else if (shareData.displayStyle == 5) {
					canvasBitmap = Bitmap.createBitmap(240, 42,
							Bitmap.Config.ARGB_8888);
				} else if (shareData.displayStyle == 7) {
					canvasBitmap = Bitmap.createBitmap(640, 127,
							Bitmap.Config.ARGB_8888);
				} else if (shareData.displayStyle == 8) {
					canvasBitmap = Bitmap.createBitmap(640, 127,
							Bitmap.Config.ARGB_8888);
				}
			}

			int hourTens = 0;
			int hourUnits = 0;
			int minuteTens = 0;
			int minuteUnits = 0;

			if (timeValue > 999) {
				hourTens = timeValue / 1000;
			}

			hourUnits = (timeValue / 100) - (hourTens * 10);
			minuteTens = currentMinute - (hourTens * 100) - (hourUnits * 10);
			minuteUnits = (timeValue) - (hourTens * 1000) - (hourUnits * 100)
					- (minuteTens * 10);

			if (shareData.clockMode == 2) {
				shareData.is24HourClock = AppUtils.is24HourClock(context);
			} else if (shareData.clockMode == 0) {
				shareData.is24HourClock = false;
			} else {
				shareData.is24HourClock = true;
			}

			if (!shareData.is24HourClock && ((hourTens * 10 + hourUnits) > 12)) {
				hourUnits = (hourTens * 10 + hourUnits) - 12;
				if (hourUnits < 10) {
					hourTens = 0;
				} else {
					hourTens = 1;
					hourUnits -= 10;
				}
			}

			// Digit images are set only when the full HHmm changed or a city load is forced.
			// Otherwise views stays null here and is created further down without digit changes.
			if (lastTimeValue == timeValue && !forceLoadCity) {
				views = null;
			} else {
				views = new RemoteViews(context.getPackageName(),
						R.layout.mywidget42);
				views.setImageViewResource(R.id.style_cur_time,
						R.drawable.empty_tr);
				views.setImageViewResource(R.id.style_smart_temp1,
						digitResource(hourTens, shareData.digitColor));
				views.setImageViewResource(R.id.style_smart_temp2,
						digitResource(hourUnits, shareData.digitColor));
				views.setImageViewResource(R.id.style_smart_temp3,
						digitResource(minuteTens, shareData.digitColor));
				views.setImageViewResource(R.id.style_smart_temp4,
						digitResource(minuteUnits, shareData.digitColor));
				// Full HHmm is stored here, so this path changes its digits every minute.
				lastTimeValue = timeValue;
				lastMinute = currentMinute;
			}

			float dateTxtX = 0;
			float weatherTxtSize = 0;
			float weatherY = 0;
			float weatherX = 0;
			float titleTxtSize = 0;
			float titleY = 0;
			float titleX = 0;
			float lowTempTxtSize = 0;
			float dateTxtY = 0;
			float dateTxtSize = 0;
			float lowTempTxtY = 0;
			float centerTxtY = 0;
			float centerTxtSize = 0;
			float lowTempTxtX = 0;
			float centerTxtX = 0;

			// Text anchors and sizes per displayStyle, in canvas pixels. The date, lunar and
			// temperature lines share one right-aligned x, so style 1 puts their right edge at 295
			// on a 320-wide canvas.
			if (shareData.displayStyle == 0) {
				dateTxtX = 205.86F;
				weatherTxtSize = 13.540001F;
				weatherY = 36.32F;
				weatherX = 28.3F;
				titleTxtSize = 16.84F;
				titleY = 17.16F;
				titleX = 28.3F;
				lowTempTxtSize = 11.56F;
				dateTxtY = 11.88F;
				dateTxtSize = 11.72F;
				lowTempTxtY = 36.640003F;
				centerTxtY = 23.76F;
				centerTxtSize = 11.56F;
				lowTempTxtX = 205.86F;
				centerTxtX = 205.86F;
			} else if (shareData.displayStyle == 1) {
				dateTxtX = 295.0F;
				weatherTxtSize = 19.0F;
				weatherY = 52.0F;
				weatherX = 25.0F;
				titleTxtSize = 24.0F;
				titleY = 26.0F;
				titleX = 25.0F;
				lowTempTxtSize = 16.0F;
				dateTxtY = 18.0F;
				dateTxtSize = 16.0F;
				lowTempTxtY = 53.0F;
				centerTxtY = 34.0F;
				centerTxtSize = 16.0F;
				lowTempTxtX = 295.0F;
				centerTxtX = 295.0F;
			} else if (shareData.displayStyle == 2
					|| shareData.displayStyle == 3) {
				dateTxtX = 443.0F;
				weatherTxtSize = 26.0F;
				weatherY = 77.0F;
				weatherX = 33.0F;
				titleTxtSize = 33.0F;
				titleY = 40.0F;
				titleX = 33.0F;
				lowTempTxtSize = 23.0F;
				dateTxtY = 29.0F;
				dateTxtSize = 23.0F;
				lowTempTxtY = 81.0F;
				centerTxtY = 56.0F;
				centerTxtSize = 23.0F;
				lowTempTxtX = 443.0F;
				centerTxtX = 443.0F;
			} else if (shareData.displayStyle == 5) {
				dateTxtX = 218.57F;
				weatherTxtSize = 13.7300005F;
				weatherY = 36.84F;
				weatherX = 20.35F;
				titleTxtSize = 17.08F;
				titleY = 17.42F;
				titleX = 20.35F;
				lowTempTxtSize = 11.72F;
				dateTxtY = 13.06F;
				dateTxtSize = 11.72F;
				lowTempTxtY = 39.18F;
				centerTxtY = 26.12F;
				centerTxtSize = 11.72F;
				lowTempTxtX = 218.57F;
				centerTxtX = 218.57F;
			} else if (shareData.displayStyle == 7) {
				dateTxtX = 590.0F;
				weatherTxtSize = 30.0F;
				weatherY = 85.0F;
				weatherX = 42.0F;
				titleTxtSize = 36.0F;
				titleY = 45.0F;
				titleX = 42.0F;
				lowTempTxtSize = 27.0F;
				dateTxtY = 30.0F;
				dateTxtSize = 27.0F;
				lowTempTxtY = 90.0F;
				centerTxtY = 60.0F;
				centerTxtSize = 27.0F;
				lowTempTxtX = 590.0F;
				centerTxtX = 590.0F;
			} else if (shareData.displayStyle == 8) {
				dateTxtX = 447.0F;
				weatherTxtSize = 30.0F;
				weatherY = 83.0F;
				weatherX = 30.0F;
				titleTxtSize = 36.0F;
				titleY = 40.0F;
				titleX = 30.0F;
				lowTempTxtSize = 25.0F;
				dateTxtY = 27.0F;
				dateTxtSize = 25.0F;
				lowTempTxtY = 87.0F;
				centerTxtY = 57.0F;
				centerTxtSize = 25.0F;
				lowTempTxtX = 447.0F;
				centerTxtX = 447.0F;
			}

			// The mask is rebuilt only when widgetColor is visible and differs from lastColor.
			// lastColor is updated below in every case, so a transparent colour also becomes the
			// last colour seen.
			if (Color.alpha(shareData.widgetColor) > 0
					&& lastColor != shareData.widgetColor) {
				AppUtils
						.log(1, "*****************",
								"StartSkinRenderWithOutPosition  color color color color color ");
				Bitmap maskRatioBitmap;
				// Mask canvas size: 640 by 360 for style 7 and 320 by 200 for every other style.
				if (shareData.displayStyle == 7) {
					maskRatioBitmap = Bitmap.createBitmap(640, 360,
							Bitmap.Config.ARGB_8888);
				} else {
					maskRatioBitmap = Bitmap.createBitmap(320, 200,
							Bitmap.Config.ARGB_8888);
				}

				Canvas canvas = new Canvas(maskRatioBitmap);
				Bitmap alphaBitmap = BitmapFactory.decodeStream(context.getResources()
						.openRawResource(R.drawable.widget_4x2_bkg_mask));
				// The layer covers the mask's own size. drawARGB fills it with widgetColor, and
				// DST_IN then keeps that colour only where the mask is opaque, which gives the
				// mask's shape in the chosen colour.
				int saveCount = canvas.saveLayer(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight(),
						null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				canvas.drawARGB(Color.alpha(shareData.widgetColor), Color
						.red(shareData.widgetColor), Color
						.green(shareData.widgetColor), Color
						.blue(shareData.widgetColor));

				Paint paint2 = new Paint();
				paint2.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.DST_IN));
				canvas.drawBitmap(alphaBitmap, 0, 0, paint2);
				paint2.setXfermode(null);
				canvas.restoreToCount(saveCount);
				alphaBitmap.recycle();
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				String fileName = "bkgmask42";
				if (bkgMaskToggle == 0) {
					bkgMaskToggle = 1;
				} else {
					bkgMaskToggle = 0;
				}
				fileName += bkgMaskToggle;

				fileName += ".png";
				try {
					context.deleteFile(fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				saveBitmap(context, fileName, maskRatioBitmap);
				maskRatioBitmap.recycle();
			}
			lastColor = shareData.widgetColor;

			// The text layer is drawn again on a forced city load or a new day; in every other
			// case the view keeps pointing at the last texto42 file.
			boolean isNeedUpdateWeatherPartA = forceLoadCity;

			if (lastDay != currentDay) {
				isNeedUpdateWeatherPartA = true;
			}

			lastDay = currentDay;
			if (isNeedUpdateWeatherPartA) {
				if (views == null) {
					views = new RemoteViews(context.getPackageName(),
							R.layout.mywidget42);
				}
				// Views that only the skinned layout fills are emptied, so an earlier skin render
				// does not stay visible.
				views.setImageViewResource(R.id.style_text_layer,
						R.drawable.empty_tr);
				views.setImageViewResource(R.id.style_full_time,
						R.drawable.empty_tr);

				canvasBitmap.eraseColor(Color.argb(0, 0, 0, 0));
				Canvas canvas = new Canvas(canvasBitmap);

				Paint tempPaint = new Paint();
				// The text is always white here, so the light-colour check below always turns the
				// shadow on.
				textColor = Color.WHITE;
				tempPaint.setColor(textColor);
				tempPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				Paint shadowPaint = new Paint();
				// The shadow is dark grey, blurred by one pixel, and drawn one pixel right and
				// down from each text line.
				shadowPaint.setMaskFilter(new BlurMaskFilter(1.0f,
						BlurMaskFilter.Blur.NORMAL));
				shadowPaint.setColor(Color.rgb(40, 40, 40));
				tempPaint.setTextSize(titleTxtSize);
				shadowPaint.setTextSize(titleTxtSize);
				boolean draw = false;
				AppUtils.log(1, "*****************", "StartSkinRenderWithOutPosition CreateRemoteView  color diff = "
								+ Math.abs((textColor - Color.WHITE)));
				// white text gets a dark shadow
				if (Color.red(textColor) > 200 && Color.green(textColor) > 200
						&& Color.blue(textColor) > 200) {
					draw = true;
				}
				if (draw == true) {
					canvas.drawText(info.cityName, titleX + 1, titleY + 1,
							shadowPaint);
				}
				canvas.drawText(info.cityName, titleX, titleY, tempPaint);
				// A page with a city gets the weather, date, lunar and temperature lines. When
				// currentWeather has an error flag, only the description is shown, without a
				// temperature.
				if (info.status != UpdateState.ST_NOSET) {
					String curDesp = "";
					if (!info.currentWeather.error) {
						curDesp = info.currentWeather.weatherDesc + " "
								+ info.currentWeather.currentTemp + "°";
					} else {
						curDesp = info.currentWeather.weatherDesc;
					}
					shadowPaint.setTextSize(weatherTxtSize);
					tempPaint.setTextSize(weatherTxtSize);
					if (draw == true) {
						canvas.drawText(curDesp, weatherX + 1, weatherY + 1,
								shadowPaint);
					}

					canvas.drawText(curDesp, weatherX, weatherY, tempPaint);
					// 时间
					tempPaint.setTextAlign(Paint.Align.RIGHT);
					// From here both paints are right-aligned, so the x values for the date, lunar
					// and temperature lines mark their right edges.
					shadowPaint.setTextAlign(Paint.Align.RIGHT);
					shadowPaint.setTextSize(dateTxtSize);
					String weekText = "";
					String dateText = "";

					calendar.setTime(currentTime);
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					weekText = AppUtils.getWeekLabel(dayOfWeek);
					// dateForm 0 gives MM/dd; any other value gives the month and day with unit
					// characters. Both end with a space before the week label.
					if (shareData.dateForm == 0) {
						SimpleDateFormat formatDate1 = new SimpleDateFormat(
								"MM/dd ");
						dateText = formatDate1.format(currentTime);
					} else {
						SimpleDateFormat formatDate1 = new SimpleDateFormat(
								"M月d日 ");
						dateText = formatDate1.format(currentTime);
					}
					String finalText = dateText + weekText;
					if (draw == true) {
						canvas.drawText(finalText, dateTxtX + 1, dateTxtY + 1,
								shadowPaint);
					}
					tempPaint.setTextSize(dateTxtSize);
					canvas.drawText(finalText, dateTxtX, dateTxtY, tempPaint);
					// 阴历
					shadowPaint.setTextSize(centerTxtSize);
					Calendar c = Calendar.getInstance();
					LunarCalendar lunarC = new LunarCalendar(c);
					String lunarText = lunarC.toText();
					if (draw == true) {
						canvas.drawText(lunarText, centerTxtX + 1,
								centerTxtY + 1, shadowPaint);
					}
					tempPaint.setTextSize(centerTxtSize);
					canvas.drawText(lunarText, centerTxtX, centerTxtY, tempPaint);
					// 日夜温度
					String tempStr;
					// From 08:00 to 17:59 the line shows low~high, such as 12~20°; at other hours
					// it shows only the low, after a prefix text.
					if (info.currentWeather.hour < 18
							&& info.currentWeather.hour >= 8) {
						tempStr = (int) (info.dailyForecasts[0].lowTemp)
								+ "~"
								+ (int) (info.dailyForecasts[0].highTemp) + "°";
					} else {
						tempStr = "夜间低温"
								+ (int) (info.dailyForecasts[0].lowTemp) + "°";
					}
					shadowPaint.setTextSize(lowTempTxtSize);
					if (draw == true) {
						canvas.drawText(tempStr, lowTempTxtX + 1, lowTempTxtY + 1,
								shadowPaint);
					}
					tempPaint.setTextSize(lowTempTxtSize);
					canvas.drawText(tempStr, lowTempTxtX, lowTempTxtY,
							tempPaint);
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();
					// toggleTextoIndex flips textoToggle before the name is built, and the view
					// set below reads the same textoToggle, so it points at the file just written.
					saveBitmap(context, "texto42" + toggleTextoIndex() + ".png", canvasBitmap);
				} else {
					// Without a city only a left-aligned hint is drawn, two points smaller than
					// the weather text, in the weather line's place.
					tempPaint.setTextAlign(Paint.Align.LEFT);
					shadowPaint.setTextAlign(Paint.Align.LEFT);
					shadowPaint.setTextSize(weatherTxtSize - 2);
					tempPaint.setTextSize(weatherTxtSize - 2);
					String hint;
					hint = "请点击插件，选择预报天气的城市";
					if (draw == true) {
						canvas.drawText(hint, weatherX + 1, weatherY + 1,
								shadowPaint);
					}
					canvas.drawText(hint, weatherX, weatherY, tempPaint);
					saveBitmap(context, "texto42" + toggleTextoIndex() + ".png", canvasBitmap);
				}
			}

			// A view set is created here when neither the digits nor the text were redrawn, so the
			// background, colon and click targets are still set on it.
			if (views == null) {
				views = new RemoteViews(context.getPackageName(),
						R.layout.mywidget42);
			}
			// The tinted mask view is shown only in backgroundMode 0 with a visible colour, using
			// the bkgmask42 file written last.
			if ((shareData.backgroundMode == 0)
					&& (Color.alpha(shareData.widgetColor) > 0)) {
				String fullBkgName = "bkgmask42" + bkgMaskToggle + ".png";

				views.setImageViewUri(R.id.style_full_bkg, Uri
						.parse("/data/data/com.dradenix.mjweathe/files/"
								+ fullBkgName));

			} else {
				views.setImageViewResource(R.id.style_full_bkg,
						R.drawable.empty_tr);
			}
			// The text view is set on every call, pointing at the latest texto42 file even when
			// this call drew none.
			String logoName = "texto42" + textoToggle + ".png";
			views.setImageViewUri(
					R.id.texto42, Uri.parse("/data/data/com.dradenix.mjweathe/files/" + logoName));

			// backgroundMode 0 shows the bundled background and hides the separate colon. Other
			// modes show a dark or light colon by digitColor and empty both background views.
			if (shareData.backgroundMode == 0) {
				views.setImageViewResource(R.id.style_bkg,
						R.drawable.widget_4x2_bkg);
				views.setImageViewResource(R.id.style_smart_temp_sp,
						R.drawable.empty_tr);
			} else {

				if (shareData.digitColor == 0) {
					views.setImageViewResource(R.id.style_smart_temp_sp,
							R.drawable.colon_b);
				} else {
					views.setImageViewResource(R.id.style_smart_temp_sp,
							R.drawable.colon_w);
				}
				views.setImageViewResource(R.id.style_bkg,
						R.drawable.empty_tr);
				views.setImageViewResource(R.id.style_full_bkg,
						R.drawable.empty_tr);
			}
			if (views != null) {
				// Same five button actions as the skinned layout, each handled by this class's
				// onReceive.
				Intent nextCityIntent = new Intent(context, CMojiWidget4x2.class);
				nextCityIntent.setAction("com.dradenix.mjweathe.widget.LEFT_BITMAP_BUTTON");
				views.setOnClickPendingIntent(R.id.next_city_id,
						PendingIntent.getBroadcast(context, 0, nextCityIntent, 0));

				Intent alphaIntent = new Intent(context, CMojiWidget4x2.class);
				alphaIntent.setAction("com.dradenix.mjweathe.widget.RIGHT_BITMAP_BUTTON");
				views.setOnClickPendingIntent(R.id.alpha_id,
						PendingIntent.getBroadcast(context, 0, alphaIntent, 0));

				Intent colorIntent = new Intent(context, CMojiWidget4x2.class);
				colorIntent.setAction("com.dradenix.mjweathe.widget.LEFT_BOTTOM_BITMAP_BUTTON");
				views.setOnClickPendingIntent(R.id.color_id,
						PendingIntent.getBroadcast(context, 0, colorIntent, 0));

				Intent setupIntent = new Intent(context, CMojiWidget4x2.class);
				setupIntent.setAction("com.dradenix.mjweathe.widget.MIDDLE_BOTTOM_BITMAP_BUTTON");
				views.setOnClickPendingIntent(R.id.setup_id,
						PendingIntent.getBroadcast(context, 0, setupIntent, 0));

				Intent refreshIntent = new Intent(context, CMojiWidget4x2.class);
				refreshIntent.setAction("com.dradenix.mjweathe.widget.RIGHT_BOTTOM_BITMAP_BUTTON");
				views.setOnClickPendingIntent(R.id.refresh_id,
						PendingIntent.getBroadcast(context, 0, refreshIntent, 0));

				views.setTextViewText(R.id.textState, "");
			}

			// A page with no city sends every button to MainActivity with the configure action and
			// shows the no-city image in place of the weather icon.
			if (info.status == UpdateState.ST_NOSET) {
				if (views == null) {
					views = new RemoteViews(context.getPackageName(),
							R.layout.mywidget42x1_nocity);
					views.setTextViewText(R.id.textState, "请点击此处选择一个城市");
				}

				if (views != null) {
					Intent intent = new Intent(context, MainActivity.class);
					intent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent
							.setAction("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE");
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.next_city_id,
							pendingIntent);
					views.setOnClickPendingIntent(R.id.alpha_id,
							pendingIntent);
					views.setOnClickPendingIntent(R.id.color_id,
							pendingIntent);
					views.setOnClickPendingIntent(R.id.setup_id,
							pendingIntent);
					views.setOnClickPendingIntent(R.id.refresh_id,
							pendingIntent);
				}
				views.setImageViewResource(R.id.style_smart_desp,
						R.drawable.nincity);
			} else {
				views.setImageViewResource(R.id.style_smart_desp,
						CShareData.getWeatherIconRes(info.currentWeather.weatherCode));
			}
			AppUtils.log(1, "********widget4x2*********",
					"return at 3");
		}
		return views;
	}

	/**
	 * Resets the skin state and loads the 4x2 layout for the current screen. canvasBitmap and the
	 * old layout are dropped first, so the next render creates a canvas that fits. Skin mode 0
	 * selects the built-in ORG source, which needs no layout. Any other mode loads the named skin
	 * through SkinConfigParser, and when that yields no 4x2 screen or throws, the ORG layout is
	 * loaded in its place. pMessage is passed through to loadSkin unchanged.
	 */
	private static void initSkin(Context pContext, WidgetPrefs pPrefs, String pMessage) {

		if (canvasBitmap != null) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}

		if (shareData.skinScreen4x2 != null) {
			shareData.skinScreen4x2.clearEntries();
			shareData.skinScreen4x2 = null;
		}

		WidgetPrefs prefs = pPrefs;

		// Without preferences from the caller they are read fresh from the infoKey shared
		// preferences.
		if (prefs == null) {
			prefs = new WidgetPrefs(pContext.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
		}

		if (prefs.getSkinMode() == 0) {
			shareData.dataSource = "ORG";
		} else {
			shareData.dataSource = prefs.getSkinName();
		}

		// The skin is still attempted below; the pending flag makes buildRemoteViewsFull try again
		// once storage may be back.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (!"ORG".equals(shareData.dataSource)) {
				skinLoadPending = true;
			}
		}

		// ORG keeps skinScreen4x2 null; buildRemoteViews sends ORG to buildRemoteViewsNoPosition,
		// which never reads it.
		if (!"ORG".equals(shareData.dataSource)) {
			SkinConfigParser parser = new SkinConfigParser();

			try {
				parser.loadSkin(pContext, shareData.dataSource,pMessage);

				shareData.skinScreen4x2 = parser.findScreen(PageSlideRenderer.resolveScreenResolution(shareData.screenWidth, shareData.screenHeight), ScreenType.ST_4x2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (shareData.skinScreen4x2 == null) {
					AppUtils
							.log(
									1,
									"********widget4x2*********",
									"custom skin "
											+ shareData.dataSource
											+ " load failed, try load org");
					// Screens from the failed skin are cleared before ORG is loaded into the same
					// parser.
					parser.clearScreens();

					if (!"ORG".equals(shareData.dataSource)) {
						parser.loadSkin(pContext,
								"ORG", pMessage);
						shareData.skinScreen4x2 = parser
								.findScreen(
										PageSlideRenderer.resolveScreenResolution(
												shareData.screenWidth,
												shareData.screenHeight),
										ScreenType.ST_4x2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			parser.clearScreens();
		}
	}

	/**
	 * Reloads the skin with freshly read preferences; resolution reaches loadSkin as its message
	 * argument.
	 */
	static void reloadSkin(Context context, String resolution) {
		initSkin(context, null, resolution);
	}

	/**
	 * Records the result of an update for the current page. A successful update is stamped with
	 * the current time, saved, and followed by starting the share and text services.
	 */
	static void saveUpdateCityInfo(Context context, boolean isUpdated) {
		CMojiWidget4x2.initialize(context);
		WeatherInfoHolder info = shareData.getCity(shareData.currentPage);
		if (isUpdated) {
			WidgetPrefs myPrefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
			Date now = new Date();
			// The HH:mm and yyyy-MM-dd pair is what shouldUpdateNow and getNextUpdateDelay later
			// join and parse as the time of the last successful update.
			info.updateTime = new SimpleDateFormat("HH:mm").format(now);
			info.updateDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
			myPrefs.saveCity(shareData.currentPage, info);
			Log.d("CMojiWidget4x2", "SaveUpdateCityInfo start CWSAutoShareService");
			context.startService(new Intent(context, CWSAutoShareService.class));
			context.startService(new Intent(context, CAdUpdateTxtService.class));
		} else if (info.updateDate.length() > 0) {
			info.status = UpdateState.ST_OK;
		}
	}

	/**
	 * Writes bitMap as a PNG into the app's files folder under name, replacing any old file; these
	 * files are what the widget views load by uri.
	 */
	private static void saveBitmap(Context context, String name, Bitmap bitMap) {
		try {
			context.deleteFile(name);
		} catch (Exception e) {
		}

		AppUtils
				.log(1, "********widget4x2*********",
						"saveMyBitmap save to png file , name = " + name);

		FileOutputStream out = null;
		try {
			// the launcher reads the file through its uri
			out = context.openFileOutput(name, Context.MODE_WORLD_READABLE);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		// The quality value has no effect on PNG, which is lossless.
		bitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Draws bitmap into the rectangle from config. If the sizes match it is drawn as is; otherwise
	 * it is scaled and then moved, so a 40 by 60 bitmap in a 20 by 30 item at (10, 5) is scaled by
	 * 0.5 on both axes and placed at (10, 5). Filtering is on only for the scaled draw.
	 */
	private static void drawLayoutItem(Bitmap bitmap, SkinConfig config,
			Canvas canvas, PaintFlagsDrawFilter filterOn,
			PaintFlagsDrawFilter filterOff, Paint paint) {
		if ((bitmap.getWidth() == config.width)
				&& (bitmap.getHeight() == config.height)) {
			canvas.drawBitmap(bitmap, config.x, config.y, paint);
		} else {
			Matrix matrix = new Matrix();
			float x = (float) config.width / bitmap.getWidth();
			float y = (float) config.height / bitmap.getHeight();
			matrix.postScale(x, y);
			matrix.postTranslate(config.x, config.y);
			canvas.setDrawFilter(filterOn);
			canvas.drawBitmap(bitmap, matrix, paint);
			canvas.setDrawFilter(filterOff);
		}

	}

	/**
	 * Reads the stored 4x2-enabled flag; any error while reading the preferences counts as not
	 * set.
	 */
	public static boolean isWidgetFlagSet(Context pContext) {
		boolean result = false;
		try {
			WidgetPrefs prefs = new WidgetPrefs(pContext.getSharedPreferences(
					WeatherInfoConfig.infoKey, 0));
			result = prefs.isWidget4x2Enabled();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Loads shared state once per process. The first call binds shareData to the application
	 * object. While state is WS_INIT, it reads preferences, matches the 4x1 and 4x2 enabled flags
	 * to the widgets actually placed, measures the screen, loads the nine city pages and the
	 * colours, and loads the skin when the 4x2 widget is enabled. Later calls skip all of this, so
	 * preference changes made afterwards are not read again here.
	 */
	public static void initialize(Context pContext) {
		AppUtils.log(1, "********widget4x2*********", "Initialize() called");
		if (shareData == null) {
			AppUtils.log(1, "********widget4x2*********",
					"Initialize m_shareData == null");
			// The application object is cast to CShareData, so the app's application class must be
			// CShareData.
			shareData = (CShareData) (pContext.getApplicationContext());
			shareData.setContext(pContext);
		}

		if (state == WeatherSyncState.WS_INIT) {
			AppUtils.log(1, "********widget4x2*********",
					"Initialize m_state == WidgetState.WS_INIT");
			prefs = new WidgetPrefs(pContext.getSharedPreferences(WeatherInfoConfig.infoKey, 0));

			appPrefs = new WidgetPrefs(pContext);

			if (prefs != null) {
				AppWidgetManager widgetManager = AppWidgetManager
						.getInstance(pContext);

				int[] ids = widgetManager.getAppWidgetIds(new ComponentName(pContext,
						CMojiWidget4x1.class));

				// The stored enabled flags are set to match the widget ids the AppWidgetManager
				// reports, in both directions, for the 4x1 and the 4x2 widget.
				if (ids.length > 0 && prefs.isWidget4x1Enabled() == false) {

					AppUtils.log(1, "app found error", "widget41 is use, but not "
							+ "set flag.");
					prefs.setWidget4x1Enabled(true);

				} else if (ids.length == 0 && prefs.isWidget4x1Enabled() == true) {
					AppUtils.log(1, "app found error", "widget41 is not use, but still "
							+ "set flag.");
					prefs.setWidget4x1Enabled(false);
				}

				ids = widgetManager.getAppWidgetIds(new ComponentName(pContext,
						CMojiWidget4x2.class));

				if (ids.length > 0 && prefs.isWidget4x2Enabled() == false) {

					AppUtils.log(1, "app found error", "widget42 is use, but not "
							+ "set flag.");
					prefs.setWidget4x2Enabled(true);

				} else if (ids.length == 0 && prefs.isWidget4x2Enabled() == true) {

					AppUtils.log(1, "app found error", "widget42 is not use, but still "
							+ "set flag.");
					prefs.setWidget4x2Enabled(false);
				}
			}

			WindowManager pWm = (WindowManager) pContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = pWm.getDefaultDisplay();

			shareData.screenWidth = display.getWidth();
			shareData.screenHeight = display.getHeight();

			// The size string always puts the smaller side first, so 800 wide by 480 high gives
			// "480*800"; it is the message initSkin passes to loadSkin.
			if (shareData.screenWidth > shareData.screenHeight) {
				shareData.screenSize = shareData.screenHeight
						+ "*" + shareData.screenWidth;
			} else {
				shareData.screenSize = shareData.screenWidth
						+ "*" + shareData.screenHeight;
			}

			// displayStyle is the ordinal of the resolution class that PageSlideRenderer picks;
			// the render paths choose canvas sizes and text positions from it.
			shareData.displayStyle = PageSlideRenderer.resolveScreenResolution(
					shareData.screenWidth, shareData.screenHeight).ordinal();
			// 360*640 and other sizes have no canvas of their own: they are drawn as 480*800.
			if (shareData.displayStyle == 4 || shareData.displayStyle == 6) shareData.displayStyle = 2;
			AppUtils.log(1, "********widget4x2*********",
					"m_shareData.m_screenTypeIntValue = "
							+ shareData.displayStyle);
			shareData.currentPage = prefs.getCurrentPage();
			lastCityId = shareData.currentPage;

			// Pages 0 to 8 are loaded; the city-change button in onReceive wraps after page 8 to
			// match.
			for (int i = 0; i < 9; i++) {
				prefs.loadCity(pContext, i, shareData.getCity(i));
			}

			shareData.widgetColor = prefs.getWidgetColor();
			shareData.accentColor = prefs.getAccentColor();
			shareData.clockMode = prefs.getWidgetStyle();
			shareData.dateForm = prefs.getDateForm();
			shareData.backgroundMode = prefs.getUpdateChoice();

			AppUtils.log(1, "********widget4x2*********",
					"m_AppWidgetColor = " + shareData.widgetColor);

			shareData.digitColor = prefs.getWidgetType();

			// An empty member id marks the app as unregistered, which makes doAutoUpdate register
			// before fetching weather.
			if (prefs.getMemberId().length() <= 0) {
				shareData.setState(SyncState.MS_UNREGISTED);
			} else {
				shareData.setState(SyncState.MS_REGISTED);
				shareData.memberId = prefs.getMemberId();
			}

			shareData.appVersion = prefs.version;
			shareData.autoUpdate = appPrefs.isAutoUpdate();
			shareData.updateInterval = appPrefs.getUpdateInterval();

			shareData.deviceInfo.osVersion = Build.VERSION.RELEASE;
			shareData.deviceInfo.model = Build.MODEL;
			shareData.deviceInfo.imei = AppUtils.getImei(pContext);

			// state is marked loaded before the remaining reads and the skin load, so the next
			// call does not repeat the whole block.
			state = WeatherSyncState.WS_DATALOADED;

			shareData.startHourIndex = appPrefs.getStartHour();
			shareData.endHourIndex = appPrefs.getEndHour();
			shareData.isPendingSave = appPrefs.isPendingSave();

			// The skin is loaded only when the 4x2 widget is enabled.
			if (prefs.isWidget4x2Enabled()) {
				CMojiWidget4x2.initSkin(pContext, prefs,
						shareData.screenSize);
			}
		}
	}

	/**
	 * Downloads the index text for a city into the file <city>.txt in private app storage. It
	 * returns true only when the server answers 200 and the body was copied; no network, another
	 * status or any exception returns false.
	 */
	private static boolean downloadTxt(Context context, String city) {
		boolean result = false;
		AppUtils
				.log(
						9,
						"CMojiWidget4x2",
						"doAutoUpdateTxt +++++++++++***************+++++++++++");

		String strUrl = "http://c.weather.example/weather/GetIndex?CityID=" + city;
		if (!AppUtils.isNetworkAvailable(context)) {
			return false;
		}

		try {
			HttpResponse myHttpResponse = null;
			HttpClient myHttpClient = new DefaultHttpClient();
			String strConnType = AppUtils.getApnName();
			boolean isWIFI = AppUtils.isWifi(context);
			// WAP access points without Wi-Fi go through the proxy from AppUtils with 35-second
			// timeouts; all other connections go direct with 25-second timeouts.
			boolean isUsingCmwap = ("cmwap".equals(strConnType)
					|| "uniwap".equals(strConnType) || "3gwap"
					.equals(strConnType));

			if (isUsingCmwap && !isWIFI) {

				HttpHost targetHost = new HttpHost("c.weather.example", 80,
						"http");
				myHttpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 35 * 1000);
				myHttpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 35 * 1000);
				myHttpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());

				HttpGet method = new HttpGet(strUrl);

				myHttpResponse = myHttpClient.execute(targetHost, method);
			} else {
				myHttpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 25 * 1000);
				myHttpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 25 * 1000);
				myHttpResponse = myHttpClient.execute(new HttpGet(strUrl));
			}

			if (myHttpResponse.getStatusLine().getStatusCode() == 200) {

				context.deleteFile(city);
				InputStream responseStream = myHttpResponse.getEntity()
						.getContent();

				// The body is copied in 512-byte chunks until read returns -1.
				FileOutputStream fos = context.openFileOutput(
						city + ".txt",
						Context.MODE_PRIVATE);

				byte[] buf = new byte[512];
				int len;

				while ((len = responseStream.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.close();
				responseStream.close();
				result = true;
				Log.i("CMojiWidget4x2", "StoreTxt!!!!!!");
			}
		} catch (Exception ex) {
			result = false;
			AppUtils.log(5, "app-----------",
					"MyHttpProxy::UpdateTxt error " + ex.toString());
		}
		return result;
	}

	/**
	 * Refreshes the current page's weather from the server and returns true on success. It
	 * registers first if there is no member id, then requests the forecast, saves and parses it,
	 * and takes notices and location data from it. Every failure increments failureCount and
	 * stamps lastAutoUpdateTime, and success resets the count to 0; getNextUpdateDelay uses these
	 * values to plan the next attempt.
	 */
	public static boolean doAutoUpdate(Context pContext) {
		AppUtils.log(9, "##############",
				"DoAutoUpdate ++++++++++++++++++++++++++++++++++++");
		boolean parsed = false;

		CMojiWidget4x2.initialize(pContext);

		// 当前 Widget 展示是哪个城市
		CMojiWidget4x2.lastCityId = CMojiWidget4x2.shareData.currentPage;
		// The page index is fixed here, so the file saved and read later belongs to this city even
		// if the page changes during the download.
		WeatherInfoHolder tempInfo = CMojiWidget4x2.shareData.getCity(CMojiWidget4x2.shareData.currentPage);

		// No network counts as a failed attempt, so the retry timing in getNextUpdateDelay
		// applies.
		if (!AppUtils.isNetworkAvailable(pContext)) {
			tempInfo.failureCount++;
			tempInfo.lastAutoUpdateTime = currentTimeString();
			return false;
		} else {
			try {
				// 判断连接类型
				HttpResponse myHttpResponse = null;
				HttpClient myHttpClient = new DefaultHttpClient();
				String strConnType = AppUtils.getApnName();
				boolean isWIFI = AppUtils.isWifi(pContext);
				AppUtils.log(9, "##############", "connect apn = " + strConnType);
				// Here the WAP check already includes not being on Wi-Fi, so both requests below
				// take the proxy route only on a WAP access point without Wi-Fi.
				boolean isUsingCmwap = ("cmwap".equals(strConnType)
						|| "uniwap".equals(strConnType) || "3gwap"
						.equals(strConnType)) && !isWIFI;

				AppUtils.log(9, "##############", "connect isUsingCmwap = " + isUsingCmwap + ", isWIFI = " + isWIFI);

				// Registration runs only while there is no member id. Its query is built from the
				// key parts in CShareData plus city, device, version and platform data.
				if (CMojiWidget4x2.shareData.memberId.length() <= 0) {

					String strUrl;
					if (!isUsingCmwap) {

						strUrl = "http://"
								+ CShareData.serverHost + "/weather/RegisterUser?"
								+ CShareData.getKeyPartA()
								+ CShareData.getKeyPartB()
								+ CShareData.getKeyPartC()
								+ CShareData.getKeyPartD()
								+ CShareData.getKeyPartE()
								+ CMojiWidget4x2.shareData.getCityId()
								+ "&IMEI="
								+ CMojiWidget4x2.shareData.deviceInfo.imei
								+ "&VerNo="
								+ CMojiWidget4x2.shareData.appVersion
								+ "&Platform=android&DBVerNo=1&SdkVer="
								+ URLEncoder
										.encode(CMojiWidget4x2.shareData.deviceInfo.osVersion)
								+ "&Model="
								+ URLEncoder
										.encode(CMojiWidget4x2.shareData.deviceInfo.model);

						myHttpClient
								.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										25 * 1000);
						myHttpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 25 * 1000);
						myHttpResponse = myHttpClient.execute(new HttpGet(
								strUrl));
					} else {

						strUrl = "/weather/RegisterUser?"
								+ CShareData.getKeyPartA()
								+ CShareData.getKeyPartB()
								+ CShareData.getKeyPartC()
								+ CShareData.getKeyPartD()
								+ CShareData.getKeyPartE()
								+ CMojiWidget4x2.shareData.getCityId()
								+ "&IMEI="
								+ CMojiWidget4x2.shareData.deviceInfo.imei
								+ "&VerNo="
								+ CMojiWidget4x2.shareData.appVersion
								+ "&Platform=android&DBVerNo=1&SdkVer="
								+ URLEncoder
										.encode(CMojiWidget4x2.shareData.deviceInfo.osVersion)
								+ "&Model="
								+ URLEncoder
										.encode(CMojiWidget4x2.shareData.deviceInfo.model);
						HttpHost targetHost = new HttpHost(
								CShareData.serverHost, 80, "http");
						myHttpClient
								.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										35 * 1000);
						myHttpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 35 * 1000);
						myHttpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());
						myHttpResponse = myHttpClient.execute(targetHost,
								new HttpGet(strUrl));
					}
					// the query carries device and key data, log the path only
					AppUtils.log(1,
							"DoAutoUpdate***************",
							"widget in 1 URLString = " + strUrl.substring(0, strUrl.indexOf('?')));

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(myHttpResponse.getEntity()
									.getContent()));

					String line = null;
					ArrayList<String> retlist = new ArrayList<String>();
					while ((line = reader.readLine()) != null) {
						retlist.add(line);
						AppUtils.log(9,
								"DoAutoUpdate***************",
								"widget http get = " + line);
					}

					reader.close();
					AppUtils.log(1,
							"DoAutoUpdate***************",
							"widget retlist.size() = " + retlist.size());

					// A reply of fewer than two lines counts as a failure; line one is the result
					// code and line two the new member id.
					if (retlist.size() < 2) {
						tempInfo.failureCount++;
						tempInfo.lastAutoUpdateTime = currentTimeString();
						return false;
					}
					String errorCode = retlist.get(0);
					String newRegisterId = retlist.get(1);

					// Codes 0 and 5 both store the new id in preferences and in shareData; code 5
					// also shows notification 5.
					if ("0".equals(errorCode) || "5".equals(errorCode)) {
						WidgetPrefs myPrefs = new WidgetPrefs(pContext
								.getSharedPreferences(WeatherInfoConfig.infoKey, 0));

						myPrefs.saveMemberId(newRegisterId);
						CMojiWidget4x2.shareData.memberId = newRegisterId;
						if ("5".equals(errorCode)) {
							// 后台通知
							CMojiWidget4x1.showNotification(pContext, 5);
						}
					} else {
						// Codes 2 and 8 show their notification only when the previous attempt did
						// not fail, so repeated failures do not notify again.
						if ("2".equals(errorCode) && tempInfo.failureCount == 0) {
							CMojiWidget4x1.showNotification(pContext, 2);
							try {
								CMojiWidget4x2.shareData.noticeText = "温馨提示：为了您更好的使用晴雨通软件，需要更新您当前安装的版本，请去官方论坛升级到最新版本。\n\n网址：www.weather.example\n";
								// A reply without a third line throws here; the local catch keeps
								// the notice text set and lets the failure counting below still
								// run.
								String thirdLine = retlist.get(2);
								
								if (thirdLine.length() > 4) {
									CMojiWidget4x2.shareData.noticeLink = thirdLine.substring(4,
											thirdLine.length());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("8".equals(errorCode) && tempInfo.failureCount == 0) {
							CMojiWidget4x1.showNotification(pContext, 8);
						}
						tempInfo.failureCount++;
						tempInfo.lastAutoUpdateTime = currentTimeString();
						return false;
					}
				}

				// Also runs straight after a successful registration in the same call, since
				// memberId is then set.
				if (CMojiWidget4x2.shareData.memberId.length() > 0) {
					String strServiceName = "GetWeather";

					// Sequence -99 requests weather by location and keeps the stored
					// requestCityId; any other sequence becomes the requested city id.
					if (tempInfo.sequence == -99) {
						strServiceName = "GetWeatherByLocation";
					} else {
						tempInfo.requestCityId = tempInfo.sequence;
					}

					// The location text is appended to the query as it is, so it must already
					// carry its own parameter separators.
					String locationStr = AppUtils.getLocationInfo(pContext);
					AppUtils.log(1, "##############", "DoAutoUpdate, locationInfo = " + locationStr);

					String strUrl;
					if (!isUsingCmwap) {

						strUrl = "http://"
								+ CShareData.serverHost + "/weather/"
								+ strServiceName + "?ID="
								+ CMojiWidget4x2.shareData.memberId
								+ "&CityID=" + tempInfo.requestCityId
								+ "&Days=5&Version="
								+ CMojiWidget4x2.shareData.appVersion + "&"
								+ CShareData.getKeyPartA()
								+ CShareData.getKeyPartB()
								+ CShareData.getKeyPartC()
								+ CShareData.getKeyPartD()
								+ CShareData.getKeyPartE()
								+ CMojiWidget4x2.shareData.getCityId()
								+ "&Platform=Android" + "&Model="
								+ URLEncoder
										.encode(CMojiWidget4x2.shareData.deviceInfo.model)
								+ "&IMEI="
								+ CMojiWidget4x2.shareData.deviceInfo.imei
								+ locationStr + "&AutoUpdate=1&DT=xml";
						myHttpClient
								.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										25 * 1000);
						myHttpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 25 * 1000);

						myHttpResponse = myHttpClient.execute(new HttpGet(
								strUrl));

					} else {

						strUrl = "/weather/" + strServiceName + "?ID="
								+ CMojiWidget4x2.shareData.memberId
								+ "&CityID=" + tempInfo.requestCityId
								+ "&Days=5&Version="
								+ CMojiWidget4x2.shareData.appVersion + "&"
								+ CShareData.getKeyPartA()
								+ CShareData.getKeyPartB()
								+ CShareData.getKeyPartC()
								+ CShareData.getKeyPartD()
								+ CShareData.getKeyPartE()
								+ CMojiWidget4x2.shareData.getCityId()
								+ "&Platform=Android" + "&Model="
								+ URLEncoder
										.encode(CMojiWidget4x2.shareData.deviceInfo.model)
								+ "&IMEI="
								+ CMojiWidget4x2.shareData.deviceInfo.imei
								+ locationStr
								+ "&DT=xml&AutoUpdate=1";

						HttpHost targetHost = new HttpHost(
								CShareData.serverHost, 80, "http");

						myHttpClient
								.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										35 * 1000);
						myHttpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 35 * 1000);
						myHttpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());

						myHttpResponse = myHttpClient.execute(targetHost,
								new HttpGet(strUrl));
					}

					// the query carries device and key data, log the path only
					Log.d("DoAutoUpdate", "widget in 1 URLString = "
							+ strUrl.substring(0, strUrl.indexOf('?')));
					AppUtils.log(9,
							"DoAutoUpdate***************",
							"widget in 1 " + AppUtils.getProxy());

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(myHttpResponse.getEntity()
									.getContent()));

					String line = null;
					ArrayList<String> retlist = new ArrayList<String>();
					while ((line = reader.readLine()) != null) {
						retlist.add(line);
						AppUtils.log(9,
								"DoAutoUpdate***************",
								"widget http get = " + line);
					}

					reader.close();
					AppUtils.log(1,
							"DoAutoUpdate***************",
							"widget retlist.size() = " + retlist.size());

					if (retlist.size() < 2) {
						tempInfo.failureCount++;
						tempInfo.lastAutoUpdateTime = currentTimeString();
						return false;
					}
					String errorCode = retlist.get(0);

					// Codes 0, 5 and 7 carry weather data; any other code is a failure.
					if (("0".equals(errorCode))
							|| ("5".equals(errorCode))
							|| ("7".equals(errorCode))) {

						// The reply is saved to the page's file and then opened again for parsing;
						// if either step fails, the attempt counts as failed.
						boolean isSaved = AppUtils.saveWeatherData(pContext,
								retlist, CMojiWidget4x2.lastCityId);
						FileInputStream stream = AppUtils.openWeatherFile(pContext, CMojiWidget4x2.lastCityId);

						if (!isSaved || (stream == null)) {
							tempInfo.failureCount++;
							tempInfo.lastAutoUpdateTime = currentTimeString();
							return false;
						}

						// Current and forecast data are cleared first, so fields missing from the
						// reply do not keep old values.
						tempInfo.currentWeather.reset();
						for (int i = 0; i < 5; i++) {
							tempInfo.dailyForecasts[i].reset();
						}
						parsed = WeatherXmlParser.parseWeatherXml(stream, tempInfo.currentWeather, tempInfo.dailyForecasts);

						if (parsed) {
							tempInfo.status = UpdateState.ST_OK;

							// Code 7 takes its notice from lifeIndex and lifeIndexExtra, and code
							// 5 from tip and alert; both show the notice text.
							if ("7".equals(errorCode)) {
								// 后台通知
								CMojiWidget4x2.shareData.noticeText = tempInfo.currentWeather.lifeIndex;
								CMojiWidget4x2.shareData.noticeLink = tempInfo.currentWeather.lifeIndexExtra;
								AppUtils
										.showNoticeText(
												pContext,
												tempInfo.currentWeather.lifeIndex);
							} else if ("5".equals(errorCode)) {
								// 后台通知
								CMojiWidget4x2.shareData.noticeText = tempInfo.currentWeather.tip;
								CMojiWidget4x2.shareData.noticeLink = tempInfo.currentWeather.alert;
								AppUtils
										.showNoticeText(
												pContext,
												tempInfo.currentWeather.tip);
							}

							// A location request takes its city name and id from the reply, so
							// later requests and labels use the located city.
							if (tempInfo.sequence == -99) {
								tempInfo.cityName = tempInfo.currentWeather.cityName;
								tempInfo.requestCityId = tempInfo.currentWeather.cityId;
							}

							// As after the main screen's refresh: the id names the city's index file and
							// the hour picks the day or night texts.
							tempInfo.currentWeather.cityId = tempInfo.sequence;
							tempInfo.currentWeather.hour = new Date().getHours();
							// The index text is downloaded only when the date and update-time pair
							// differs from indexStamp, and the stamp moves only after a successful
							// download, so a failed download is tried again on the next update.
							String oldTime = tempInfo.indexStamp;
							String strTime = tempInfo.currentWeather.date + "-"
									+ tempInfo.currentWeather.updateTime;
							int cityId = tempInfo.currentWeather.cityId;
							Log.d("CMojiWidget4x2", "DoAutoUpdate()--StoreTime:"
									+ oldTime + "  CurrentTime:" + strTime + "///" + tempInfo.currentWeather.hour);
							if (!strTime.equals(oldTime)) {
								if (downloadTxt(pContext,
										String.valueOf(cityId))) {
									tempInfo.indexStamp = strTime;
								}
							}
							// The UV index is read after the index text may have been replaced, so
							// it reflects the newest file.
							tempInfo.readUvIndex(pContext);

						} else {
							tempInfo.failureCount++;
							tempInfo.lastAutoUpdateTime = currentTimeString();
							return false;
						}
					} else {
						// Same notification rules as in registration, with a different notice
						// text.
						if ("2".equals(errorCode) && tempInfo.failureCount == 0) {
							CMojiWidget4x1.showNotification(pContext, 2);

							try {
								CMojiWidget4x2.shareData.noticeText = "您好,为了您更好的使用,晴雨通软件需要升级,您可以点击下面的按钮来打开升级页面.";
								String thirdLine = retlist.get(2);
								if (thirdLine.length() > 4) {
									CMojiWidget4x2.shareData.noticeLink = thirdLine.substring(4,
											thirdLine.length());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("8".equals(errorCode) && tempInfo.failureCount == 0) {
							// 提示获取权限失败，由用户重新打开插件设置
							CMojiWidget4x1.showNotification(pContext, 8);
						}
						tempInfo.failureCount++;
						tempInfo.lastAutoUpdateTime = currentTimeString();
						return false;
					}

				}
			} catch (Exception ex) {
				// Any exception during the requests counts as one failed attempt.
				AppUtils.log(1, "app-----------",
						"MyHttpProxy::UpdateCity error " + ex.toString());
				tempInfo.failureCount++;
				tempInfo.lastAutoUpdateTime = currentTimeString();
				return false;
			}
		}

		// Only a full success reaches this point, resetting failureCount so getNextUpdateDelay
		// returns to the normal interval.
		tempInfo.failureCount = 0;
		tempInfo.lastAutoUpdateTime = currentTimeString();

		return true;

	}

	/**
	 * Decides whether a connectivity change should start an update right now. It returns false
	 * when auto update is off, in airplane mode, or outside the allowed hours, and otherwise true
	 * only for a city never updated or one whose last attempt failed.
	 */
	public static boolean shouldUpdateNow(Context pContext) {
		boolean ret = false;
		CMojiWidget4x2.initialize(pContext);

		AppUtils
				.log(
						1,
						"********widget4x2*********",
						"CheckShouldUpdateNow,  m_shareData.m_autoUpdateType = "
								+ CMojiWidget4x2.shareData.autoUpdate);
		if (!CMojiWidget4x2.shareData.autoUpdate)
			return false;

		if (planeMode)
			return false;

		// startHourIndex 0 means no hour window. Otherwise the window runs from startHourIndex+4
		// to endHourIndex+18: indexes 2 and 3 give 06:00 to 21:00, so hours 0 to 5 and 21 to 23
		// are refused.
		if (CMojiWidget4x2.shareData.startHourIndex != 0) {
			int realStartTime = CMojiWidget4x2.shareData.startHourIndex + 4;
			int realEndTime = CMojiWidget4x2.shareData.endHourIndex + 18;

			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("HH");

			int curHour = Integer.valueOf(formatter.format(date));

			if (curHour < realStartTime && curHour >= 0) {
				return false;
			}

			if (curHour >= realEndTime) {
				return false;
			}
		}

		int cityId = CMojiWidget4x2.shareData.currentPage;
		WeatherInfoHolder tempInfo = CMojiWidget4x2.shareData.getCity(cityId);

		AppUtils.log(1, "********widget4x2*********",
				"CheckShouldUpdateNow,  tempInfo.m_lastAutoUpdateFailedCount = "
						+ tempInfo.failureCount);

		String oldDate = tempInfo.updateDate + " " + tempInfo.updateTime;
		// oldDate always contains the joining space, so a city never updated gives length 1 and
		// counts as due.
		ret = oldDate.length() < 5 ? true : (tempInfo.failureCount > 0);

		return ret;
	}

	/**
	 * Returns the number of seconds until the next automatic update, 0 for an immediate one, or -1
	 * when the page has no city or auto update is off. Outside the allowed hours it waits until
	 * the window opens. Inside them it subtracts the time since the last update, or since the last
	 * failed attempt after five failures, from the chosen interval, and short retries follow fewer
	 * failures.
	 */
	public static long getNextUpdateDelay(Context pContext) {

		long delay = -1;

		CMojiWidget4x2.initialize(pContext);
		WeatherInfoHolder tempInfo = CMojiWidget4x2.shareData.getCity(CMojiWidget4x2.shareData.currentPage);

		if (tempInfo.status == UpdateState.ST_NOSET) {
			return delay;
		}

		if (!CMojiWidget4x2.shareData.autoUpdate) {
			return -1;
		}

		try {
			if (CMojiWidget4x2.shareData.startHourIndex != 0) {
				int realStartTime = CMojiWidget4x2.shareData.startHourIndex + 4;
				int realEndTime = CMojiWidget4x2.shareData.endHourIndex + 18;

				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("HH");
				int curHour = Integer.valueOf(formatter.format(date));
				AppUtils.log(1, "********widget4x2*********",
						"CheckForNextUpdate curHour = " + curHour
								+ " , realStartTime = " + realStartTime
								+ " , realEndTime = " + realEndTime);
				// Before the window opens the delay runs to today's start hour: at 04:10 with
				// start 6 that is 6600 seconds.
				if (curHour < realStartTime && curHour >= 0) {

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);

					calendar.set(Calendar.HOUR_OF_DAY, realStartTime);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);

					Date nextTime = calendar.getTime();
					delay = (nextTime.getTime() - date.getTime()) / 1000;

					return delay;
				}

				// After the window closes the delay runs to the start hour of the next day: at
				// 22:30 with start 6 that is 5400 + 21600 = 27000 seconds.
				if (curHour >= realEndTime) {

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// 更改日期为下要执行的天, 假设为明天

					int dateValue = calendar.get(Calendar.DAY_OF_YEAR);
					// Adding one to DAY_OF_YEAR also rolls past the year end, because Calendar is
					// lenient by default.
					dateValue += 1;
					calendar.set(Calendar.DAY_OF_YEAR, dateValue);
					calendar.set(Calendar.HOUR_OF_DAY, realStartTime);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);

					Date nextTime = calendar.getTime();
					delay = (nextTime.getTime() - date.getTime()) / 1000;
					return delay;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			int interval;
			// Interval choices in seconds: 0 is half an hour, 1 one hour, 2 two, 3 four, 4 six, 5
			// eight, 6 twelve and 7 twenty-four hours; any other value uses four hours.
			switch (CMojiWidget4x2.shareData.updateInterval) {
			case 0:
				interval = 1800;
				break;
			case 1:
				interval = 3600;
				break;
			case 2:
				interval = 7200;
				break;
			case 3:
				interval = 14400;
				break;
			case 4:
				interval = 21600;
				break;
			case 5:
				interval = 28800;
				break;
			case 6:
				interval = 43200;
				break;
			case 7:
				interval = 86400;
				break;
			default:
				interval = 14400;
				break;
			}
			AppUtils.log(1, "********widget4x2*********",
					"CheckForNextUpdate NextUpdateSecValue = " + interval);

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");

			Date curDate = new Date();
			long seconds = 0;

			AppUtils
					.log(
							1,
							"********widget4x2*********",
							"CheckForNextUpdate m_lastAutoUpdateFailedCount = "
									+ tempInfo.failureCount);

			// seconds is the time already elapsed since the base moment; 99999 is larger than the
			// longest interval of 86400, so it always yields a delay of 0.
			if (tempInfo.status != UpdateState.ST_NOSET) {
				String oldDate = tempInfo.updateDate + " " + tempInfo.updateTime;
				// A city never updated successfully: with no failures it updates at once, and
				// after a first failure the current time is stored as the base for later checks.
				if (oldDate.length() < 5) {
					// 第一次更新失败后, 记录下最后更新时间, 之后取此时间作为基准
					if (tempInfo.failureCount == 0) {
						seconds = 99999;
					} else {
						if (tempInfo.lastAutoUpdateTime.length() < 5) {
							tempInfo.lastAutoUpdateTime = formatter.format(curDate);
							tempInfo.failureCount++;
							seconds = 99999;
						} else {

							try {
								// With 1 to 4 failures the next try is immediate; from 5 on, the
								// elapsed time since lastAutoUpdateTime is used, so retries slow
								// to the normal interval.
								if (tempInfo.failureCount == 0
										|| tempInfo.failureCount >= 5) {
									Date lastDate = formatter
											.parse(tempInfo.lastAutoUpdateTime);

									seconds = (curDate.getTime() - lastDate
											.getTime()) / 1000;

									if (0 >= seconds)
										seconds = 0;
								} else {
									seconds = 99999;
								}
							} catch (Exception e) {
								// An unreadable timestamp is replaced by the current time and
								// counted as a failure; seconds 0 then gives a full interval of
								// waiting.
								AppUtils.log(1,
										":( --------------  :( ",
										" Error = " + e.getMessage());
								tempInfo.lastAutoUpdateTime = formatter.format(curDate);
								tempInfo.failureCount++;
								seconds = 0;
							}

						}
					}
				} else {
					// After a success the elapsed time since the stored update date and time is
					// used: with a 3600-second interval and an update 40 minutes ago, seconds is
					// 2400.
					if (tempInfo.failureCount == 0) {

						try {

							Date lastDate = formatter.parse(oldDate);

							seconds = (curDate.getTime() - lastDate.getTime()) / 1000;

							if (0 >= seconds)
								seconds = 0;
						} catch (Exception e) {
							AppUtils.log(1,
									":( --------------  :( ",
									" Error = " + e.getMessage());
							tempInfo.lastAutoUpdateTime = formatter.format(curDate);
							tempInfo.failureCount++;
							seconds = 0;
						}

					} else {
						// 第一次更新失败后, 记录下最后更新时间, 之后取此时间作为基准
						if (tempInfo.lastAutoUpdateTime.length() < 5) {
							tempInfo.lastAutoUpdateTime = formatter.format(curDate);
							tempInfo.failureCount++;
							seconds = 99999;
						} else {

							try {
								if (tempInfo.failureCount == 0
										|| tempInfo.failureCount >= 5) {
									Date lastDate = formatter
											.parse(tempInfo.lastAutoUpdateTime);

									seconds = (curDate.getTime() - lastDate
											.getTime()) / 1000;

									if (0 >= seconds)
										seconds = 0;
								} else {
									seconds = 99999;
								}
							} catch (Exception e) {
								AppUtils.log(1,
										":( --------------  :( ",
										" Error = " + e.getMessage());
								tempInfo.lastAutoUpdateTime = formatter.format(curDate);
								tempInfo.failureCount++;
								seconds = 0;
							}

						}
					}
				}
			} else {
				seconds = 0;
			}

			// 距下次更新的时间
			delay = seconds > interval ? 0 : interval - seconds;

			// The delay is the interval minus the elapsed seconds, never below 0: 3600 - 2400 =
			// 1200, and 99999 gives 0. When at most 60 seconds remain and five or more attempts
			// have failed, the count drops to 1, so the following check retries at once.
			if ((interval - seconds <= 60) && interval >= seconds) {
				// 距下次更新时间之内有一次了,但全部更新失败,
				if (tempInfo.failureCount >= 5) {
					AppUtils
							.log(
									1,
									"********widget4x2*********",
									"CheckForNextUpdate, last loop all failed, reset count to 1");
					tempInfo.failureCount = 1;
				}
			}

			return delay;
		} catch (Exception ex) {
			AppUtils.log(1, ":( --------------  :( ",
					" Error = " + ex.getMessage());
			// Any error in the calculation falls back to one hour.
			delay = 3600;
		}

		return delay;
	}

	/**
	 * Asks buildRemoteViewsFull to redraw the background on its next call; it only has an effect
	 * in backgroundMode 0.
	 */
	static boolean requestBkgRedraw() {
		forceBkgRedraw = true;
		return true;
	}

	/**
	 * Stops the update service and marks the widget as removed in both the static flag and the
	 * shared data.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		AppUtils.log(1, "********widget4x2*********", "onDeleted");
		try {
			AppUtils.log(1, "********widget4x2*********", "Disable AlarmManager");
			context.stopService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
			deleted = true;
			if (shareData != null) {
				shareData.widget4x2Placed = false;
			}

		} catch (Exception ex) {
			AppUtils
					.log(1, "********widget4x2*********", "onDeleted error = " + ex.getMessage());
		}
	}

	/**
	 * Marks the 4x2 widget as enabled and loads the shared state for the first instance placed.
	 */
	@Override
	public void onEnabled(Context context) {

		AppUtils.log(1, "********widget4x2*********", "onEnabled");
		try {
			WidgetPrefs prefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
			prefs.setWidget4x2Enabled(true);
			CMojiWidget4x2.initialize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles every broadcast for this widget. It first loads the shared state and updates the
	 * enabled and placed flags, then handles system events and button actions, makes sure the
	 * update service is running, and finally passes the intent to the base class.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		AppUtils.log(1, "********widget4x2*********", "onReceive");
		if (null == intent)
			return;

		AppUtils
				.log(1, "********widget4x2*********", "onReceive context = "
						+ context.toString() + " getAction = "
						+ intent.getAction().toString());

		final String action = intent.getAction().toString();
		try {
			// Enable and update both set the enabled flag before initialize, so its flag check and
			// skin load see the widget as in use.
			if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
				try {
					WidgetPrefs prefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
					prefs.setWidget4x2Enabled(true);
					CMojiWidget4x2.initialize(context);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				try {
					WidgetPrefs prefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
					prefs.setWidget4x2Enabled(true);
					CMojiWidget4x2.initialize(context);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placement is recorded after the update broadcast, which onUpdate then handles
				// through super.onReceive.
				shareData.widget4x2Placed = true;
				deleted = false;

			} else {
				// All other actions only need the shared state loaded before they are handled.
				CMojiWidget4x2.initialize(context);
			}

			// Removal stops the update service, clears the placed and enabled flags, and marks the
			// widget deleted; onDeleted, reached through super.onReceive, repeats the same steps.
			if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {

				context.stopService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
				deleted = true;
				shareData.widget4x2Placed = false;

				try {
					WidgetPrefs prefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
					prefs.setWidget4x2Enabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppUtils.log(1, "********widget4x2*********", "Disable AlarmManager");
					context.stopService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
					deleted = true;
					if (shareData != null) {
						shareData.widget4x2Placed = false;
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else if (action
					.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {

				// The process ends here, so every static field starts over and initialize loads
				// everything again on the next broadcast.
				System.exit(0);
			} else if (action.equals("com.dradenix.mjweathe.ACTION_UPDATECLOCK")) {
				// The clock tick only restarts the update service when it is not running; the
				// redraw itself is not done here.
				if (!serviceRunning) {
					AppUtils.log(
							1,
							"********widget4x2*********",
							"onReceive, service down! restart service!");
					context.startService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
				}
			} else if (action.equals(Intent.ACTION_TIME_CHANGED)
					|| action.equals(Intent.ACTION_DATE_CHANGED)) {
				// A clock or date change forces a full rebuild with a forced city load and a time
				// update, so the digits, date texts and templates catch up at once.
				RemoteViews views = buildRemoteViews(context, true, true);
				if (views != null) {
					ComponentName thisAppWidget = new ComponentName(
							context.getPackageName(), CMojiWidget4x2.class
									.getName());
					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(context);
					appWidgetManager.updateAppWidget(thisAppWidget, views);
				}
			} else if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				AppUtils
						.log(1, "********widget4x2*********",
								"onReceive, android.net.conn.CONNECTIVITY_CHANGE, m_isPlaneMode = "
										+ planeMode);
				// A connectivity change starts an immediate update only when none is running,
				// shouldUpdateNow agrees and airplane mode is off.
				if (!updating && shouldUpdateNow(context)) {
					if (!planeMode) {
						Intent service = new Intent("");
						service.setClass(context, CMojiWidget4x2$W42UpdateService.class);
						service.setAction("com.dradenix.mjweathe.widget.update.now");
						context.startService(service);
					}
				}
			} else if (action.equals("android.intent.action.AIRPLANE_MODE")) {
				// The airplane setting is read from system settings, not from the intent, so
				// planeMode always matches the current setting.
				planeMode = Settings.System.getInt(context
						.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0) != 0;
				AppUtils.log(1, "********widget4x2*********",
						"onReceive, m_isPlaneMode = " + planeMode);

			}

			// The clock and calendar buttons first try the command set for them through tryCommand
			// and open the clock or calendar app only if it returns false.
			if (action.equals("com.dradenix.mjweathe.widget.LEFT_BITMAP_BUTTON")) {
				AppUtils.openClockUnlessHandled(context, AppUtils.tryCommand(context,
						1, prefs, "4x2"));

			} else if (action.equals("com.dradenix.mjweathe.widget.RIGHT_BITMAP_BUTTON")) {
				if (prefs != null) {
					prefs.setWidget4x2Enabled(true);
				}
				AppUtils.openCalendarUnlessHandled(context, AppUtils.tryCommand(context,
						2, prefs, "4x2"));

			} else if (action.equals("com.dradenix.mjweathe.widget.LEFT_BOTTOM_BITMAP_BUTTON")) {

				if (prefs != null) {
					prefs.setWidget4x2Enabled(true);
				}

				// Changing city needs a second city: any page above 0 qualifies, and page 0
				// qualifies only when page 1 has a city set.
				boolean canChange = false;
				if (shareData.currentPage > 0) {
					canChange = true;
				} else {
					if (shareData.currentPage == 0) {
						WeatherInfoHolder tempInfo = shareData
								.getCity(1);
						if (tempInfo.status != UpdateState.ST_NOSET) {
							canChange = true;
						}
					}
				}

				if (!canChange) {
					Toast.makeText(context, R.string.toast_can_not_change, Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(context, R.string.toast_now_changing, Toast.LENGTH_SHORT).show();

					CMojiWidget4x2.initialize(context);

					// The page moves forward while the next page has a city and otherwise wraps to
					// 0: with cities on pages 0 to 2, page 2 goes to 0, since page 3 is not set.
					if (shareData.currentPage < 8
							&& shareData.getCity(shareData.currentPage + 1).status != UpdateState.ST_NOSET) {
						shareData.currentPage += 1;
					} else {
						shareData.currentPage = 0;
					}

					WidgetPrefs pagePrefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, 0));
					pagePrefs.saveCurrentPage(shareData.currentPage);
					Intent changeIntent = new Intent();
					changeIntent.setClass(context, CMojiWidget4x2$W42ChangeCityService.class);
					context.startService(changeIntent);

					// The 4x1 widget is told to change city too, so both widgets show the same
					// page.
					if (prefs != null && prefs.isWidget4x1Enabled()) {
						Intent change41Intent = new Intent();
						change41Intent.setClass(context, CMojiWidget4x1$W41ChangeCityService.class);
						context.startService(change41Intent);
					}
				}

			} else if (action.equals("com.dradenix.mjweathe.widget.MIDDLE_BOTTOM_BITMAP_BUTTON")) {

				if (prefs != null) {
					prefs.setWidget4x2Enabled(true);
				}

				// The setup button opens the main activity by explicit class name in a new task.
				Intent mainIntent = new Intent();
				mainIntent.setClassName("com.dradenix.mjweathe",
						"com.dradenix.mjweathe.MainActivity");
				mainIntent.setAction("android.intent.action.MAIN");
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				context.startActivity(mainIntent);

			} else if (action.equals("com.dradenix.mjweathe.widget.RIGHT_BOTTOM_BITMAP_BUTTON")) {

				if (prefs != null) {
					prefs.setWidget4x2Enabled(true);
				}

				// Refresh first tries the command set for this button; if it returns false, it
				// reports no network or starts an immediate update through the update service.
				boolean isSuccess = AppUtils.tryCommand(context,
						3, prefs, "4x2");
				if (!isSuccess) {
					if (!AppUtils.isNetworkAvailable(context)) {
						Toast.makeText(context, R.string.toast_net_disconnect, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.toast_locating, Toast.LENGTH_LONG).show();
						Intent service = new Intent();
						service.setClass(context, CMojiWidget4x2$W42UpdateService.class);
						service.setAction("com.dradenix.mjweathe.widget.update.now");
						context.startService(service);
					}
				}
			}

			// After any broadcast the update service is restarted if it is not running, so the
			// clock keeps ticking.
			if (!serviceRunning) {
				AppUtils.log(1, "********widget4x2*********",
						"onReceive, service down! restart service!");
				context.startService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
			}
		} catch (Exception ex) {
			AppUtils.log(1, "********widget4x2*********", "onReceive error");
			ex.printStackTrace();
		}

		// The base class dispatches to onUpdate, onDeleted and onEnabled, so those run after the
		// handling above.
		super.onReceive(context, intent);
	}

	/**
	 * Builds the views with a forced city load, sends them to every given widget id, marks the
	 * widget placed, and starts the update service that keeps the clock moving.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		AppUtils.log(1, "********widget4x2*********", "onUpdate");

		RemoteViews views = buildRemoteViews(context, true, false);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		deleted = false;

		// start timer on the first appwidget
		context.startService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
	}

	/**
	 * Uses the same yyyy-MM-dd HH:mm pattern that getNextUpdateDelay parses, so stored attempt
	 * times can be read back.
	 */
	private static String currentTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(new Date());
	}

	/**
	 * Flips the texto42 file index and returns the new value, so the caller writes the file and
	 * sets the view with the same index.
	 */
	private static int toggleTextoIndex() {
		if (textoToggle == 0) {
			textoToggle = 1;
		} else {
			textoToggle = 0;
		}
		return textoToggle;
	}

}
