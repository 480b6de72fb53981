/*
 * Holds one forecast day. fillFromString parses a 17-field comma string into the public fields,
 * and on any failure it calls reset and returns false with empty left true. The constructor and
 * reset give the same defaults: empty strings, zero temperatures, and -1 for wind level and air
 * quality.
 */
package com.dradenix.mjweathe;

import android.util.Log;

public final class ForecastDayInfo {

	private String rawString;

	public String cityCode;
	public int weatherCode;
	public float highTemp;
	public float lowTemp;
	public String weatherType;
	public int windLevel;
	public String dayWeather;
	public String nightWeather;
	public String dayWind;
	public String nightWind;
	public String tempText;
	public int airQuality;
	public String windText;
	public String icon;
	public String humidity;
	public String uv;
	public String extra;
	private int reserved;
	public String date;
	public boolean empty;
	public String week;
	public String lunar;
	public String sunrise;
	public String sunset;
	// Written by WeatherXmlParser from an "fc" element and its "low" and "hi" parts.
	public int dayIndex;
	public String weekDay = "";
	public int nightWeatherCode = -1;
	public String lowDesc = "";
	public int lowWindLevel;
	public String lowWindDir = "";
	public String lowWindPower = "";
	public String lowIcon = "";
	public String highDesc = "";
	public int highWindLevel;
	public String highWindDir = "";
	public String highWindPower = "";
	public String highIcon = "";
	/** The day's life indices, "count|a|b|c", or "" when the reply has none. */
	public String distanceInfo = "";

	public ForecastDayInfo() {
		empty = true;
		weatherCode = 0;
		date = "";
		week = "";
		lunar = "";
		sunrise = "";
		sunset = "";
		highTemp = 0.0f;
		lowTemp = 0.0f;
		// -1 marks windLevel and airQuality as not given. fillFromString overwrites them only when
		// their field is non-empty.
		windLevel = -1;
		airQuality = -1;
		reserved = 0;
		empty = true;
		weatherType = "";
		dayWeather = "";
		nightWeather = "";
		dayWind = "";
		nightWind = "";
		tempText = "";
		windText = "";
		icon = "";
		humidity = "";
		uv = "";
		extra = "";
		cityCode = "";
	}

	/**
	 * Restores the constructor defaults for the comma-string fields only. dayIndex and the
	 * low/high fields filled from XML are left as they are.
	 */
	public final void reset() {
		empty = true;
		rawString = "";
		cityCode = "";
		weatherCode = 0;
		highTemp = 0.0f;
		lowTemp = 0.0f;
		weatherType = "";
		windLevel = -1;
		dayWeather = "";
		nightWeather = "";
		dayWind = "";
		nightWind = "";
		tempText = "";
		airQuality = -1;
		windText = "";
		icon = "";
		humidity = "";
		uv = "";
		extra = "";
		reserved = 0;
		date = "";
		week = "";
		lunar = "";
		sunrise = "";
		sunset = "";
	}

	public final boolean fillFromString(String src) {
		// src must not be null, since split runs before any check. split drops trailing empty
		// strings, so a line whose last fields are empty gives fewer than 17 parts and fails the
		// count check.
		String[] fields = src.split("\\,");
		empty = true;
		rawString = "";

		if (src.length() <= 0) {
			reset();
			return false;
		}
		
		if (fields.length != 17) {
			Log.d("weather-----------",
					  "CForecastDayWeatherInfo::FillByString error agr count");
			reset();
			return false;
		}

		try {
			cityCode = fields[0];

			// Nothing is cleared before parsing, so an empty numeric field keeps its earlier
			// value. A non-integer such as "3.5" throws and ends in the catch.
			if (fields[1] != null && fields[1].length() > 0) {
				weatherCode = Integer.valueOf(fields[1]);
			}

			if (fields[2] != null && fields[2].length() > 0) {
				highTemp = Float.valueOf(fields[2]);
			}
			if (fields[3] != null && fields[3].length() > 0) {
				lowTemp = Float.valueOf(fields[3]);
			}

			// Keeps highTemp the larger: fields "5" and "12" give highTemp 12 and lowTemp 5.
			if (lowTemp > highTemp) {
				float tempTemp = highTemp;
				highTemp = lowTemp;
				lowTemp  = tempTemp;
			}
			weatherType = fields[4];

			if (fields[5] != null && fields[5].length() > 0) {
				windLevel = Integer.valueOf(fields[5]);
			}

			dayWeather = fields[6];
			nightWeather = fields[7];
			dayWind = fields[8];
			nightWind = fields[9];
			tempText = fields[10];

			if (fields[11] != null && fields[11].length() > 0) {
				airQuality = Integer.valueOf(fields[11]);
			}

			windText = fields[12];
			icon = fields[13];
			humidity = fields[14];
			uv = fields[15];
			extra = fields[16];
		} catch (Exception ex) {
			Log.d("weather-----------",
					  "CForecastDayWeatherInfo::FillByString error " + ex.toString());
			reset();
			return false;
		} finally {
			rawString = src;
		}

		// empty is cleared only after all 17 fields were read without an exception.
		empty = false;

		return true;
	}
}
