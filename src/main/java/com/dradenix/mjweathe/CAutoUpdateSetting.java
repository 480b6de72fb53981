/*
 * Preference screen for automatic updates that shows each list's current choice as its summary and
 * copies every change into the shared application object. Summaries are set once in onCreate from
 * stored values, then refreshed in onPreferenceChange. onPreferenceChange also writes the new
 * value into CShareData's autoUpdate, updateInterval, startHourIndex or endHourIndex fields, so
 * running code sees the change without rereading preferences.
 */
package com.dradenix.mjweathe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the automatic weather update: on/off, interval and
 * the daily start and end times.
 */
public class CAutoUpdateSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private CheckBoxPreference checkBoxPreference = null;

	private ListPreference intervalList = null;
	private ListPreference startList = null;
	private ListPreference endList = null;

	private SharedPreferences sharedPreferences = null;
	private CShareData shareData = null;

	/**
	 * Maps a list key and a stored index to its display string. An unknown key or an index outside
	 * the handled cases returns an empty string, which becomes an empty summary. For example
	 * ("interval_list", 3) returns weather_notification_times_30min, and ("start_list", 4) returns
	 * time_0600.
	 */
	private String getOptionLabel(String key, int value) {
		String result = "";
		if (key.equals("interval_list")) {
			// Interval indices 0 to 7 run from weather_notification_times_1min up to
			// weather_notification_times_12hour.
			switch (value) {
			case 0: {
				result = this.getResources().getString(
						R.string.weather_notification_times_1min);
			}
				break;
			case 1: {
				result = this.getResources().getString(
						R.string.weather_notification_times_5min);
			}
				break;
			case 2: {
				result = this.getResources().getString(
						R.string.weather_notification_times_10min);
			}
				break;
			case 3: {
				result = this.getResources().getString(
						R.string.weather_notification_times_30min);
			}
				break;
			case 4: {
				result = this.getResources().getString(
						R.string.weather_notification_times_1hour);
			}
				break;
			case 5: {
				result = this.getResources().getString(
						R.string.weather_notification_times_3hour);
			}
				break;
			case 6: {
				result = this.getResources().getString(
						R.string.weather_notification_times_6hour);
			}
				break;
			case 7: {
				result = this.getResources().getString(
						R.string.weather_notification_times_12hour);
			}
				break;
			default:
				break;
			}
		} else if (key.equals("start_list")) {
			// Start indices 0 to 6 select time_0000 through time_0900, one resource per index.
			switch (value) {
			case 0: {
				result = this.getResources().getString(R.string.time_0000);
			}
				break;
			case 1: {
				result = this.getResources().getString(R.string.time_0130);
			}
				break;
			case 2: {
				result = this.getResources().getString(R.string.time_0300);
			}
				break;
			case 3: {
				result = this.getResources().getString(R.string.time_0430);
			}
				break;
			case 4: {
				result = this.getResources().getString(R.string.time_0600);
			}
				break;
			case 5: {
				result = this.getResources().getString(R.string.time_0730);
			}
				break;
			case 6: {
				result = this.getResources().getString(R.string.time_0900);
			}
				break;
			default:
				break;
			}
		} else if (key.equals("end_list")) {
			// End indices use their own table: index 0 is time_1230 and index 6 is time_2330, so
			// the same number means a different time than in start_list.
			switch (value) {
			case 0: {
				result = this.getResources().getString(R.string.time_1230);
			}
				break;
			case 1: {
				result = this.getResources().getString(R.string.time_1400);
			}
				break;
			case 2: {
				result = this.getResources().getString(R.string.time_1530);
			}
				break;
			case 3: {
				result = this.getResources().getString(R.string.time_1700);
			}
				break;
			case 4: {
				result = this.getResources().getString(R.string.time_1830);
			}
				break;
			case 5: {
				result = this.getResources().getString(R.string.time_2100);
			}
				break;
			case 6: {
				result = this.getResources().getString(R.string.time_2330);
			}
				break;
			default:
				break;
			}
		}

		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.autoupdate_settings);

		// These are the preferences the XML screen persists into, so the values read below match
		// what the list widgets store.
		this.sharedPreferences = this.getPreferenceManager()
				.getSharedPreferences();
		this.shareData = (CShareData) getApplicationContext();
		this.checkBoxPreference = (CheckBoxPreference) this
				.findPreference("checkbox_preference");
		this.intervalList = (ListPreference) this.findPreference("interval_list");
		this.startList = (ListPreference) this.findPreference("start_list");
		this.endList = (ListPreference) this.findPreference("end_list");
		// The checkbox defaults to on when nothing has been stored yet.
		this.checkBoxPreference
				.setChecked(this.sharedPreferences.getBoolean(
						"checkbox_preference", true));

		// List values are stored as strings and parsed here. The defaults "3", "4" and "4" give
		// the 30-minute, time_0600 and time_1830 labels. A stored non-numeric string would make
		// Integer.valueOf throw.
		this.intervalList.setSummary(getOptionLabel("interval_list",
				Integer.valueOf(this.sharedPreferences.getString(
						"interval_list", "3"))));
		this.startList.setSummary(getOptionLabel("start_list", Integer
				.valueOf(this.sharedPreferences.getString("start_list", "4"))));
		this.endList.setSummary(getOptionLabel("end_list", Integer
				.valueOf(this.sharedPreferences.getString("end_list", "4"))));
		// Listeners are attached only after the initial summaries are set, so that setup does not
		// go through onPreferenceChange.
		this.checkBoxPreference.setOnPreferenceChangeListener(this);
		this.intervalList.setOnPreferenceChangeListener(this);
		this.startList.setOnPreferenceChangeListener(this);
		this.endList.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("checkbox_preference")) {
			if ((Boolean) newValue) {
				this.shareData.autoUpdate = true;
			} else {
				this.shareData.autoUpdate = false;
			}
		} else if (preference.getKey().equals("interval_list")) {
			// The summary has to be refreshed here, because onCreate only sets it once from the
			// old stored value.
			preference.setSummary(getOptionLabel("interval_list",
					Integer.valueOf((String) newValue)));
			this.shareData.updateInterval = Integer.valueOf((String) newValue);
		} else if (preference.getKey().endsWith("start_list")) {
			preference.setSummary(getOptionLabel("start_list",
					Integer.valueOf((String) newValue)));
			this.shareData.startHourIndex = Integer.valueOf((String) newValue);
		} else if (preference.getKey().equals("end_list")) {
			preference.setSummary(getOptionLabel("end_list",
					Integer.valueOf((String) newValue)));
			this.shareData.endHourIndex = Integer.valueOf((String) newValue);
		}
		return true;
	}
}
