/*
 * Schedules and speaks a daily weather report at a user-set time, and also speaks one on demand.
 * onStart dispatches on the "voliceplay" extra. The alarm action, and a clock or time-zone change,
 * run refreshState(false) and then ScheduleAutoVoice, which cancels the pending alarm and either
 * re-arms it or speaks when the current minute equals the slot. The "now" action speaks at once
 * for the page city. refreshState must run first, because it fills the settings, weatherData and
 * date strings that scheduling and buildReportText read. The spoken text comes from
 * buildReportText, which picks a mode for buildBroadcastText.
 */
package com.dradenix.mjweathe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradenix.mjvoice.CPackgedVoiceEngine;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CVAutoVoiceService extends Service {
	String tag = "CVAutoVoiceService";
	
	/**
	 * Today's date in unpadded "y-M-d" joined with the stored slot time; ScheduleAutoVoice uses
	 * only its hour and minute.
	 */
	private String autoVoiceTime;
	/**
	 * currentTime is unpadded, e.g. hour 9 minute 7 gives "9:7", and only serves as a
	 * once-per-minute guard; currentDate is zero-padded for matching forecast dates.
	 */
	private String currentTime, currentDate;
	private String todayText;
	
	private WeatherInfoHolder weatherData;
	private CShareData shareData;

	private SharedPrefsStore autoVoiceSettings;
	private WidgetPrefs widgetSettings;
	
	Handler handler;
	public VoiceTimeoutThread voicePlayer;
	CPackgedVoiceEngine voiceEngine = null;

	/**
	 * buildBroadcastText builds a forecast only for modeTomorrow and modeLowTemp; any other mode
	 * yields just the greeting plus todayText.
	 */
	private final int modeUnknown = 0;
	private final int modeToday = 1;
	private final int modeTomorrow = 2;
	private final int modeLowTemp = 3;
	private final int modeNoData = 4;

	private String[] weekNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.stopSelf();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			Log.d(tag, "CVAutoVoiceService onStart");

			// Any exception here, including a missing extra, falls to the outer catch, which stops
			// the service.
			String actionName = intent.getExtras().getString("voliceplay");
			String androidAction = intent.getAction();
			Log.d(tag, " actionName = " + actionName);
			// The alarm path uses the widget's city, while the on-demand path below uses the
			// currently shown page.
			if (actionName.equals("com.dradenix.mjweathe.voliceplay.alarm")) {
				refreshState(false);
				ScheduleAutoVoice();
			} else if (actionName.equals("com.dradenix.mjweathe.voliceplay.now")) {
				refreshState(true);
				try {
					initHandler();
					voicePlayer = new VoiceTimeoutThread(this, buildReportText(true), 0);
					voicePlayer.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}else{
				if (androidAction != null) {
					// Alarms are armed at absolute wall-clock times, so a clock or zone change
					// needs the schedule recomputed.
					if ("android.intent.action.TIME_SET".equals(androidAction) || "android.intent.action.TIMEZONE_CHANGED".equals(androidAction)) {
						refreshState(false);
						ScheduleAutoVoice();
					}
				} else {
					this.stopSelf();
				}
			}
		} catch (Exception e) {
			this.stopSelf();
		}
	}

	/**
	 * Compares only minutes of the day, so the date part of autoVoiceTime never affects which
	 * branch runs.
	 */
	private void ScheduleAutoVoice() { // 闹铃到时间后触发
		Intent intent = new Intent("");
		intent.setClass(this, CVAutoVoiceService.class);
		intent.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
		// Request code 0, flags 0 and an equal intent (action "", this class) match the alarms
		// armed below and in VoiceServiceHandler, so the cancel reaches them.
		PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pi);

		if (autoVoiceSettings.isAutoVoicePlayEnabled()) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date playTime = null, nowTime = null;
			try {
				nowTime = new Date(System.currentTimeMillis());
				playTime = df.parse(autoVoiceTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// For example, 07:30 becomes 7*60+30 = 450.
			int nowTimeminute = nowTime.getHours() * 60 + nowTime.getMinutes();
			int playTimeminute = playTime.getHours() * 60 + playTime.getMinutes();

			Log.d(tag, "playTimeminute=" + playTimeminute);
			Log.d(tag, "nowTimeminute=" + nowTimeminute);

			// 如果提前时间刚好播报前10分钟现在
			if ((playTimeminute - nowTimeminute) == 10) {
				// Reached when the early alarm fires: with play 07:30 and wake at 07:20, 450 - 440
				// = 10.
				if (widgetSettings.isWidget4x2Enabled()) {
					// 如果播报提前10分钟widget现在
					Intent updateIntent = new Intent();
					updateIntent.setClass(this, CMojiWidget4x2$W42UpdateService.class);
					updateIntent.setAction("com.dradenix.mjweathe.widget.update.now");
					startService(updateIntent);
				}
				if (widgetSettings.isWidget4x1Enabled()) {
					// 如果播报提前10分钟widget现在
					Intent updateIntent = new Intent();
					updateIntent.setClass(this, CMojiWidget4x1$W41UpdateService.class);
					updateIntent.setAction("com.dradenix.mjweathe.widget.update.now");
					startService(updateIntent);
				}
			}

			if ((nowTimeminute) < playTimeminute) {
				Log.d(tag, "CVAutoVoiceService Wait");
				long millisecond;
				// Two-step chain: with play 07:30 and now 07:00, the gap of 30 exceeds 10, so the
				// alarm is set near 07:20. At 07:20 the gap is exactly 10, so the alarm is set at
				// 07:30 itself.
				if (playTimeminute - nowTimeminute > 10) {
					// playTime - nowTime + currentTimeMillis is roughly playTime, shifted by the
					// time elapsed since nowTime was read.
					millisecond = playTime.getTime() - nowTime.getTime() + System.currentTimeMillis() - 10 * 60 * 1000;
				} else {
					millisecond = playTime.getTime() - nowTime.getTime() + System.currentTimeMillis();
				}
				Intent intent1 = new Intent("");
				intent1.setClass(this, CVAutoVoiceService.class);
				intent1.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
				PendingIntent pi1 = PendingIntent.getService(this, 0, intent1, 0);
				AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am1.set(AlarmManager.RTC_WAKEUP, millisecond, pi1);
				// The service stops after arming, and the alarm's PendingIntent starts it again.
				this.stopSelf();
			} else if ((nowTimeminute) == playTimeminute) {

				File file1 = new File(CShareData.tempDataDir + "1.dat");
				File file2 = new File(CShareData.tempDataDir + "2.dat");
				// Both voice data files must exist before anything is spoken at the slot.
				if (file1.exists() && file2.exists()) {
					Log.d(tag, "GetLastAutoVoicePlay()=" + autoVoiceSettings.getLastAutoVoicePlay());
					Log.d(tag, "currentTime==" + currentTime);
					
					// With no city set or no update time, only the date and time text is spoken.
					if (shareData.getCity(0).status == UpdateState.ST_NOSET || weatherData.updateTime.length() <= 0) {// 如果还未定位
						initHandler();
						voicePlayer = new VoiceTimeoutThread(this, "墨迹天气为您播报:" + todayText, 1);
						voicePlayer.start();
					} else {
						// The saved minute stamp stops a second start within the same minute from
						// repeating the report.
						if (!autoVoiceSettings.getLastAutoVoicePlay().equals(currentTime)) {
							autoVoiceSettings.saveLastAutoVoicePlay(currentTime);
							Log.d(tag, autoVoiceSettings.getLastAutoVoicePlay());
							Log.d(tag, "CVAutoVoiceService PLAY");
							initHandler();
							try {
								voicePlayer = new VoiceTimeoutThread(this, buildReportText(false), 1);
								voicePlayer.start();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				} else {
					// Nothing to speak with: tomorrow's early alarm is still armed before the stop.
					initHandler();
					handler.sendEmptyMessage(1);
				}
			} else {
				Log.d(tag, "CVAutoVoiceService GOne");
				// The slot has passed, so aim at tomorrow's slot less 10 minutes. For example,
				// with play 07:30 and now 09:00, it arms 24h - 90min - 10min = 22h20m later, at
				// 07:20 tomorrow. Within 10 minutes of tomorrow's slot (play 00:05, now 23:55)
				// it aims at the slot itself, as the wait branch above does.
				long millisecond = (1000 * 60 * 60 * 24) - (nowTime.getTime() - playTime.getTime()) + System.currentTimeMillis();
				if (24 * 60 - nowTimeminute + playTimeminute > 10) {
					millisecond -= 10 * 60 * 1000;
				}
				Intent intent2 = new Intent("");
				intent2.setClass(this, CVAutoVoiceService.class);
				intent2.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
				PendingIntent pi2 = PendingIntent.getService(this, 0, intent2, 0);

				AlarmManager am2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am2.set(AlarmManager.RTC_WAKEUP, millisecond, pi2);
				this.stopSelf();
			}
		} else {// 关闭闹铃以后退出Servcie
			this.stopSelf();
		}
	}

	/**
	 * Every speaking path calls this first, so handler holds a fresh VoiceServiceHandler for this
	 * service.
	 */
	private void initHandler() {
		handler = new VoiceServiceHandler(this);
	}

	/**
	 * Re-reads settings and weather on each start. playNow selects the page city; otherwise
	 * the widget city is used and its data is synced first.
	 */
	private void refreshState(boolean playNow) {
		autoVoiceSettings = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(this));
		widgetSettings = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, 0));
		
		shareData = (CShareData) getApplication();
		if(playNow){
			weatherData = shareData.getCity(shareData.currentPage);
		}else{
			weatherData = shareData.getCity(widgetSettings.getCurrentPage());
			widgetSettings.loadCity(this, widgetSettings.getCurrentPage(), weatherData);
		}
		
		Calendar now = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR);
		final int month = now.get(Calendar.MONTH) + 1;
		final int day = now.get(Calendar.DAY_OF_MONTH);
		final int hour = now.get(Calendar.HOUR_OF_DAY);
		final int minute = now.get(Calendar.MINUTE);
		// Built unpadded; it only needs to equal itself across starts within one minute.
		currentTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
		// Zero-padded "yyyy-MM-dd", which must match the forecast date strings in buildReportText.
		currentDate = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
		autoVoiceTime = year+ "-" + month + "-" + day + " " + autoVoiceSettings.getSetAutoTime();
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes this Sunday-first array;
		// hour and minute are padded to two digits.
		todayText = "今天是" + year + "年" + month + "月" + day + "日" + ","
						+ (new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" })[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
						+ "。" + "现在时间是" + (hour < 10 ? ("0" + hour) : hour) + "点" + (minute < 10 ? ("0" + minute) : minute) + "分。";
			
		Log.d(tag, "@m_currentTime = " + currentTime);
		Log.d(tag, "@m_currentDate = " + currentDate);
		Log.d(tag, "@m_autoVoiceTime = " + autoVoiceTime);
	}
	
	/**
	 * Scans the first five forecasts for today's date. If the current-weather hour is 18 or later
	 * or before 8 (e.g. 20), it uses low-temperature mode; otherwise it uses modeTomorrow, both
	 * with the matching index. With no match it uses modeNoData. isActive is passed through
	 * unchanged.
	 */
	private String buildReportText(boolean isActive) {
		for (int i = 0; i < 5; i++) {
			if (weatherData.dailyForecasts[i].date.equals(currentDate)) {
				if (weatherData.currentWeather.hour >= 18 || weatherData.currentWeather.hour < 8) {
					return buildBroadcastText(modeLowTemp, i, isActive);
				} else {
					return buildBroadcastText(modeTomorrow, i, isActive);
				} 
			}else if(i == 5){
				return buildBroadcastText(modeNoData, 0, isActive);
			}
		}
		return buildBroadcastText(modeNoData, 0, isActive);
	}

	private String buildBroadcastText(int mode, int i, boolean isActive) {
		// Rewrites certain substrings in the city name and appends a comma before the name is
		// spoken.
		String strDistrictName = weatherData.currentWeather.cityName.replace("朝阳", "潮阳").replace("南乐", "\u5357\u4ec2").replace("宿", "速") + "，";
		String msg ="墨迹天气为您播报:" + todayText;
		
		// Index 0 takes wind and weather from the current conditions; later indexes take them from
		// that day's forecast fields.
		if (mode == modeTomorrow) {
			String strDesc = weatherData.dailyForecasts[i].highDesc + "，";
			// The int cast truncates, and "-" becomes 零下, so -5.7 gives "零下5度".
			String strTemp = String.valueOf((int) weatherData.dailyForecasts[i].lowTemp).replace("-", "零下") + "度到"
					+ String.valueOf((int) weatherData.dailyForecasts[i].highTemp).replace("-", "零下") + "度，";
			String strWeather;
			String strWind;
			if (i != 0) {
				strWeather = weatherData.dailyForecasts[i].highDesc;
				// Range symbols become words, e.g. "3-4" gives "3到4" and "<3" gives "小于3".
				strWind = String.valueOf(weatherData.dailyForecasts[i].highWindLevel).replace("<", "小于").replace("-", "到").replace(">", "大于");
				strWind = weatherData.dailyForecasts[i].highWindDir + strWind + "级，";
			} else {
				strWeather = weatherData.currentWeather.weatherDesc;
				strWind = weatherData.currentWeather.windLevel.replace("<", "小于").replace("-", "到").replace(">", "大于");
				strWind = weatherData.currentWeather.windDirection + strWind + "级，";
			} 
			
			// On-demand reports leave out todayText; scheduled ones keep the date and time.
			if(isActive){
				msg = "墨迹天气为您播报:" + strDistrictName + strDesc + strTemp + strWind + strWeather;
			}else{
				msg = "墨迹天气为您播报:" + todayText + strDistrictName + strDesc + strTemp + strWind + strWeather;
			}
		} else if (mode == modeLowTemp) { // 预报最低温
			String strDesc = weatherData.dailyForecasts[i].lowDesc + "，";
			String strTemp = "最低温度" + String.valueOf((int) weatherData.dailyForecasts[i].lowTemp).replace("-", "零下") + "度，";
			String strWeather;
			String strWind;
			if (i != 0) {
				strWeather = weatherData.dailyForecasts[i].lowDesc;
				strWind = String.valueOf(weatherData.dailyForecasts[i].lowWindLevel).replace("<", "小于").replace("-", "到").replace(">", "大于");
				strWind = weatherData.dailyForecasts[i].lowWindDir + strWind + "级，";
			} else {
				strWeather = weatherData.currentWeather.weatherDesc;
				strWind = weatherData.currentWeather.windLevel.replace("<", "小于").replace("-", "到").replace(">", "大于");
				strWind = weatherData.currentWeather.windDirection + strWind + "级，";
			}
			 
			if(isActive){
				msg = "墨迹天气为您播报:" + strDistrictName + strDesc + strTemp + strWind + strWeather;
			}else{
				msg = "墨迹天气为您播报:" + todayText + strDistrictName + strDesc + strTemp + strWind + strWeather;
			}
		}
		
		return msg;
	}

}
