package com.dradenix.mjweathe;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import android.content.Context;

/**
 * Weather for one city: current conditions plus exactly five daily forecasts. They are allocated
 * once here and cleared in place by reset().
 */
public final class WeatherInfoHolder {
	
	// 刷新序列号
	public int sequence;
	
    // 更新失败次数
    public int failureCount;
    
    // 当前天气
    public DayWeatherInfo currentWeather;
    
    // 天气预报信息
    public ForecastDayInfo[] dailyForecasts;
    
    // 城市名称
    public String city;
    
    // 保存的城市名称
    public String cityName;
    
    // 更新时间
    public String updateTime;
    
    // 更新日期
    public String updateDate;
    
    // 指数更新时间
    public String indexStamp;
    
    // 更新状态
    public UpdateState status;
    
    // 请求天气的城市ID
    public int requestCityId;

    // The widgets' time of their last automatic update.
    public String lastAutoUpdateTime = "";
    
    private CShareData appData;
    
    // 构造函数，只负责初始化数据成员，什么都不作
	public WeatherInfoHolder(CShareData data) {
		appData 	= data;
		// sequence and requestCityId keep Java's default of 0.
		failureCount = 0;
		currentWeather = null;
		dailyForecasts = null;
		city = "";
		cityName = "";
		updateTime = "";
		updateDate = "";
		indexStamp = "";
		status  = UpdateState.ST_NOSET;
		
		// 实例化数据对象内容
		currentWeather = new DayWeatherInfo();
		// Always five entries; reset() walks exactly five.
		dailyForecasts = new ForecastDayInfo[5];
    	for (int i = 0; i < 5; i++) {
    		dailyForecasts[i] = new ForecastDayInfo();
    	}
	}
	
	/**
	 * Copies the slot's stamp of its last good refresh into the current weather: the city's id and
	 * name, the day and "HH:mm" of that refresh and its hour. The index file, the popup, the voice
	 * report and the day or night texts read them there.
	 */
	public final void stampCurrentWeather() {
		currentWeather.cityId = sequence;
		currentWeather.cityName = cityName;
		currentWeather.updateDate = updateDate;
		currentWeather.updateTime = updateTime;
		currentWeather.hour = updateTime.length() == 5 ? Integer.parseInt(updateTime.substring(0, 2)) : 0;
	}

	/**
	 * Takes the UV level into the current weather from the city's index file, files/<city id>.txt,
	 * whose 紫外线指数 line reads "12:NAME|LEVEL:TEXT|12:DETAIL". Without the file or the line
	 * the value stays as it was.
	 */
	public final void readUvIndex(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.openFileInput(currentWeather.cityId + ".txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] parts = line.split("\\|");
				if (line.startsWith("12:") && parts.length == 3) {
					currentWeather.uvIndex = parts[1].substring(parts[1].indexOf(':') + 1);
				}
			}
			reader.close();
		} catch (java.io.IOException e) {
			// no index file for this city yet
		}
	}

	// 重新置状态初值
	public final void reset() {
		// Clears in place, so references to currentWeather and dailyForecasts stay valid. indexStamp,
		// failureCount, sequence and requestCityId are not changed.
		city = "";
		cityName = "";
		updateTime = "";
		updateDate = "";
		status  = UpdateState.ST_NOSET;
		
		// Codes use -1 for unset, while humidity and temperatures go to 0.
		currentWeather.error 			= false;
		currentWeather.weatherCode 		= -1;
		currentWeather.date 			= "";
		currentWeather.dateText 		= "";
		currentWeather.weekDay 			= "";
		currentWeather.weatherIcon 		= "";
		currentWeather.windLevel 		= "";
		currentWeather.comfortLevel 	= "";
		currentWeather.discomfortLevel	= "";
		currentWeather.tripAdvice 		= "";
		currentWeather.rawText 			= "";
		currentWeather.humidity 		= 0;
		currentWeather.feelsLikeTemp			= 0;
		currentWeather.weatherCode 		= -1;
			    	
    	for (int i = 0; i < 5; i++) {
    		dailyForecasts[i].date 			= "";
    		dailyForecasts[i].highDesc 	= "";
    		dailyForecasts[i].highTemp 		= 0;
    		dailyForecasts[i].lowTemp 		= 0;
    		dailyForecasts[i].humidity 		= "";
    		dailyForecasts[i].highWindDir = "";
    		dailyForecasts[i].highWindPower 	= "";
    		dailyForecasts[i].highIcon 	= "";
    		dailyForecasts[i].airQuality 	= -1;
    		dailyForecasts[i].weekDay 		= "";
    		dailyForecasts[i].cityCode 		= "";
    		// dayIndex also uses -1 for unset.
    		dailyForecasts[i].weatherCode 	= -1;
    		dailyForecasts[i].dayIndex 		= -1;
    		dailyForecasts[i].lowTemp 		= 0;
    		dailyForecasts[i].highTemp 		= 0;
    	}
	}
}
