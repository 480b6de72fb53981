/*
 * Holds one day's weather, filled from one comma-separated line of a reply by fillFromString.
 * Fields are read by position, and the text wind, comfort, discomfort and trip levels are turned
 * into private numeric indexes. On a short or unparsable line, reset restores most fields to
 * defaults and marks the object empty. The empty and error flags, with the boolean result, tell
 * callers whether the line was usable.
 */
package com.dradenix.mjweathe;

import android.util.Log;

public final class DayWeatherInfo
{
    public String date = "";
    public String dateText = "";
    public String weekDay = "";
    public int currentTemp;
    public float humidity;
    //TODO 需要再次确认湿度是否包括百分号；空气质量
    public float feelsLikeTemp;
    public String weatherIcon = "";
    /**
     * -1 means no weather code was given in the line.
     */
    public int weatherCode = -1;
    public String windDirection = "";
    public String windPower = "";
    public String windLevel = "";
    public float pressure;
    public int windSpeed;
    public int aqi;
    public String weatherDesc = "";
    public String comfortLevel = "";
    public String discomfortLevel = "";
    public String tripAdvice = "";
    public String sunrise = "";
    public String sunset = "";
    public String moonPhase = "";
    public String airQuality = "";//TODO 需要优化赋值空气质量
    // 指数相关信息
    public String tip = "";
    public String alert = "";
    public String lifeIndex = "";
    public String lifeIndexExtra = "";
    public String uvIndex = "";
    // The city's numeric id and the time of its last good refresh, set when a reply is taken in.
    public int cityId;
    public String cityName = "";
    public String updateDate = "";
    public String updateTime = "";
    public int hour;

    //TODO 需要关注这个变量的赋值，重要
    public String lunarDate = ""; //农历字段

    /**
     * The last line given to fillFromString when it had at least 15 items, or an empty line;
     * otherwise empty.
     */
    public String rawText;

    /**
     * Set only by fillFromString from the matching text fields, -1 until a known text is seen;
     * reset does not clear them.
     */
    private int windLevelIndex = -1;
    private int comfortLevelIndex = -1;
    private int discomfortLevelIndex = -1;
    private int tripIndex = -1;
    
    /**
     * Becomes false only after a line parses without an exception.
     */
    public boolean empty = true;
    
    /**
     * True after a line with fewer than 15 items or an empty humidity field; reset does not clear
     * it.
     */
    public boolean error = false;
    
    public DayWeatherInfo(){
    	error = false;
        weatherCode = -1;
        date = "";
        dateText = "";
        weekDay = "";
        weatherIcon = "";
        windLevel = "";
        comfortLevel = "";
        discomfortLevel = "";
        tripAdvice = "";
        rawText = "";
    }
    
    /**
     * Leaves windSpeed, tip, alert, the life and UV index fields, the city and update fields,
     * hour, lunarDate, error and the level indexes unchanged.
     */
    public final void reset(){
        date = "";
        dateText = "";
        weekDay = "";
        currentTemp = 0;
        humidity = 0;
        feelsLikeTemp = 0;
        weatherIcon = "";
        weatherCode = -1;
        windDirection = "";
        windPower = "";
        windLevel = "";
        pressure = 0;
        aqi = 0;
        weatherDesc = "";
        comfortLevel = "";
        discomfortLevel = "";
        tripAdvice = "";
        rawText = "";
        empty = true;
        sunrise = "";
        sunset = "";
        moonPhase = "";
        airQuality = "";
    }
    
