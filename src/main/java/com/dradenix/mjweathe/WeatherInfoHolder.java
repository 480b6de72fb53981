package com.dradenix.mjweathe;

/**
 * Weather for one city: current conditions plus exactly five daily forecasts. They are allocated
 * once here and cleared in place by reset().
 */
public final class WeatherInfoHolder {
	
	// 刷新序列号
	public int sequence;
	
    // 当前索引
    public int index;
    
    // 当前天气
    public DayWeatherInfo currentWeather;
    
    // 天气预报信息
    public ForecastDayInfo[] dailyForecasts;
    
    // 城市名称
    public String city;
    
    // 城市ID
    public String cityId;
    
    // 所在区
    public String district;
    
    // 所在省
    public String province;
    
    // 所在国家
    public String country;
    
    // 更新状态
    public UpdateState status;
    
    // 版本号
    public int version;

    // The widgets' time of their last automatic update.
    public String lastAutoUpdateTime = "";
    
    private CShareData appData;
    
    // 构造函数，只负责初始化数据成员，什么都不作
	public WeatherInfoHolder(CShareData data) {
		appData 	= data;
		// sequence and version keep Java's default of 0.
		index 		= 0;
		currentWeather = null;
		dailyForecasts = null;
		city = "";
		cityId = "";
		district = "";
		province = "";
		country = "";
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
		currentWeather.cityName = cityId;
		currentWeather.updateDate = province;
		currentWeather.updateTime = district;
		currentWeather.hour = district.length() == 5 ? Integer.parseInt(district.substring(0, 2)) : 0;
	}

	// 重新置状态初值
	public final void reset() {
		// Clears in place, so references to currentWeather and dailyForecasts stay valid. country,
		// index, sequence and version are not changed.
		city = "";
		cityId = "";
		district = "";
		province = "";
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
		currentWeather.lowTemp			= 0;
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
