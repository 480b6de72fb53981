/*
 * Fills today's conditions and an array of forecast days from a pull-parsed weather XML stream,
 * reading each tag's attributes by position rather than by name. The ct, cc, supd, adv and city
 * tags fill todayWeatherInfo. Each fc tag selects the next forecastWeatherInfo entry, and low and
 * hi tags fill the entry selected last. Any exception, such as a missing attribute, a bad number
 * or too many fc tags, ends parsing and makes the method return false.
 */
package com.dradenix.mjweathe;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class WeatherXmlParser 
{	
	/**
	 * Returns true whenever the whole document parses without an exception, even if no known tag
	 * appears. todayWeatherInfo may be null to skip current conditions. forecastWeatherInfo is
	 * touched only when an fc tag appears, and its entries must already be allocated.
	 */
	public static boolean parseWeatherXml(final InputStream inputStream, final DayWeatherInfo todayWeatherInfo, final ForecastDayInfo[] forecastWeatherInfo)
	{
		boolean success = true;
		
		try
		{
			XmlPullParser xpp = Xml.newPullParser();
			// The stream is read as UTF-8, and this method never closes it.
			xpp.setInput(inputStream, "UTF-8");
			
			int eventType=xpp.getEventType();
			
			// forecastItem stays null until the first fc tag, so low and hi tags before it are
			// ignored. It is never reset, so low and hi tags after an fc closes still go to that
			// last entry.
			ForecastDayInfo forecastItem = null;
			// Advances on each fc end tag, so the third fc fills forecastWeatherInfo[2]. A sixth
			// fc with a five-entry array throws, and the method returns false.
			int nForecastIndex = 0;
			while (eventType!=XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (todayWeatherInfo != null)
						{
							if ("ct".equals(xpp.getName()))
							{
								// getAttributeValue throws when the index is past the tag's
								// attribute count, so a tag with fewer attributes than are read
								// here aborts the parse. An empty numeric value is skipped and
								// leaves the field as it was.
								if (null != xpp.getAttributeValue(0) && xpp.getAttributeValue(0).length() > 0)
								{
									todayWeatherInfo.windSpeed = Integer.parseInt(xpp.getAttributeValue(0));
								}
								todayWeatherInfo.weatherDesc = xpp.getAttributeValue(1);
							}
							else
							{
								if ("cc".equals(xpp.getName()))
								{
									// cc is read as twenty positional attributes, 0 to 19, so a cc
									// tag with fewer attributes fails the whole parse.
									todayWeatherInfo.date = xpp.getAttributeValue(0);
									todayWeatherInfo.weekDay = xpp.getAttributeValue(1);
									todayWeatherInfo.dateText = xpp.getAttributeValue(2);
									if (null != xpp.getAttributeValue(3) && xpp.getAttributeValue(3).length() > 0)
									{
										todayWeatherInfo.currentTemp = Integer.parseInt(xpp.getAttributeValue(3));
									}
									if (null != xpp.getAttributeValue(4) && xpp.getAttributeValue(4).length() > 0)
									{
										todayWeatherInfo.humidity = Float.parseFloat(xpp.getAttributeValue(4));
									}
									else
									{
										// An empty humidity value sets error, yet parsing goes on
										// and empty is still cleared below.
										todayWeatherInfo.error = true;
									}
									if (null != xpp.getAttributeValue(5) && xpp.getAttributeValue(5).length() > 0)
									{
										todayWeatherInfo.feelsLikeTemp = Float.parseFloat(xpp.getAttributeValue(5));
									}
									todayWeatherInfo.weatherIcon = xpp.getAttributeValue(6);
									if (null != xpp.getAttributeValue(7) && xpp.getAttributeValue(7).length() > 0)
									{
										todayWeatherInfo.weatherCode = Integer.parseInt(xpp.getAttributeValue(7));
									}
									todayWeatherInfo.windDirection = xpp.getAttributeValue(8);
									todayWeatherInfo.windPower = xpp.getAttributeValue(9);
									todayWeatherInfo.windLevel = xpp.getAttributeValue(10);
									if (null != xpp.getAttributeValue(11) && xpp.getAttributeValue(11).length() > 0)
									{
										todayWeatherInfo.pressure = Float.parseFloat(xpp.getAttributeValue(11));
									}
									if (null != xpp.getAttributeValue(12) && xpp.getAttributeValue(12).length() > 0)
									{
										todayWeatherInfo.aqi = Integer.parseInt(xpp.getAttributeValue(12));
									}
									todayWeatherInfo.comfortLevel = xpp.getAttributeValue(13);
									todayWeatherInfo.discomfortLevel = xpp.getAttributeValue(14);
									todayWeatherInfo.tripAdvice = xpp.getAttributeValue(15);
									todayWeatherInfo.sunrise = xpp.getAttributeValue(16);
									todayWeatherInfo.sunset = xpp.getAttributeValue(17);
									todayWeatherInfo.moonPhase = xpp.getAttributeValue(18);
									todayWeatherInfo.airQuality = xpp.getAttributeValue(19);
									
									// empty is cleared only after every cc attribute has been read
									// without throwing.
									todayWeatherInfo.empty = false;
								}
								else if ("supd".equals(xpp.getName()))
								{
									todayWeatherInfo.tip = xpp.getAttributeValue(0);
									todayWeatherInfo.alert = xpp.getAttributeValue(1);
								}
								else if ("adv".equals(xpp.getName()))
								{
									todayWeatherInfo.lifeIndex = xpp.getAttributeValue(0);
									todayWeatherInfo.lifeIndexExtra = xpp.getAttributeValue(1);
								}
								else if ("city".equals(xpp.getName()))
								{
									// Unlike the other numeric fields, the city id is parsed with
									// no emptiness check, so an empty value throws and the method
									// returns false.
									todayWeatherInfo.cityId = Integer.parseInt(xpp.getAttributeValue(0));
									todayWeatherInfo.cityName = xpp.getAttributeValue(1);
								}
							}
						}
						
						// fc is handled whether or not todayWeatherInfo is null.
						if ("fc".equals(xpp.getName()))
						{
							forecastItem = forecastWeatherInfo[nForecastIndex];
							
							forecastItem.cityCode = xpp.getAttributeValue(0);
							if (null != xpp.getAttributeValue(1) && xpp.getAttributeValue(1).length() > 0)
							{
								forecastItem.dayIndex = Integer.parseInt(xpp.getAttributeValue(1));
							}
							forecastItem.date = xpp.getAttributeValue(2);
							forecastItem.weekDay =  xpp.getAttributeValue(3);
							// Both weather codes are parsed without a check, so an empty value
							// there fails the whole parse.
							forecastItem.weatherCode = Integer.parseInt(xpp.getAttributeValue(4));
							forecastItem.nightWeatherCode = Integer.parseInt(xpp.getAttributeValue(5));
						}
						if (null != forecastItem)
						{
							if ("low".equals(xpp.getName()))
							{
								if (null != xpp.getAttributeValue(0) && xpp.getAttributeValue(0).length() > 0)
								{
									forecastItem.lowTemp = Float.parseFloat(xpp.getAttributeValue(0));
								}
								forecastItem.lowDesc = xpp.getAttributeValue(1);
								
								if (null != xpp.getAttributeValue(2) && xpp.getAttributeValue(2).length() > 0)
								{
									forecastItem.lowWindLevel= Integer.parseInt(xpp.getAttributeValue(2));
								}
								
								forecastItem.lowWindDir = xpp.getAttributeValue(3);
								forecastItem.lowWindPower = xpp.getAttributeValue(4);
								forecastItem.lowIcon = xpp.getAttributeValue(5);
							}
							else if ("hi".equals(xpp.getName()))
							{
								if (null != xpp.getAttributeValue(0) && xpp.getAttributeValue(0).length() > 0)
								{
									forecastItem.highTemp = Float.parseFloat(xpp.getAttributeValue(0));
								}
								forecastItem.highDesc = xpp.getAttributeValue(1);
								
								if (null != xpp.getAttributeValue(2) && xpp.getAttributeValue(2).length() > 0)
								{
									forecastItem.highWindLevel= Integer.parseInt(xpp.getAttributeValue(2));
								}
								
								forecastItem.highWindDir = xpp.getAttributeValue(3);
								forecastItem.highWindPower = xpp.getAttributeValue(4);
								forecastItem.highIcon = xpp.getAttributeValue(5);
								// Only a hi tag clears the entry's empty flag, so an fc entry that
								// gets only low data stays marked empty.
								forecastItem.empty = false;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if ("fc".equals(xpp.getName()))
						{
							nForecastIndex++;
						}
						break;
				}
				eventType=xpp.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Fields written before the failure keep their new values; the caller learns of the
			// failure only through the false return.
			success = false;
		}
				
		return success;
	}
}