    //用返回的数据项填充dayWeatherInfo
    public final boolean fillFromString(String line){//每行的数据之间用逗号分隔，split成数组方便读取
     
        // A limit of 18 keeps trailing empty fields and puts any commas past the 17th into
        // items[17]; e.g. "a,b" gives 2 items and takes the error path.
        String[] items = line.split("\\,", 18);       
        empty = true;
        error = false;
        rawText = "";
        boolean success = false;
        // An empty line resets the object and returns false.
        if (line.length() > 0){
        	if(items.length < 15){
        		//主预报至少有15项
        		Log.d("wxapp-----------","CDayWeatherInfo::FillByString error agr count = " + items.length);
        		
        		error = true;
        		reset();
                success = false;
        	}
        	else{
        		// Positions: 0 date, 1 weekday, 2 date text, 3 temperature, 4 humidity, 5
        		// feels-like, 6 icon, 7 code, 8 to 10 wind direction, power and level, 11
        		// pressure, 12 wind speed, 13 AQI, 14 description, 15 to 17 comfort, discomfort
        		// and trip.
        		try{
        			date = items[0];
        			weekDay = items[1];
        			dateText = items[2];
        			// Numeric fields are parsed only when non-empty, so an empty one keeps its old
        			// value; text such as "25.5" in an int field throws and goes to the catch.
        			if (items[3] != null && items[3].length() > 0)
        				currentTemp = Integer.valueOf(items[3]);
        			// An empty humidity sets error, but the line can still succeed and return
        			// true.
        			if (items[4] != null && items[4].length() > 0)
        				humidity = Float.valueOf(items[4]);
        			else if (items[4] != null && items[4].length() == 0)
        				error = true;
        			if (items[5] != null && items[5].length() > 0)
        				feelsLikeTemp = Float.valueOf(items[5]);
        			weatherIcon = items[6];
        			if (items[7] != null && items[7].length() > 0)
        				weatherCode = Integer.valueOf(items[7]);
        			windDirection = items[8];
        			windPower = items[9];
        			windLevel = items[10];
        			if (items[11] != null && items[11].length() > 0)
        				pressure = Float.valueOf(items[11]);
        			if (items[12] != null && items[12].length() > 0)
        				windSpeed = Integer.valueOf(items[12]);
        			if (items[13] != null && items[13].length() > 0)
        				aqi = Integer.valueOf(items[13]);       				
        			weatherDesc = items[14];
        			
        			// With 15 to 17 items the comfort, discomfort and trip fields keep their
        			// earlier values.
        			if (items.length >= 18) {
        				comfortLevel = items[15];
        				discomfortLevel = items[16];
            			tripAdvice = items[17];
        			}
        			
        			// Each text maps to a fixed index; text that matches none leaves the index as
        			// it was.
        			if ("最弱".equals(windLevel))
        				windLevelIndex = 0;
        			if ("弱".equals(windLevel))
        				windLevelIndex = 1;
        			if ("中等".equals(windLevel))
        				windLevelIndex = 2;
        			if ("强".equals(windLevel))
        				windLevelIndex = 3;
        			if ("很强".equals(windLevel))
        				windLevelIndex = 4;
        			
        			
        			if ("凉".equals(comfortLevel))
        				comfortLevelIndex = 0;
        			if ("温凉".equals(comfortLevel))
        				comfortLevelIndex = 1;
        			if ("舒适".equals(comfortLevel))
        				comfortLevelIndex = 2;
        			if ("暖".equals(comfortLevel))
        				comfortLevelIndex = 3;
        			if ("热".equals(comfortLevel))
        				comfortLevelIndex = 4;
        			if ("炎热".equals(comfortLevel))
        				comfortLevelIndex = 4;
        			
        			if ("极不舒适".equals(discomfortLevel))
        				discomfortLevelIndex = 0;
        			if ("很不舒适".equals(discomfortLevel))
        				discomfortLevelIndex = 1;
        			if ("较不舒适".equals(discomfortLevel))
        				discomfortLevelIndex = 2;
        			if ("较舒适".equals(discomfortLevel))
        				discomfortLevelIndex = 3;
        			if ("舒适".equals(discomfortLevel))
        				discomfortLevelIndex = 4;
        			
        			// Trip indexes used are 0, 1, 3 and 4.
        			if ("不宜".equals(tripAdvice))
        				tripIndex = 0;
        			if ("较不宜".equals(tripAdvice))
        				tripIndex = 1;
        			if ("较适宜".equals(tripAdvice))
        				tripIndex = 3;
        			if ("适宜".equals(tripAdvice))
        				tripIndex = 4;
        			
                    empty = false;
                    success = true;
        		}catch(Exception ec){
        			Log.d("wxapp-----------","CDayWeatherInfo::FillByString error " + ec.toString());
        			rawText = "";
                    ec.printStackTrace();//在logcat里输出该异常
                    reset();
                    success = false;
        		}finally{
        			rawText = line;
        		}
        	}
        }
        else{
        	rawText = line;
        	reset();
        	success = false;
        }        
        return success;   	
    }
}
