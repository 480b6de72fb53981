/*
 * Typed access to one SharedPreferences store. Every getter reads a fixed key with a default, and
 * setters go through put, which commits each value on its own. City slots use keys with the slot
 * number appended, and loadCity and saveCity read and write them as a whole; loadCity also parses
 * the slot's saved weather file into the holder. Shortcut slots and ad stamps likewise build their
 * keys from the arguments, so such a key exists only once a value has been saved under it.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileInputStream;

/**
 * The app's settings: the store "mojiWeatherInfo" (WeatherInfoConfig.infoKey) or, built from a
 * Context, the default preferences that the settings screens write. Each setter saves at once.
 */
public class WidgetPrefs {
	private SharedPreferences prefs;
	/** The app version sent with requests. */
	public String version = "1.0";

	public WidgetPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public WidgetPrefs(Context context) {
		this(PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * Chooses the editor call by the value's runtime type. Integer and Boolean go in as such, and
	 * anything else is cast to String, so a Long would throw ClassCastException and a null is
	 * stored through putString.
	 */
	private void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

	public final void save() {
		// Commits an editor with no changes, so nothing new is written.
		prefs.edit().commit();
	}

	// The city slots: numeric id, name, state and the day and time of the last good refresh. The
	// weather itself stays in files/weatherCity<slot>.xml.

	/** Loads slot index into city, and its saved weather when the slot has any. */
	public final void loadCity(Context context, int index, WeatherInfoHolder city) {
		// The holder is reset first, so nothing from its previous slot survives when a key is
		// absent.
		city.reset();
		// Slot 0 reads citySequence0; an absent key gives sequence 0 and an empty name, time and
		// date.
		city.sequence = prefs.getInt("citySequence" + index, 0);
		city.cityName = prefs.getString("cityName" + index, "");
		city.updateTime = prefs.getString("cityTime" + index, "");
		city.updateDate = prefs.getString("cityDate" + index, "");
		// valueOf throws IllegalArgumentException for a name that is not an UpdateState constant;
		// a missing key reads as ST_NOSET.
		city.status = UpdateState.valueOf(prefs.getString("cityState" + index, UpdateState.ST_NOSET.name()));
		// A state saved mid-refresh is never restored as such; the slot comes back needing a
		// refresh.
		if (city.status == UpdateState.ST_UPDATING) {
			city.status = UpdateState.ST_NEED_BE_UPDATE;
		}
		if (city.status == UpdateState.ST_OK) {
			FileInputStream in = AppUtils.openWeatherFile(context, index);
			// A missing file or a failed parse downgrades the slot, but the stamping and the UV
			// read below still run.
			if (in == null || !WeatherXmlParser.parseWeatherXml(in, city.currentWeather, city.dailyForecasts)) {
				city.status = UpdateState.ST_NEED_BE_UPDATE;
			}
			// As when the reply was taken in (message 102).
			city.stampCurrentWeather();
			city.readUvIndex(context);
			try {
				if (in != null) {
					in.close();
				}
			} catch (java.io.IOException e) {
				// nothing was left to read
			}
		}
	}

	public final void saveCity(int index, WeatherInfoHolder city) {
		// All five keys go in one commit. The state is saved by enum name, the form loadCity reads
		// back; slot 2 uses citySequence2, cityName2 and so on.
		prefs.edit().putInt("citySequence" + index, city.sequence)
			.putString("cityName" + index, city.cityName)
			.putString("cityTime" + index, city.updateTime)
			.putString("cityDate" + index, city.updateDate)
			.putString("cityState" + index, city.status.name())
			.commit();
	}

	public final int getCurrentPage() {
		return prefs.getInt("currentPage", 0);
	}

	public final void saveCurrentPage(int page) {
		put("currentPage", page);
	}

	public final String getMemberId() {
		return prefs.getString("memberId", "");
	}

	public final void saveMemberId(String id) {
		put("memberId", id);
	}

	public final String getGlobalSetting() {
		return prefs.getString("globalSetting", "");
	}

	// Widgets placed.
	public final boolean isWidget4x1Enabled() {
		return prefs.getBoolean("widget4x1", false);
	}

	public final void setWidget4x1Enabled(boolean placed) {
		put("widget4x1", placed);
	}

	public final boolean isWidget4x2Enabled() {
		return prefs.getBoolean("widget4x2", false);
	}

	public final void setWidget4x2Enabled(boolean placed) {
		put("widget4x2", placed);
	}

	// The widgets' look.
	public final int getWidgetColor() {
		return prefs.getInt("widgetColor", 0);
	}

	public final void setWidgetColor(int argb) {
		put("widgetColor", argb);
	}

	public final int getAccentColor() {
		return prefs.getInt("accentColor", 0);
	}

	public final void setAccentColor(int argb) {
		put("accentColor", argb);
	}

	/** Digit colour: 0 dark, 1 white. */
	public final int getWidgetType() {
		return prefs.getInt("digitColor", 1);
	}

	public final void setWidgetType(int type) {
		put("digitColor", type);
	}

	/** Clock: 0 12 hours, 1 24 hours, 2 as the system. */
	public final int getWidgetStyle() {
		return prefs.getInt("clockMode", 2);
	}

	public final void setWidgetStyle(int style) {
		put("clockMode", style);
	}

	/** Background: 0 on, 1 off. */
	public final int getUpdateChoice() {
		return prefs.getInt("background", 0);
	}

	public final void setUpdateChoice(int choice) {
		put("background", choice);
	}

	/** The 4x2 date form: 0 "MM/dd", else "M月d日". */
	public final int getDateForm() {
		return prefs.getInt("dateForm", 0);
	}

	/** 0 for the built-in skin "ORG", else 1. */
	public final int getSkinMode() {
		// Example: skin "ORG", or no saved skin, gives 0; any other name gives 1.
		return "ORG".equals(getSkinName()) ? 0 : 1;
	}

	public final String getSkinName() {
		return prefs.getString("skin", "ORG");
	}

	public final void setSkinName(String skin) {
		put("skin", skin);
	}

	// The skin screens.
	/** How often the skin lists (installed list, SD-card manager) were opened. */
	public final int getLaunchCount() {
		return prefs.getInt("skinLaunchCount", 0);
	}

	public final void setLaunchCount(int count) {
		put("skinLaunchCount", count);
	}

	/** With this and isMobileDataAllowed both off, the installed list asks to allow background data. */
	public final boolean isOfflineCacheEnabled() {
		return prefs.getBoolean("offlineCache", true);
	}

	public final boolean isMobileDataAllowed() {
		return prefs.getBoolean("mobileData", true);
	}

	/** The data-traffic tip of the online skin tabs when not on Wi-Fi. */
	public final boolean shouldShowTip() {
		return prefs.getBoolean("skinTrafficTip", true);
	}

	// The custom shortcut slots, each "label" and "command" ("none|none" when unset; a widget
	// button's "default|default": its own job).
	public final String getSlotText(int slot) {
		return prefs.getString("slotText" + slot, "未设定");
	}

	public final void setSlotText(String text, int slot) {
		put("slotText" + slot, text);
	}

	public final String getSlotCommand(int slot) {
		return prefs.getString("slotCommand" + slot, "none|none");
	}

	public final void setSlotCommand(String command, int slot) {
		put("slotCommand" + slot, command);
	}

	public final String getSlotTextForLayout(int slot, String layout) {
		// Example: slot 1 with layout "a" reads key slotText1_a, and without it the default text
		// is returned.
		return prefs.getString("slotText" + slot + "_" + layout, "默认设置");
	}

	public final void setSlotTextForLayout(String text, int slot, String layout) {
		put("slotText" + slot + "_" + layout, text);
	}

	public final String getSlotCommandForLayout(int slot, String layout) {
		return prefs.getString("slotCommand" + slot + "_" + layout, "default|default");
	}

	public final void setSlotCommandForLayout(String command, int slot, String layout) {
		put("slotCommand" + slot + "_" + layout, command);
	}

	// The auto-update settings of the default preferences.
	public final boolean isAutoUpdate() {
		return prefs.getBoolean("checkbox_preference", true);
	}

	public final int getUpdateInterval() {
		// The list preference stores a string: "3" becomes 3, and a non-numeric value throws
		// NumberFormatException.
		return Integer.valueOf(prefs.getString("interval_list", "3"));
	}

	public final int getStartHour() {
		return Integer.valueOf(prefs.getString("start_list", "4"));
	}

	public final int getEndHour() {
		return Integer.valueOf(prefs.getString("end_list", "4"));
	}

	public final boolean isPendingSave() {
		return prefs.getBoolean("pendingSave", false);
	}

	// Dates of the daily downloads.
	/** The day ("yyyy-MM-dd") the recommend text was last fetched. */
	public final String getLastUpdate() {
		return prefs.getString("lastUpdate", "");
	}

	public final void setLastUpdate(String day) {
		put("lastUpdate", day);
	}

	public final String getAdUpdateTime(String cityId, String code) {
		// Example: city "101" with code "7" uses key ad_101_7; an empty result means nothing was
		// saved.
		return prefs.getString("ad_" + cityId + "_" + code, "");
	}

	public final void saveAdUpdateTime(String cityId, String code, String stamp) {
		put("ad_" + cityId + "_" + code, stamp);
	}

	// One-time prompts.
	public final boolean needsOldVersionCheck() {
		return prefs.getBoolean("oldVersionCheck", true);
	}

	public final void clearOldVersionCheck() {
		put("oldVersionCheck", false);
	}

	public final boolean shouldShowStartupDialog() {
		return prefs.getBoolean("startupDialog", true);
	}

	/** Records that the start-up notice of the refresh schedule was answered. */
	public final void clearStartupDialog() {
		put("startupDialog", false);
	}

	/** The answer to the voice data download prompt. */
	public final void markConfirmed() {
		// Confirming and dismissing write the same key, true and false, and nothing in this class
		// reads it.
		put("voiceDownload", true);
	}

	public final void onPromptDismissed() {
		put("voiceDownload", false);
	}
}
