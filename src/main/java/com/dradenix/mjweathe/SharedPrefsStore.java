/*
 * Reads and writes the app's settings in one SharedPreferences instance. Each key has a fixed
 * string name and a fixed default that is returned while the key is unset. Every save commits
 * synchronously, so the value is persisted before the method returns. After releasePrefs, any call
 * throws NullPointerException.
 */
package com.dradenix.mjweathe;

import android.content.SharedPreferences;

final class SharedPrefsStore
{
	private SharedPreferences prefs = null;
	
	public SharedPrefsStore(SharedPreferences sharedPrefs)
	{
		prefs = sharedPrefs;
	}
	
	public void releasePrefs()
	{
		prefs = null;
	}
	
	public void saveUpdateFailedCount(int updateFailedCount)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("UpdateFailedCount", updateFailedCount);
		editor.commit();
	}
	
	public int getUpdateFailedCount()
	{
		return prefs.getInt("UpdateFailedCount", 0);
	}
	
	public boolean isAutoVoicePlayEnabled()
	{
		return prefs.getBoolean("EnableAutoVoicePlay", false);
	}

	public String getSetAutoTime()
	{
		// Kept as text; while unset, the literal "08:00" is returned.
		return prefs.getString("setautotime", "08:00");
	}
	
	public void saveSetAutoTime(String autoTime)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("setautotime", autoTime);
		editor.commit();
	}
	
	public void saveLastAutoVoicePlay(String autoVoicePlay)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("LastAutoVoicePlay", autoVoicePlay);
		editor.commit();
	}
	
	public String getLastAutoVoicePlay()
	{
		// While unset, returns an all-zero stamp in the same date and time layout, "0000-00-00
		// 00:00".
		return prefs.getString("LastAutoVoicePlay", "0000-00-00 00:00");
	}
	
	public void saveAutoSendCityIndex(String autoSendCityIndex)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AutoSendCityIndex", autoSendCityIndex);
		editor.commit();
	}
	
	public String getAutoSendCityIndex()
	{
		// Returns "-1" while no city index has been saved.
		return prefs.getString("AutoSendCityIndex", "-1");
	}
	
	public void saveLastTryShareDate(String lastTryShareDate)
	{	
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("LastTryShareDate", lastTryShareDate);
		editor.commit();
	}
	
	public String getLastTryShareDate()
	{	
		// Both share dates default to "0000-00-00" until first saved.
		return prefs.getString("LastTryShareDate", "0000-00-00");
	}
	
	public void saveLastSuccessShareDate(String lastSuccessShareDate)
	{	
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("LastSuccessShareDate", lastSuccessShareDate);
		editor.commit();
	}
	
	public String getLastSuccessShareDate()
	{	
		return prefs.getString("LastSuccessShareDate", "0000-00-00");
	}
	
	public String getForecastWeatherDays()
	{
		// Stored as a string, so callers must parse it; an unset value gives "3".
		return prefs.getString("ForecastWeatherDays", "3");
	}
	
	public Boolean isAutoShareEnabled()
	{
		// Unlike automatic voice play, auto share is on by default, and the result is a boxed
		// Boolean.
		return prefs.getBoolean("EnableAutoShareWeatherData", true);
	}
}
