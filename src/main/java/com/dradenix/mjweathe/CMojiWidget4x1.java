/*
 * Drives a 4x1 home-screen weather and clock widget whose state lives in static fields and in the
 * application object shareData. initialize fills shareData from preferences once per process and
 * loads the skin. buildRemoteViews then renders either the built-in layout or a custom skin: it
 * draws layers into one shared bitmap, saves each layer as a PNG in the app's files and points
 * image views at those files. doAutoUpdate fetches and parses weather for the current city, and
 * shouldUpdateNow and getNextUpdateDelay decide when it runs. onReceive routes system and button
 * broadcasts to these paths and keeps the update service started.
 */
package com.dradenix.mjweathe;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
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
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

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
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Every field except bitmap is static, so the separate receiver objects the system creates for
 * each broadcast share one set of caches, toggles and settings for the life of the process.
 */
public class CMojiWidget4x1 extends AppWidgetProvider {


	/**
	 * Set true when a delete broadcast arrives, in onDeleted and in the APPWIDGET_DELETED branch,
	 * and set false again by onUpdate and by the APPWIDGET_UPDATE branch.
	 */
	public static boolean deleted = false;
	private static Bitmap sharedBitmap = null;
	/**
	 * Created by initialize from the infoKey shared preferences, and null until initialize has run
	 * with state WS_INIT. The button handlers in onReceive and the pending skin reload in
	 * buildRemoteViewsFull read it.
	 */
	private static WidgetPrefs prefs= null;
	/**
	 * Built from the context itself rather than from infoKey. initialize reads the auto-update
	 * switch, the interval, the allowed hours and the pending-save flag from it.
	 */
	private static WidgetPrefs appPrefs= null;
	/**
	 * Set by loadSkin when a custom skin is chosen while external storage is not mounted.
	 * buildRemoteViewsFull clears it and reloads the skin the first time it runs with storage
	 * mounted again.
	 */
	private static boolean skinLoadPending = false;
    /**
     * The application object cast to CShareData, assigned once in initialize. Every static method
     * here reads cities, settings and the loaded skin through it, so initialize must run before
     * any of them.
     */
    static CShareData       shareData = null;  
	/**
	 * Page index of the city being updated. It is taken in initialize and again at the start of
	 * each doAutoUpdate, and it names the weather file that doAutoUpdate saves and reopens.
	 */
	private static int lastCityId = 0;
	
	/**
	 * Guards the one-time load in initialize. It stays WS_INIT until preferences, cities and
	 * device details are in shareData, then becomes WS_DATALOADED so later calls skip that work.
	 */
	static WeatherSyncState state = WeatherSyncState.WS_INIT;
		 
	private static int counterK =0 ;
	/**
	 * bkgToggle, bkgcToggle, timeToggle, bkgMaskToggle and textoToggle each alternate between 0
	 * and 1 on every rewrite of their layer. Successive renders therefore write, for example,
	 * bkg410.png and then bkg411.png, and the view is handed a different file URI each time.
	 */
	private static int bkgToggle =0 ;
	private static int bkgcToggle =0 ;
	private static int timeToggle =0 ;
	private static int bkgMaskToggle =0 ;
	private static int textoToggle =0 ;
	private static int counterQ =0 ;
	/**
	 * The two renderers store different units in lastTimeValue. buildRemoteViewsNoPosition keeps
	 * the full HHmm value (18:47 gives 1847), while buildRemoteViewsFull keeps HHmm/10 (184).
	 * lastDay holds the day of the month of the previous render.
	 */
	private static int lastTimeValue = 0, lastDay = 0, lastMinute = 0;
	
	/**
	 * One drawing surface reused for every layer of both renderers. Each layer erases it before
	 * drawing, and loadSkin recycles it so the next render recreates it at the size for the
	 * current displayStyle.
	 */
	private static Bitmap canvasBitmap = null;
	/**
	 * Set by requestBackgroundRedraw. buildRemoteViewsFull then repaints the background layer once
	 * and clears the flag.
	 */
	static boolean forceBkgRedraw = false;
	private static Dialog dialog = null;
	static boolean pendingUpdate = false;

	/**
	 * Only logs. The system builds a fresh provider object for each broadcast, which is why
	 * everything kept between calls sits in static fields.
	 */
	public CMojiWidget4x1(){
        AppUtils.log(1, "********widget4x1*********", "CMojiWidget4x1"); 
	}	
	
    /**
     * Maps a digit to its drawable: nDigitPrefix 1 picks the nw set and any other value picks the
     * n set. For example, digitResource(7, 1) returns R.drawable.nw7 and digitResource(7, 0)
     * returns R.drawable.n7. A digit outside 0-9 returns 0.
     */
    static int digitResource( int digit, int nDigitPrefix ) 
    {
    	boolean prefix1 = ( nDigitPrefix == 1 );
    	
    	switch( digit ) {
    	    case 0:
    	        return ( ! prefix1 ) ? R.drawable.n0 : R.drawable.nw0;
    		case 1:
    			return ( ! prefix1 ) ? R.drawable.n1 : R.drawable.nw1;
    		case 2:
    			return ( ! prefix1 ) ? R.drawable.n2 : R.drawable.nw2;
    		case 3:
    			return ( ! prefix1 ) ? R.drawable.n3 : R.drawable.nw3;
    		case 4:
    			return ( ! prefix1 ) ? R.drawable.n4 : R.drawable.nw4;
    		case 5:
    			return ( ! prefix1 ) ? R.drawable.n5 : R.drawable.nw5;
    		case 6:
    			return ( ! prefix1 ) ? R.drawable.n6 : R.drawable.nw6;
    		case 7:
    			return ( ! prefix1 ) ? R.drawable.n7 : R.drawable.nw7;
    		case 8:
    			return ( ! prefix1 ) ? R.drawable.n8 : R.drawable.nw8;
    		case 9:
    			return ( ! prefix1 ) ? R.drawable.n9 : R.drawable.nw9;
    		default:
    			return 0;
    	}
    } 
	
	
	/**
	 * Picks the icon code for forecast slot pos (1-5), by day or by night, and returns -1 for
	 * slots past 5. How slots map onto dailyForecasts depends on the current weather's hour.
	 * The mapping matches the text columns in replaceTemplate.
	 */
	private static int getForecastIconType( WeatherInfoHolder tmpInfo, int pos, boolean night )
	{
		// For hours 8-17, slot n takes both icons from dailyForecasts[n-1].
		if( tmpInfo.currentWeather.hour < 18 && tmpInfo.currentWeather.hour >= 8 ) {
			if( pos > 5 )
				return -1;
			// Example: at 10:00, slot 3 returns dailyForecasts[2].weatherCode by day and
			// dailyForecasts[2].nightWeatherCode by night.
			return ( ! night ) ? tmpInfo.dailyForecasts[ pos - 1 ].weatherCode : tmpInfo.dailyForecasts[ pos - 1 ].nightWeatherCode;
		}
		else {                                                       
			// For hour 18 and later on the same date as the first forecast, the day icon comes
			// from dailyForecasts[n-1] but the night icon from the next entry, dailyForecasts[n].
			// Slot 0, and slot 5's night (it has no next entry), also give -1 here.
			if( tmpInfo.currentWeather.hour >= 18 && tmpInfo.currentWeather.date.equals( tmpInfo.dailyForecasts[0].date ) ) {
				if( pos >5 || pos == 0 || ( night && pos == 5 ) ) 
					return -1;
				// Example: at 20:00 on the first forecast's date, slot 2 gives
				// dailyForecasts[1].weatherCode by day and dailyForecasts[2].nightWeatherCode by
				// night.
				return  ( ! night ) ? tmpInfo.dailyForecasts[ pos - 1 ].weatherCode : tmpInfo.dailyForecasts[ pos ].nightWeatherCode;
			}
			else {
				// 第一天使用当前天气
				if( pos == 1 ) {
					// This branch covers hours 0-7, and evening hours whose date differs from the
					// first forecast's date. Slot 1 takes the current weather code by day and
					// dailyForecasts[0] at night.
					return ( ! night ) ? tmpInfo.currentWeather.weatherCode : tmpInfo.dailyForecasts[0].nightWeatherCode;
				}
				else {
					if( pos > 5 )
						return -1;       
					// Later slots shift by one. At 06:00, slot 3 takes its day icon from
					// dailyForecasts[1] and its night icon from dailyForecasts[2].
					return ( ! night ) ? tmpInfo.dailyForecasts[ pos - 2 ].weatherCode : tmpInfo.dailyForecasts[ pos - 1 ].nightWeatherCode;
				}
			}		
		} 	
	}	
	
	
    /**
     * Returns a newly decoded colon image, which the caller recycles. With isGraphicSkin, the
     * built-in colon_b_prefix is used for colour 0 and colon_w_prefix for any other colour.
     * Otherwise the skin folder's colon_b.png or colon_w.png is read, then the other colour's
     * file, then the built-in w_n image.
     */
    private static Bitmap loadColonBitmap(Context context, boolean isGraphicSkin, String skinFolder, int color) {
        Bitmap mybitmap = null;
        if( isGraphicSkin ) {
            if( color == 0 ) 
                mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.colon_b_prefix);
            else 
                mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.colon_w_prefix);
        }
        else {
            // A colour other than 0 or 1 matches neither file test here nor in the fallback, so
            // such a value goes straight to w_n.
            if( color == 0 ) 
                mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//colon_b.png");
            else if( color == 1 ) 
                mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//colon_w.png");

            // 找不到对应颜色时使用另一种颜色
            if( mybitmap == null ) {
                if( color == 1 ) 
                    mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//colon_b.png");                                                            
                else if( color == 0 ) 
                    mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//colon_w.png");
            }

            if( mybitmap == null ) 
                mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.w_n);
        }
        return mybitmap;
    }
	
	
	/**
	 * Same lookup order as loadColonBitmap, for one digit. From a skin folder, colour 0 reads
	 * n<digit>.png and falls back to nw<digit>.png, and colour 1 reads nw<digit>.png and falls
	 * back to n<digit>.png. Any other colour reads nw<digit>.png in both tries. For digit 4 and
	 * colour 1, the first file tried is nw4.png.
	 */
	private static Bitmap loadDigitBitmap(Context context, boolean isGraphicSkin, String skinFolder, int digit, int color) {
		Bitmap mybitmap = null;
		if( isGraphicSkin ) {
			if( color == 0 ) 
				mybitmap = CMojiWidget4x1.loadRawBitmap(context, digitResource( digit, 0 ));
			else 	
				mybitmap = CMojiWidget4x1.loadRawBitmap(context, digitResource( digit, 1 ) );
		}
		else {
			if( color == 0 ) 
				mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//n" + digit + ".png");
			else 	
				mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//nw" + digit + ".png");

			if( mybitmap == null ) {
				if( color == 1 ) 
		            mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//n" + digit + ".png");							                		    
		        else 	
		            mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//nw" + digit + ".png");
			}
			
			if( mybitmap == null ) 
				mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.w_n);
		}
		return mybitmap;
	}
	
    /**
     * With isGraphicSkin, the page-zero flag chooses between the global and the plain built-in 4x1
     * background. From a skin folder, both cases read widget_4x1_bkg.png and fall back to w_n. The
     * mask step passes true and the background step passes false.
     */
    private static Bitmap loadBackgroundBitmap(Context context, boolean isGraphicSkin, String skinFolder, boolean isPageZero ) {
        Bitmap mybitmap = null;
        if( isGraphicSkin ) {
            if( ! isPageZero ) 
                mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.widget_4x1bkg_prefix);
            else 
                mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.widget_4x1bkgglobal_prefix);
        }
        else {
            mybitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinFolder + "//widget_4x1_bkg.png");

            if( mybitmap == null ) 
                mybitmap = CMojiWidget4x1.loadRawBitmap(context, R.drawable.w_n);
        }
        return mybitmap;
    }

	/**
	 * initialize runs first because the provider may be called in a new process where shareData is
	 * still null. The built-in skin ("ORG", set when the skin mode is 0 in loadSkin) uses the
	 * fixed-position renderer. Any named skin uses buildRemoteViewsFull, which is the only
	 * renderer that receives isTimeUpdate.
	 */
	public static RemoteViews buildRemoteViews( Context context, boolean isDrawtext, boolean isTimeUpdate ) {
		CMojiWidget4x1.initialize(context);
		
		if( "ORG".equals(shareData.dataSource ) ) {
			return buildRemoteViewsNoPosition( context, isDrawtext );
		}
		
		return buildRemoteViewsFull( context, isDrawtext, isTimeUpdate );	
	}

	/**
	 * Expands a skin text template by swapping each $placeholder for a live value. replaceFirst
	 * treats the pattern as a regular expression, hence the escaped \\$. It also replaces only the
	 * first occurrence, so a placeholder written twice in one template keeps its second copy.
	 */
	private static String replaceTemplate( WeatherInfoHolder tempInfo, String result ) {
			Date curDate = new Date( );
			// c feeds the lunar date and calendar gives the weekday; both hold the current time.
			Calendar c =Calendar.getInstance();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime( curDate );
			int iWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// The three short date forms and the two time forms all format curDate, so one
			// expansion shows a single instant throughout.
			result = result.replaceFirst( "\\$date_short_type1", new SimpleDateFormat("MM月dd日").format( curDate ));
			result = result.replaceFirst( "\\$date_short_type2", new SimpleDateFormat("MM-dd").format( curDate ));
			result = result.replaceFirst( "\\$date_short_type3", new SimpleDateFormat("MM/dd").format( curDate ));
			result = result.replaceFirst( "\\$date_nl", new LunarCalendar( c ).toText() );
			result = result.replaceFirst( "\\$date_jq", AppUtils.getSolarTerm(curDate) );    			
			result = result.replaceFirst( "\\$week", AppUtils.getWeekLabel(iWeek)  );    			
			result = result.replaceFirst( "\\$time_type1", new SimpleDateFormat("HH点mm分").format( curDate ) );    			
			result = result.replaceFirst( "\\$time_type2", new SimpleDateFormat("HH:mm").format( curDate ) ); 

			result = result.replaceFirst( "\\$w_cd_temp_type1", String.valueOf( tempInfo.currentWeather.currentTemp ) );    			
			result = result.replaceFirst( "\\$w_cd_desp", tempInfo.currentWeather.weatherDesc );    
			result = result.replaceFirst( "\\$w_cd_date", tempInfo.currentWeather.date );
			result = result.replaceFirst( "\\$w_cd_time", tempInfo.currentWeather.updateTime );
			// saveUpdateCityInfo stores the update date in updateDate and the time in updateTime, so
			// this placeholder shows a "yyyy-MM-dd HH:mm" value.
			result = result.replaceFirst( "\\$w_cd_update_time", tempInfo.updateDate + " " + tempInfo.updateTime  );
			// The cast drops any fractional part of the humidity before it is shown.
			result = result.replaceFirst( "\\$w_cd_Humidity", String.valueOf( (int) tempInfo.currentWeather.humidity  )); 
			result = result.replaceFirst( "\\$w_cd_uv", tempInfo.currentWeather.uvIndex);
			// Direction and level are joined with no separator and followed by the level unit
			// character.
			result = result.replaceFirst( "\\$w_cd_wind", tempInfo.currentWeather.windDirection + tempInfo.currentWeather.windLevel + "级");    
			result = result.replaceFirst( "\\$city_name", tempInfo.cityName);    

			// These are the same three cases as in getForecastIconType. For hours 8-17, column
			// i reads dailyForecasts[i-1] for both halves of the day.
			if( tempInfo.currentWeather.hour < 18 && tempInfo.currentWeather.hour >= 8 )
			{
			    // In this case $w_00_12_temp and $w_12_24_temp carry the first forecast's high and
			    // low. The other two cases below choose their own sources for them.
			    result = result.replaceFirst( "\\$w_00_12_temp", String.valueOf( (int) tempInfo.dailyForecasts[0].highTemp ));    
			    result = result.replaceFirst( "\\$w_12_24_temp", String.valueOf( (int) tempInfo.dailyForecasts[0].lowTemp ));

				for( int i=1;i<=5;i++) {
					result = result.replaceFirst( "\\$w_fd"+i+"_day_desp", tempInfo.dailyForecasts[i-1].highDesc );    		
					result = result.replaceFirst( "\\$w_fd"+i+"_night_desp", tempInfo.dailyForecasts[i-1].lowDesc);    			
					result = result.replaceFirst( "\\$w_fd"+i+"_date_type1", tempInfo.dailyForecasts[i-1].date);    			
					result = result.replaceFirst( "\\$w_fd"+i+"_date_type2", AppUtils.getLunarDate( tempInfo.dailyForecasts[i-1].date ));    			
					result = result.replaceFirst( "\\$w_fd"+i+"_week", AppUtils.getWeekdayName( tempInfo.dailyForecasts[i-1].weekDay) );    			
					result = result.replaceFirst( "\\$w_fd"+i+"_day_temp", String.valueOf( (int) tempInfo.dailyForecasts[i-1].highTemp ));    			
					result = result.replaceFirst( "\\$w_fd"+i+"_night_temp", String.valueOf( (int) tempInfo.dailyForecasts[i-1].lowTemp )); 
				}
			}
			else {
				// For hour 18 and later on the first forecast date, night fields come from the
				// following entry. Column 5 has no such entry, so it gets the placeholder text and
				// an empty temperature.
				if( tempInfo.currentWeather.hour >= 18 && tempInfo.currentWeather.date.equals( tempInfo.dailyForecasts[0].date ) ) {
				    result = result.replaceFirst( "\\$w_00_12_temp", String.valueOf( (int) tempInfo.dailyForecasts[0].highTemp ));    
				    // The evening case pairs today's high with the next entry's low, matching the
				    // night columns below.
				    result = result.replaceFirst( "\\$w_12_24_temp", String.valueOf( (int) tempInfo.dailyForecasts[1].lowTemp));    
					for( int i=1;i<=5;i++) {
						result = result.replaceFirst( "\\$w_fd"+i+"_day_desp", tempInfo.dailyForecasts[i-1].highDesc );    		
						
						if( i < 5 ) {
							result = result.replaceFirst( "\\$w_fd"+i+"_night_desp", tempInfo.dailyForecasts[i].lowDesc);    
							result = result.replaceFirst( "\\$w_fd"+i+"_night_temp", String.valueOf( (int) tempInfo.dailyForecasts[i].lowTemp )); 
						}
						else {
							result = result.replaceFirst( "\\$w_fd"+i+"_night_desp", "暂无");    			
							result = result.replaceFirst( "\\$w_fd"+i+"_night_temp", ""); 
						}
						
						result = result.replaceFirst( "\\$w_fd"+i+"_date_type1", tempInfo.dailyForecasts[i-1].date);    			
						result = result.replaceFirst( "\\$w_fd"+i+"_date_type2", AppUtils.getLunarDate( tempInfo.dailyForecasts[i-1].date ));    			
						result = result.replaceFirst( "\\$w_fd"+i+"_week", AppUtils.getWeekdayName( tempInfo.dailyForecasts[i-1].weekDay) );    			
						result = result.replaceFirst( "\\$w_fd"+i+"_day_temp", String.valueOf( (int) tempInfo.dailyForecasts[i-1].highTemp ));    			
					}
				}
				else { // 第一天用当前天气，预报数据后移一天来显示
					result = result.replaceFirst( "\\$w_fd1_day_desp", tempInfo.currentWeather.weatherDesc );    		
					result = result.replaceFirst( "\\$w_fd1_night_desp", tempInfo.dailyForecasts[0].lowDesc);    			
					result = result.replaceFirst( "\\$w_fd1_date_type1", tempInfo.currentWeather.date);    			
					result = result.replaceFirst( "\\$w_fd1_date_type2", AppUtils.getLunarDate( tempInfo.currentWeather.date ));    			
					result = result.replaceFirst( "\\$w_fd1_week", AppUtils.getWeekdayName( tempInfo.currentWeather.weekDay) );    			
					result = result.replaceFirst( "\\$w_fd1_day_temp", String.valueOf( tempInfo.currentWeather.currentTemp ));    			
					// Column 1 takes everything from the current weather except its night fields,
					// which read dailyForecasts[0].
					result = result.replaceFirst( "\\$w_fd1_night_temp", String.valueOf( (int) tempInfo.dailyForecasts[0].lowTemp ));    			
					
				    result = result.replaceFirst( "\\$w_00_12_temp", String.valueOf( tempInfo.currentWeather.currentTemp ));    
				    result = result.replaceFirst( "\\$w_12_24_temp", String.valueOf( (int) tempInfo.dailyForecasts[0].lowTemp ));    
					// Example at 06:00: column 3 shows the date, weekday, day text and high of
					// dailyForecasts[1], and the night text and low of dailyForecasts[2].
					for( int i=2;i<=5;i++) {
						result = result.replaceFirst( "\\$w_fd"+i+"_day_desp", tempInfo.dailyForecasts[i-2].highDesc );   		
						result = result.replaceFirst( "\\$w_fd"+i+"_night_desp", tempInfo.dailyForecasts[i-1].lowDesc);    			
						result = result.replaceFirst( "\\$w_fd"+i+"_date_type1", tempInfo.dailyForecasts[i-2].date);    			
						result = result.replaceFirst( "\\$w_fd"+i+"_date_type2", AppUtils.getLunarDate( tempInfo.dailyForecasts[i-2].date ));    			
						result = result.replaceFirst( "\\$w_fd"+i+"_week", AppUtils.getWeekdayName( tempInfo.dailyForecasts[i-2].weekDay) );    			
						result = result.replaceFirst( "\\$w_fd"+i+"_day_temp", String.valueOf( (int) tempInfo.dailyForecasts[i-2].highTemp ));    			
						result = result.replaceFirst( "\\$w_fd"+i+"_night_temp", String.valueOf( (int) tempInfo.dailyForecasts[i-1].lowTemp )); 
					}
				}						
			}
			
			// Logs the fully expanded template once per call.
			AppUtils.log(1, "DealSkinUserString", "result = "+result);

		    return result;
	}
	
	
	static BroadcastReceiver screenReceiver = null;
	private static BroadcastReceiver timeReceiver = null;

	/**
	 * Read by the connectivity branch of onReceive; while it is true, a network change starts no
	 * further update.
	 */
	static boolean updating = false;
	static Thread updateThread = null;
	/**
	 * Refreshed from the system airplane setting on each AIRPLANE_MODE broadcast. shouldUpdateNow
	 * and the connectivity branch refuse to update while it is true.
	 */
	static boolean planeMode = false;
	/**
	 * While this is false, onReceive restarts W41UpdateService after handling any action.
	 */
	public static boolean serviceRunning = false;
	// screenOffFlag is the screen state the update service got last (true = off). While needExit
	// is set, the service's next start ends the process.
	static boolean screenOffFlag = false;
	static boolean needExit = false;

	/**
	 * Posts a fixed status notification that opens MainActivity when tapped. messageId 1, 5 and 2
	 * each pick their own title. Any other id, such as the 8 sent by doAutoUpdate, gets the last
	 * title. The body text is the same in all four cases.
	 */
	static void showNotification( Context context, int messageId )
    {
		CharSequence from;     
		CharSequence message;
		NotificationManager nm = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
		Notification notif = new Notification(R.drawable.notification, "晴空天气提示", System.currentTimeMillis()); //第一个参数就是通知图标，第二个参数是可选的滚动字幕，第三个参数是时间戳

		Intent intent = new Intent( context, MainActivity.class );  //点击该通知后要跳转的Activity
		PendingIntent sender = PendingIntent.getActivity( context, 0, intent, 0 );
		if( messageId == 1 )
		{
			message = "请启动晴空天气主界面获取更多信息.";
			from = "某次自动更新遇到网络异常";
		}
		else if( messageId == 5 )
		{
			message = "请启动晴空天气主界面获取更多信息.";
			from = "晴空天气有新版本可用";		
		}
		else if( messageId == 2 )
		{
			message = "请启动晴空天气主界面获取更多信息.";
			from = "晴空天气需要升级到最新版";		
		}
		else
		{
			message = "请启动晴空天气主界面获取更多信息.";
			from = "试用资格受到限制,请申请";		
		}
		notif.setLatestEventInfo(context, from, message, sender); //将Context、标题、内容和intent封装到notification对象中
		nm.notify( 0, notif ); //这是创建的第几条notification，如果相同，后面的会覆盖前面的。
		
    } 	
	

	/**
	 * Reloads the skin layout for the 4x1 screen. canvasBitmap is recycled so the next render
	 * allocates it at the size for the current displayStyle. The old skinScreen4x1 entries are
	 * cleared before they are replaced.
	 */
	private static void loadSkin(Context c, WidgetPrefs prefs, String mMessage) {
		if( canvasBitmap!=null ) {
			canvasBitmap.recycle( );
			canvasBitmap = null;	
		}
		if( shareData.skinScreen4x1 != null ) {
			shareData.skinScreen4x1.clearEntries();
			shareData.skinScreen4x1 = null;
		}

        // prefs here is the parameter, not the static field. reloadSkin passes null, and in that
        // case the preferences are read fresh from infoKey.
        if( prefs == null ) {
            prefs = new WidgetPrefs( c.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
        }
        // Skin mode 0 selects the built-in skin, recorded as "ORG" in dataSource. Any other mode
        // uses the saved skin name, which the bitmap loaders also use as the folder name under the
        // external skin path.
        if( prefs.getSkinMode() == 0 ) {
            shareData.dataSource = "ORG";
        }
        else {
            shareData.dataSource = prefs.getSkinName();
        }

        // The flag only records the state; the parse below still runs. If the parse does yield a
        // screen, the pending reload later simply repeats it.
        if( ! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED )
                && ! "ORG".equals( shareData.dataSource ) ) {
            skinLoadPending = true;
        }

        if( ! "ORG".equals( shareData.dataSource ) ) {
		    SkinConfigParser sp = new SkinConfigParser();

		    try {
                sp.loadSkin( c, shareData.dataSource, mMessage );
			    // The screen is chosen by the device's resolved resolution class and the 4x1
			    // screen type. A skin without an entry for this resolution leaves skinScreen4x1
			    // null.
			    shareData.skinScreen4x1 = sp.findScreen( PageSlideRenderer.resolveScreenResolution( shareData.screenWidth, shareData.screenHeight ), ScreenType.ST_4x1 );
            } catch(Exception e) {
				e.printStackTrace();
            }
		    
		    // When the custom skin yields no 4x1 screen for this resolution, the ORG config is
		    // loaded instead so skinScreen4x1 is not left null. If that also fails,
		    // buildRemoteViewsFull shows the skin-load error text.
		    try {
                if( shareData.skinScreen4x1 == null ) {
				    AppUtils.log(1, "********widget4x1*********", "custom skin " + shareData.dataSource + " load failed, try load org" );
				    sp.clearScreens();
                    if( ! "ORG".equals( shareData.dataSource ) ) {
                        sp.loadSkin( c, "ORG", mMessage );
					    shareData.skinScreen4x1 = sp.findScreen( PageSlideRenderer.resolveScreenResolution( shareData.screenWidth, shareData.screenHeight ), ScreenType.ST_4x1 );
			        }
			    }
		    } catch(Exception e) {
				e.printStackTrace();
		    }

		    // The parser's screen list is emptied once skinScreen4x1 has been taken from it.
		    sp.clearScreens();
		}
	}

	/**
	 * Passing null prefs makes loadSkin read the preferences again, so a skin choice saved since
	 * the last load takes effect.
	 */
	static void reloadSkin( Context context, String mMessage ) {
		loadSkin( context, null, mMessage );
	}

	/**
	 * Writes the bitmap as a PNG under the given name in the app's private files directory,
	 * replacing any older file. The file is opened world-readable because the views carry only a
	 * path URI to it and are drawn by the home-screen process. The quality value 100 has no effect
	 * on PNG output.
	 */
	private static void saveBitmap(Context context, String session, Bitmap bitmap ) {
		AppUtils.log(1, "********widget4x1*********", "saveMyBitmap save to png file , name = " + session); 
    	
		try {
		    context.deleteFile( session );
		}
		catch( Exception e ) {}
	    
        FileOutputStream cOut = null;
        try {
            cOut = context.openFileOutput(session, Context.MODE_WORLD_READABLE);
        } 
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } 

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, cOut);
        try {
            cOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            cOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        } 
	}

	// 保存本次更新的时间，并启动后续服务
	static void saveUpdateCityInfo( Context context, boolean isSuccess ) {
		// The city's updateDate and updateTime fields hold the timestamp of the last successful
		// update. shouldUpdateNow and getNextUpdateDelay join them as "yyyy-MM-dd HH:mm" and treat
		// a result shorter than 5 characters as never updated.
		CMojiWidget4x1.initialize( context );
		// currentPage selects the city, and saveCity writes it back under the same index.
		WeatherInfoHolder tempInfo = shareData.getCity( shareData.currentPage );
		if( isSuccess ) {
			WidgetPrefs cityPrefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
			Date curDate = new Date();
			tempInfo.updateTime = new SimpleDateFormat("HH:mm").format( curDate );
			tempInfo.updateDate = new SimpleDateFormat("yyyy-MM-dd").format( curDate );
			cityPrefs.saveCity( shareData.currentPage, tempInfo );
			Log.d( "CMojiWidget4x1", "SaveUpdateCityInfo start CWSAutoShareService" );
			context.startService( new Intent( context, CWSAutoShareService.class ) );
			context.startService( new Intent( context, CAdUpdateTxtService.class ) );
		}
		else if( tempInfo.updateTime.length() > 0 ) {
			// A failed update leaves the city's data in place. If the city has ever updated, its
			// status is set back to ST_OK so the old weather keeps showing. A city with an empty
			// updateTime keeps its status.
			tempInfo.status = UpdateState.ST_OK;
		}
	}

	/**
	 * Draws mybitmap into the entry's rectangle. An exact size match is drawn directly. Otherwise
	 * the matrix scales first and translates second, so the offset itself is not scaled: a 100x50
	 * image in a 200x50 entry at (10, 5) is scaled 2.0 by 1.0 and then lands at (10, 5). aa_in
	 * turns bitmap filtering on for the scaled draw only, and aa_out turns it off again.
	 */
	private static void drawScaledBitmap( Bitmap mybitmap, SkinConfig item, Canvas canvas, PaintFlagsDrawFilter aa_in, PaintFlagsDrawFilter aa_out, Paint paint )
	{
	    if( mybitmap.getWidth() == item.width && mybitmap.getHeight() == item.height ) {
	        canvas.drawBitmap( mybitmap, item.x, item.y, paint );
	    }
	    else {
	        Matrix matrix = new Matrix();
            matrix.postScale( (float)item.width / mybitmap.getWidth(), (float)item.height / mybitmap.getHeight() ); 	                            
            matrix.postTranslate( item.x, item.y );
		    canvas.setDrawFilter( aa_in );
		    canvas.drawBitmap( mybitmap, matrix, paint );
		    canvas.setDrawFilter( aa_out );
	    }
	}

	/**
	 * Returns the 4x1 placement flag from preferences; any exception while reading yields false.
	 */
	public static boolean isWidgetFlagSet( Context context ) {
		boolean isSet = false;
		try {
            WidgetPrefs prefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
            isSet = prefs.isWidget4x1Enabled();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	    return isSet;
    }
    
	/**
	 * Decodes a drawable from its raw stream, so no density scaling is applied. The bitmap keeps
	 * the file's pixel size, which drawScaledBitmap then fits to the skin entry.
	 */
	private static Bitmap loadRawBitmap( Context c,int id ) {
		return BitmapFactory.decodeStream( c.getResources().openRawResource(id) );
	}
	
	private Bitmap bitmap = null;
	/**
	 * Renders the built-in skin. The four clock digits and the colon are drawable resources set on
	 * their own image views. The city and weather text is drawn into canvasBitmap and saved as
	 * texto41 files. A tinted background mask is saved as bkgmask41 files whenever the widget
	 * colour changes.
	 */
	private static RemoteViews buildRemoteViewsNoPosition( Context c, boolean isDrawText ) {
		RemoteViews views = null;
		WeatherInfoHolder tempInfo = shareData.getCity( shareData.currentPage);
        AppUtils.log(1, "********widget4x1*********", "StartSkinRenderWithOutPosition, city ID = " + tempInfo.sequence); 
		Date curDate = new Date( );
		String curTime = new SimpleDateFormat("HHmm").format( curDate );
        Calendar c2 =Calendar.getInstance();
        c2.setTime( curDate );
    	int nDayNumber = c2.get( Calendar.DAY_OF_MONTH );

        AppUtils.log(1, "********widget4x1*********", "StartSkinRenderWithOutPosition HHmm = " + curTime );    
		// "HHmm" parses as a plain number, so 09:07 becomes 907 and minuteValue becomes 90.
		int timeValue = Integer.valueOf( curTime );
	   	int minuteValue = timeValue / 10 ;
		
        if(  ! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED ) && "ORG".equals( shareData.dataSource ) == false ) { // 检测SD卡是否可用
            AppUtils.log(1, "********widget4x1*********", "StartSkinRenderWithOutPosition SD Card is not monted" );
		    views = new RemoteViews( c.getPackageName(), R.layout.widget_4x1_text ); 
        	views.setTextViewText( R.id.lblDesp1, "检测到SD被拔出,重新挂载SD卡之后本插件会在1分钟之内自动刷新.");
        }
 	    else {
 	        AppUtils.log(1, "********widget4x1*********", "m_shareData.m_screenTypeIntValue = " + shareData.displayStyle );

	        // Canvas sizes per displayStyle: styles 0 and 5 give 240x75, style 1 gives 320x100,
	        // styles 2 and 3 give 480x150, and styles 7 and 8 give 640x200. Any other style leaves
	        // canvasBitmap null.
	        if( canvasBitmap == null ) {
                if( shareData.displayStyle == 0 ) {
			        canvasBitmap = Bitmap.createBitmap( 240, 75, Bitmap.Config.ARGB_8888 );
                }
                else if( shareData.displayStyle == 1 ) {
			        canvasBitmap = Bitmap.createBitmap( 320, 100, Bitmap.Config.ARGB_8888 );
                }
                else if( shareData.displayStyle == 2 ) {
			        canvasBitmap = Bitmap.createBitmap( 480, 150, Bitmap.Config.ARGB_8888 );
                }
                else if( shareData.displayStyle == 3 ) {
			        canvasBitmap = Bitmap.createBitmap( 480, 150, Bitmap.Config.ARGB_8888 );
                }
                else if( shareData.displayStyle == 5 ) {
			        canvasBitmap = Bitmap.createBitmap( 240, 75, Bitmap.Config.ARGB_8888 );
                }
                else if( shareData.displayStyle == 7 ) {
			        canvasBitmap = Bitmap.createBitmap( 640, 200, Bitmap.Config.ARGB_8888 );
                }
                else if( shareData.displayStyle == 8 ) {
                    canvasBitmap = Bitmap.createBitmap( 640, 200, Bitmap.Config.ARGB_8888 );
                }
            }

	        PaintFlagsDrawFilter aa_in = new PaintFlagsDrawFilter( 0,  Paint.FILTER_BITMAP_FLAG );
	        PaintFlagsDrawFilter aa_out= new PaintFlagsDrawFilter( Paint.FILTER_BITMAP_FLAG, 0  );
	        
	        int n_timeValueDigit3 = timeValue / 1000;  //以1234为例，第一个数字要除以1000.   
	        int n_timeValueDigit2 = timeValue / 100 - n_timeValueDigit3 * 10;
	        // Example for 18:47: timeValue 1847 gives digit3 = 1 and digit2 = 18 - 10 = 8.
	        // minuteValue 184 gives digit1 = 184 - 100 - 80 = 4, and digit0 = 1847 - 1000 - 800 -
	        // 40 = 7.
	        int n_timeValueDigit1 = minuteValue - n_timeValueDigit3 * 100 - n_timeValueDigit2 * 10;
	        int n_timeValueDigit0 = timeValue - n_timeValueDigit3 * 1000 - n_timeValueDigit2 * 100 - n_timeValueDigit1 * 10;

	        // clockMode 2 follows AppUtils.is24HourClock, 0 forces false, and any other value
	        // forces true. False selects the 12-hour conversion below.
	        if( shareData.clockMode == 2 ) {
	            shareData.is24HourClock = AppUtils.is24HourClock( c );
	        }
	        else {
                if( shareData.clockMode == 0 ) {
	                shareData.is24HourClock = false;
                }
                else {
                    shareData.is24HourClock = true;
                }
            }
            
            if( ! shareData.is24HourClock ) {
                if( n_timeValueDigit3 * 10 + n_timeValueDigit2 > 12 ) { // 转化为12小时格式
                    // Only hours above 12 are converted: 18 gives 06 and 22 gives 10 (digit3 1,
                    // digit2 0). Hours 00 and 12 are left unchanged.
                    n_timeValueDigit2 = ( n_timeValueDigit3 * 10 + n_timeValueDigit2 ) - 12;
                    if( n_timeValueDigit2 < 10 ) {
                        n_timeValueDigit3 = 0;            
                    }
                    else {
                        n_timeValueDigit3 = 1;            
                        n_timeValueDigit2 = n_timeValueDigit2 - 10;
                    }
                }
            }
            
            // When the HHmm value equals the last one drawn and no text redraw is asked for, the
            // digit views are not set again and views stays null. A plain RemoteViews is created
            // further down if nothing else needs one.
            if( lastTimeValue == timeValue && ! isDrawText ) {
            	views = null;
            }
            else {
                views = new RemoteViews( c.getPackageName(), R.layout.widget_4x1_text ); 	
                // This renderer blanks cmdBtnWidgetImage, which buildRemoteViewsFull uses for the
                // last minute digit.
                views.setImageViewResource( R.id.cmdBtnWidgetImage, R.drawable.no_bitmap ); 
                // digitColor 1 selects the nw digit set and colon_w; any other value selects the n
                // digits and colon_b.
                views.setImageViewResource( R.id.cmdBtnWidgetImage_n3, digitResource( n_timeValueDigit3, shareData.digitColor ) ); 
                views.setImageViewResource( R.id.cmdBtnWidgetImage_n2, digitResource( n_timeValueDigit2, shareData.digitColor ) ); 
                views.setImageViewResource( R.id.cmdBtnWidgetImage_n1, digitResource( n_timeValueDigit1, shareData.digitColor ) ); 
                views.setImageViewResource( R.id.cmdBtnWidgetImage_n0, digitResource( n_timeValueDigit0, shareData.digitColor ) ); 
                if( shareData.digitColor == 0 )
                    views.setImageViewResource( R.id.cmdBtnWidgetImage_colon, R.drawable.colon_b_prefix );
                else 
                    views.setImageViewResource( R.id.cmdBtnWidgetImage_colon, R.drawable.colon_w_prefix );

            	// Recorded only after the digit views are rebuilt, so a skipped call leaves the
            	// comparison value untouched.
            	lastTimeValue = timeValue;
            	lastMinute = minuteValue;            	
            }

            // Text origins and sizes in canvas pixels for each displayStyle. They follow the
            // canvas sizes above, so styles 0 and 5 share values and so do styles 2 and 3. Any
            // other style leaves all of them at 0.
            float n_nTempShiftX = 0;
            float n_nDespSize = 0;
            float n_nDespShiftY = 0;
            float n_nTitleShiftX = 0 ;
            float n_nDespShiftX = 0 ;
            float n_nTitleSize = 0;
            float n_nTitleShiftY = 0 ;
            float n_nDateShiftX = 0 ;
            float n_nRXShiftX = 0 ;
            float n_nRXSize = 0;
            float n_nRXShiftY = 0 ;
            float n_nDateShiftY = 0;
            float n_nDateSize = 0 ;
            float n_nTempSize = 0;
            float n_nTempShiftY = 0 ;
            if( shareData.displayStyle == 0 ) {
                n_nTempShiftX = 7;
                n_nDespSize = 12;
                n_nDespShiftY = 50;
                n_nTitleShiftX = 105;
                n_nDespShiftX = 105;
                n_nTitleSize = 12;
                n_nTitleShiftY = 35;
                n_nDateShiftX = 230 ;
                n_nRXShiftX = 105 ;
                n_nRXSize = 12;
                n_nRXShiftY = 65 ;
                n_nDateShiftY = 66 ;
                n_nDateSize = 12;
                n_nTempSize = 16;
                n_nTempShiftY = 67 ;
            }
            else if( shareData.displayStyle == 1 ) {
                n_nTempShiftX = 11;
                n_nDespSize = 16;
                n_nDespShiftY = 66;
                n_nTitleShiftX = 140;
                n_nDespShiftX = 140;
                n_nTitleSize = 16;
                n_nTitleShiftY = 46;
                n_nDateShiftX = 305 ;
                n_nRXShiftX = 140 ;
                n_nRXSize = 16;
                n_nRXShiftY = 85 ;
                n_nDateShiftY = 85 ;
                n_nDateSize = 16;
                n_nTempSize = 16;
                n_nTempShiftY = 85 ;
            }
            else if( shareData.displayStyle == 2 
                    || shareData.displayStyle == 3       
            ) {
                n_nTempShiftX = 15;
                n_nDespSize = 24;
                n_nDespShiftY = 100;
                n_nTitleShiftX = 210;
                n_nDespShiftX = 210;
                n_nTitleSize = 24;
                n_nTitleShiftY = 70;
                n_nDateShiftX = 460 ;
                n_nRXShiftX = 210 ;
                n_nRXSize = 24;
                n_nRXShiftY = 130 ;
                n_nDateShiftY = 130 ;
                n_nDateSize = 24;
                n_nTempSize = 30;
                n_nTempShiftY = 133 ;
            }
            else if( shareData.displayStyle == 5 ) {
                n_nTempShiftX = 7;
                n_nDespSize = 12;
                n_nDespShiftY = 50;
                n_nTitleShiftX = 105;
                n_nDespShiftX = 105;
                n_nTitleSize = 12;
                n_nTitleShiftY = 35;
                n_nDateShiftX = 230 ;
                n_nRXShiftX = 105 ;
                n_nRXSize = 12;
                n_nRXShiftY = 65 ;
                n_nDateShiftY = 66 ;
                n_nDateSize = 12;
                n_nTempSize = 16;
                n_nTempShiftY = 67 ;
            }
            else if( shareData.displayStyle == 7 ) {
                n_nTempShiftX = 5;
                n_nDespSize = 32;
                n_nDespShiftY = 132;
                n_nTitleShiftX = 270;
                n_nDespShiftX = 270;
                n_nTitleSize = 32;
                n_nTitleShiftY = 92;
                n_nDateShiftX = 640 ;
                n_nRXShiftX = 270 ;
                n_nRXSize = 32;
                n_nRXShiftY = 170 ;
                n_nDateShiftY = 170 ;
                n_nDateSize = 32;
                n_nTempSize = 42;
                n_nTempShiftY = 175 ;
            }
            else if( shareData.displayStyle == 8 ) {
                n_nTempShiftX = 16;
                n_nDespSize = 32;
                n_nDespShiftY = 137;
                n_nTitleShiftX = 270;
                n_nDespShiftX = 270;
                n_nTitleSize = 32;
                n_nTitleShiftY = 97;
                n_nDateShiftX = 620 ;
                n_nRXShiftX = 280 ;
                n_nRXSize = 32;
                n_nRXShiftY = 180 ;
                n_nDateShiftY = 180 ;
                n_nDateSize = 32;
                n_nTempSize = 38;
                n_nTempShiftY = 177 ;
            }
            
            // The tint mask is regenerated only when widgetColor is not fully transparent and
            // differs from the colour used last time. The tint fills the whole layer, and DST_IN
            // keeps it only where the global background is opaque, giving a tinted copy of that
            // shape.
            if( Color.alpha( shareData.widgetColor) > 0 && lastColor != shareData.widgetColor ) {
                AppUtils.log(1, "*****************", "StartSkinRenderWithOutPosition  color color color color color " );
                // The mask canvas is 640x180 for style 7 and 480x150 for every other style. The
                // tint layer is bounded by the pixel size of the decoded resource.
                Bitmap maskRatioBitmap = null;
                if( shareData.displayStyle == 7 ) {
                    maskRatioBitmap = Bitmap.createBitmap( 640, 180, Bitmap.Config.ARGB_8888 );
                }
                else {
                    maskRatioBitmap = Bitmap.createBitmap( 480, 150, Bitmap.Config.ARGB_8888 );
                }
                Canvas canvas = new Canvas( maskRatioBitmap );
                
    	        Bitmap alphaBitmap = BitmapFactory.decodeStream( c.getResources().openRawResource(R.drawable.widget_4x1bkgglobal_prefix));    

                int count = canvas.saveLayer(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight(), null,  
                           Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG  
                         | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG  
                         | Canvas.FULL_COLOR_LAYER_SAVE_FLAG  
                         | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                 
                canvas.drawARGB( Color.alpha( shareData.widgetColor ), Color.red( shareData.widgetColor ), Color.green( shareData.widgetColor ), Color.blue( shareData.widgetColor ) );
                Paint paintAlpha = new Paint();
                paintAlpha.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ) );

                canvas.drawBitmap( alphaBitmap, 0, 0, paintAlpha );
                paintAlpha.setXfermode( null);

                // restoreToCount merges the tinted layer back into maskRatioBitmap. The save and
                // restore pair that follows leaves the canvas unchanged.
                canvas.restoreToCount(count);
                alphaBitmap.recycle();
                canvas.save( Canvas.ALL_SAVE_FLAG );
                canvas.restore();

                // The mask file index flips before the file is written, and the view reads the
                // same index later in this call.
                if( bkgMaskToggle == 0 ) 
                    bkgMaskToggle = 1;
                else 
                    bkgMaskToggle = 0;
                
                String filename = "bkgmask41" + bkgMaskToggle + ".png";
                try {
                    c.deleteFile( filename );
                }
                catch( Exception e ) {
                    e.printStackTrace();
                }
                saveBitmap( c, filename, maskRatioBitmap );
                maskRatioBitmap.recycle();
            }
            
            // lastColor is updated on every call, including calls with a transparent colour.
            // buildRemoteViewsFull compares against the same field, so whichever renderer runs
            // first after a colour change is the one that notices it.
            lastColor = shareData.widgetColor;
            
            // Text is redrawn when the caller asks, or on the first call of a new day. For
            // example, after day 31 the next call sees day 1, which differs from lastDay.
            boolean isNeedUpdate = isDrawText;
            if( lastDay != nDayNumber )  // 每天0点重画
            	isNeedUpdate = true;
            lastDay = nDayNumber;
            
            // 画文字图像
            if( isNeedUpdate ) {
                if( views == null ) 
                    views = new RemoteViews( c.getPackageName(), R.layout.widget_4x1_text ); 	
                views.setImageViewResource( R.id.cmdBtnWidgetImage_bkgc, R.drawable.no_bitmap ); 
                views.setImageViewResource( R.id.cmdBtnWidgetImage_time, R.drawable.no_bitmap );
               	// canvasBitmap still holds whatever layer was drawn last, so it is wiped to
               	// transparent before the text goes on.
               	canvasBitmap.eraseColor( Color.argb(0,0,0,0) );
               	Canvas canvas = new Canvas( canvasBitmap );
               	
                // Opaque white, so the channel test below always turns the shadow on.
                textColor = Color.WHITE;
               	
          		Paint paint = new Paint( );
              	paint.setColor( textColor );                                            
                paint.setFlags( Paint.ANTI_ALIAS_FLAG ); 	                     	
                
                Paint paint2 = new Paint( );
             	// The shadow paint is dark grey with a 1-pixel normal blur. Every shadow draw
             	// below is offset one pixel right and one pixel down from its text.
             	paint2.setMaskFilter( new BlurMaskFilter( 1, BlurMaskFilter.Blur.NORMAL ) );
             	paint2.setColor( Color.rgb( 40, 40, 40 ) ); 	
                
             	paint.setTextSize( n_nTitleSize );                              	              	
             	paint2.setTextSize( n_nTitleSize );                             	              	
              	
              	// 浅色文字时加阴影
              	boolean drawShadow = false;
              	int colorDiff = Math.abs( textColor - Color.WHITE  );
              	AppUtils.log(1, "*****************", "StartSkinRenderWithOutPosition CreateRemoteView  color diff = " + colorDiff );
                if( Color.red( textColor ) > 200 && Color.green( textColor ) > 200 && Color.blue( textColor ) > 200  ) {
              		drawShadow = true;
              	}
                
              	// With right alignment, each x value is the right edge of the text. In style 0 the
              	// city name ends at x 105, with its baseline at y 35.
              	paint.setTextAlign( Paint.Align.RIGHT );
              	paint2.setTextAlign( Paint.Align.RIGHT );

              	if( drawShadow )
                 	canvas.drawText( tempInfo.cityName, 1 + n_nTitleShiftX, 1 + n_nTitleShiftY, paint2 );
             	canvas.drawText( tempInfo.cityName, n_nTitleShiftX, n_nTitleShiftY, paint);	
             	
             	// A city that was never chosen gets a single prompt line at the date position
             	// instead of weather text.
             	if( tempInfo.status != UpdateState.ST_NOSET ) {
                 	String description = tempInfo.currentWeather.weatherDesc;
	              	paint.setTextAlign( Paint.Align.RIGHT );
	              	paint2.setTextAlign( Paint.Align.RIGHT );
                 	paint2.setTextSize( n_nDespSize );                             	              	
                 	paint.setTextSize( n_nDespSize );                             	              	
                 	if( drawShadow )
	                 	canvas.drawText( description, 1 + n_nDespShiftX, 1 + n_nDespShiftY, paint2 );
	               	canvas.drawText( description, n_nDespShiftX, n_nDespShiftY, paint);

              		paint.setTextAlign( Paint.Align.RIGHT );
	              	paint2.setTextAlign( Paint.Align.RIGHT );
             		paint2.setTextSize( n_nTempSize );  
                    c2.setTime(curDate); 
                    String weekDay1 = AppUtils.getWeekLabel(c2.get(Calendar.DAY_OF_WEEK) );  
                    // The date line is the month and day, the weekday label and the lunar date,
                    // separated by spaces, drawn right-aligned at the date position.
                    String datestr = new SimpleDateFormat("MM/dd ").format( curDate ) + weekDay1;
             		paint2.setTextSize( n_nDateSize ); 	 	        
                    Calendar calendar = Calendar.getInstance();
                    datestr += " " + new LunarCalendar(calendar).toText();

                    if( drawShadow )
	                 	canvas.drawText( datestr, 1 + n_nDateShiftX, 1 + n_nDateShiftY, paint2 );
                    paint.setTextSize( n_nDateSize );
	               	canvas.drawText( datestr, n_nDateShiftX, n_nDateShiftY, paint );

              	    String weatherTemp;
           			// For hours 8-17 the range "night~day°" is shown; otherwise only the night
           			// low.
           			if( tempInfo.currentWeather.hour < 18 && tempInfo.currentWeather.hour >= 8 ) {
           				// Example: a low of 12 and a high of 20 give "12~20°".
           				weatherTemp = (int) tempInfo.dailyForecasts[0].lowTemp + "~" + (int) tempInfo.dailyForecasts[0].highTemp + "°"; 	           				
           			}
           			else {
				        weatherTemp = "夜间低温" + (int) tempInfo.dailyForecasts[0].lowTemp + "°"; 
           			}
        	   				
          			paint2.setTextSize( n_nRXSize ); 
                    if( drawShadow )
	                 	canvas.drawText(weatherTemp, 1 + n_nRXShiftX, 1 + n_nRXShiftY, paint2 );
                    paint.setTextSize( n_nRXSize );
	               	canvas.drawText(weatherTemp, n_nRXShiftX, n_nRXShiftY, paint );
	               	
          	        paint.setTextAlign( Paint.Align.LEFT );
                 	paint2.setTextAlign( Paint.Align.LEFT );
              	    paint.setTextSize( n_nTempSize ); 
                 	paint2.setTextSize( n_nTempSize ); 
                 	// The current temperature is drawn left-aligned at the far left, in a fixed
                 	// opaque colour taken from a constant rather than the white used for the other
                 	// text.
                 	paint.setColor( Color.argb( 255, Color.red( 0xbdff30 ), Color.green( 0xbdff30 ), Color.blue( 0xbdff30 ) ) );
          		    String weatherTemp2 = tempInfo.currentWeather.currentTemp + "°"; 

          	    	// A reading error suppresses both the temperature and its shadow.
          	    	if( ! tempInfo.currentWeather.error ) {
                        if( drawShadow ) 
              		        canvas.drawText( weatherTemp2, 1 + n_nTempShiftX, 1 + n_nTempShiftY, paint2 );     
       	        	    paint.setTextSize( n_nTempSize ); 
          		        canvas.drawText( weatherTemp2, n_nTempShiftX, n_nTempShiftY, paint );               
              	    }
                    
	               	canvas.save( Canvas.ALL_SAVE_FLAG );
	               	canvas.restore();
	               	// toggleTextoIndex flips the index before the name is built, and the view
	               	// below reads textoToggle, so the view points at the file just written.
	               	saveBitmap( c, "texto41" + toggleTextoIndex() + ".png", canvasBitmap );
             	}
             	else {
	              	paint.setTextAlign( Paint.Align.RIGHT );
	              	paint2.setTextAlign( Paint.Align.RIGHT );
                 	paint2.setTextSize( n_nDateSize );                             	              	
                 	paint.setTextSize( n_nDateSize );                             	              	
                 	if( drawShadow )
	                 	canvas.drawText( "请点击插件，选择预报天气的城市", 1 + n_nDateShiftX, 1 + n_nDateShiftY, paint2 );
	               	canvas.drawText( "请点击插件，选择预报天气的城市", n_nDateShiftX, n_nDateShiftY, paint);

             		saveBitmap( c, "texto41" + toggleTextoIndex() + ".png", canvasBitmap );
             	}
         	}
            
         	if( views == null ) {
         		views = new RemoteViews( c.getPackageName(), R.layout.widget_4x1_text ); 	
         	}
	        
		    // 附档在文字层之下
	    	if( shareData.backgroundMode == 0
                && Color.alpha( shareData.widgetColor ) > 0 ) {
                // The mask file referenced is the one from the last colour change, which may have
                // been written in an earlier call.
                String filename = "bkgmask41" + bkgMaskToggle + ".png";
	    		// The path is this package's files directory, which is where openFileOutput in
	    		// saveBitmap writes.
	    		views.setImageViewUri( R.id.cmdBtnWidgetImage_bkgm, Uri.parse( "/data/data/com.dradenix.mjweathe/files/" + filename ) );  	
            }
	    	else {  // 归零
	    		views.setImageViewResource( R.id.cmdBtnWidgetImage_bkgm, R.drawable.no_bitmap ); 	
            }

	    	// 文字层
	    	String filename = "texto41" + textoToggle + ".png";
	    	views.setImageViewUri( R.id.cmdBtnWidgetImage_texto, Uri.parse( "/data/data/com.dradenix.mjweathe/files/" + filename ) );  	

	    	// Background mode 0 shows the built-in 4x1 background. Any other mode blanks both the
	    	// background view and the mask view.
	    	if( shareData.backgroundMode == 0 ) {
	    		views.setImageViewResource( R.id.cmdBtnWidgetImage_bkg, R.drawable.widget_4x1bkg_prefix ); 	
	    	}
	    	else {
	    		views.setImageViewResource( R.id.cmdBtnWidgetImage_bkg, R.drawable.no_bitmap ); 
	    		views.setImageViewResource( R.id.cmdBtnWidgetImage_bkgm, R.drawable.no_bitmap );   		    		
	    	}

		    if( views != null ) {
            	// Both tap areas broadcast back to this provider. They share request code 0 but
            	// carry different actions, so the two PendingIntents stay distinct.
            	Intent intentLeft = new Intent( c,CMojiWidget4x1.class );
            	intentLeft.setAction("com.dradenix.mjweathe.widget.LEFT_BOTTOM_BITMAP_BUTTON");
            	PendingIntent pIntent_left = PendingIntent.getBroadcast( c, 0, intentLeft, 0 );
                views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_left, pIntent_left );

            	Intent intent_right = new Intent( c, CMojiWidget4x1.class );
            	intent_right.setAction("com.dradenix.mjweathe.widget.RIGHT_BOTTOM_BITMAP_BUTTON");
            	PendingIntent pintent_right = PendingIntent.getBroadcast(c, 0, intent_right, 0);
                views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_right, pintent_right );
		    	views.setTextViewText( R.id.lblDesp1, "" );
		    }
            
		    // For an unset city, both tap areas are repointed to MainActivity's configure action,
		    // replacing the broadcasts set just above, and the icon shows the unavailable image.
		    if( tempInfo.status == UpdateState.ST_NOSET ) {
        		if( views != null ) {
        	        Intent intent = new Intent(c, MainActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
                    intent.setAction("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE");
                    PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, 0);
	
        			views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_left, pendingIntent);
        			views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_right, pendingIntent);
         		}
                
                views.setImageViewResource( R.id.cmdBtnWidgetImage_icon, R.drawable.unavailable );
            } 
            else {
	            views.setImageViewResource( R.id.cmdBtnWidgetImage_icon, CShareData.getWeatherIconRes( tempInfo.currentWeather.weatherCode ) );
            }
        }     
		
	    return views;
	}


	/**
	 * Renders a custom skin from skinScreen4x1. The time, background and content-with-text layers
	 * are drawn into the shared canvas one after another, each saved to its own PNG. Only layers
	 * whose inputs changed are redrawn; the others keep pointing at their last file.
	 */
	private static RemoteViews buildRemoteViewsFull( Context c, boolean isDrawText, boolean isTimeUpdate ) {
        RemoteViews views = new RemoteViews( c.getPackageName(), R.layout.widget_4x1_text );
		WeatherInfoHolder tempInfo = shareData.getCity( shareData.currentPage);
        AppUtils.log(1, "********widget4x1*********", "StartSkinRender, city ID = " + tempInfo.sequence); 
		Date curDate = new Date( );
		String curTime = new SimpleDateFormat("HHmm").format( curDate );
        Calendar c2 =Calendar.getInstance();
        c2.setTime( curDate );
    	int nDayNumber = c2.get( Calendar.DAY_OF_MONTH );

        AppUtils.log(1, "********widget4x1*********", "StartSkinRender HHmm = " + curTime );    
		int timeValue = Integer.valueOf( curTime );
	   	int minuteValue = timeValue / 10 ;
		
		// This value is read again after the pending reload below, which clears and replaces it.
		DisplaySettings skinScreen4x1 = shareData.skinScreen4x1;

		// Custom skin files are read from external storage. Unless the built-in skin is selected,
		// an unmounted card leads straight to the message at the end of this method.
		if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED ) 
			|| "ORG".equals( shareData.dataSource )
		) {
		    if( skinLoadPending && "ORG".equals(shareData.dataSource ) == false ) {
			    skinLoadPending = false;			    
			    // The skin is reloaded through the static prefs, with the screen size string as
			    // its message. The local copy of the screen is then refreshed.
			    loadSkin( c, prefs, shareData.screenSize );
			    skinScreen4x1 = shareData.skinScreen4x1;
		    }
			
		    if( skinScreen4x1 == null ) {
            	// The time area's tap opens CSkinSDCardLoader with the configure action.
            	views.setTextViewText(R.id.lblDesp1, "皮肤载入失败,请点此处重新设置。或者先移除再重新放置本插件到桌面");
            	Intent intent = new Intent( c, CSkinSDCardLoader.class );
            	intent.setAction("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE");
            	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, 0);
                views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_time, pendingIntent);
            }
            else {
	 	        AppUtils.log(1, "********widget4x1*********", "m_shareData.m_screenTypeIntValue = " + shareData.displayStyle );

    	        // Same canvas sizes per displayStyle as in buildRemoteViewsNoPosition.
    	        if( canvasBitmap == null ) {
                    if( shareData.displayStyle == 0 ) {
    			        canvasBitmap = Bitmap.createBitmap( 240, 75, Bitmap.Config.ARGB_8888 );
                    }
                    else if( shareData.displayStyle == 1 ) {
    			        canvasBitmap = Bitmap.createBitmap( 320, 100, Bitmap.Config.ARGB_8888 );
                    }
                    else if( shareData.displayStyle == 2 ) {
    			        canvasBitmap = Bitmap.createBitmap( 480, 150, Bitmap.Config.ARGB_8888 );
                    }
                    else if( shareData.displayStyle == 3 ) {
    			        canvasBitmap = Bitmap.createBitmap( 480, 150, Bitmap.Config.ARGB_8888 );
                    }
                    else if( shareData.displayStyle == 5 ) {
    			        canvasBitmap = Bitmap.createBitmap( 240, 75, Bitmap.Config.ARGB_8888 );
                    }
                    else if( shareData.displayStyle == 7 ) {
    			        canvasBitmap = Bitmap.createBitmap( 640, 200, Bitmap.Config.ARGB_8888 );
                    }
                    else if( shareData.displayStyle == 8 ) {
                        canvasBitmap = Bitmap.createBitmap( 640, 200, Bitmap.Config.ARGB_8888 );
                    }
                }

                // With no city chosen nothing is drawn: only a prompt text is set, and the time
                // area opens MainActivity.
                if( tempInfo.status == UpdateState.ST_NOSET ) {
    		        views.setTextViewText(R.id.lblDesp1, "请点击此处选择一个城市");
                	Intent intent = new Intent( c, MainActivity.class );
    	            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED ); 
                	intent.setAction("com.dradenix.mjweathe.widget.UsageMessageActivity.ACTION_WIDGET_CONFIGURE");
                	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, 0);
                    views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_time, pendingIntent);
                }
    	        else {
    	        	
    	            PaintFlagsDrawFilter aa_in = new PaintFlagsDrawFilter( 0,  Paint.FILTER_BITMAP_FLAG );
    	            PaintFlagsDrawFilter aa_out= new PaintFlagsDrawFilter( Paint.FILTER_BITMAP_FLAG, 0  );
    	            int n_timeValueDigit3 = timeValue / 1000;  //以1234为例，第一个数字要除以1000.   
    	            int n_timeValueDigit2 = timeValue / 100 - n_timeValueDigit3 * 10;
    	            int n_timeValueDigit1 = minuteValue - n_timeValueDigit3 * 100 - n_timeValueDigit2 * 10;
    	            int n_timeValueDigit0 = timeValue - n_timeValueDigit3 * 1000 - n_timeValueDigit2 * 100 - n_timeValueDigit1 * 10;

    	            if( shareData.clockMode == 2 ) {
    	                shareData.is24HourClock = AppUtils.is24HourClock( c );
    	            }
    	            else {
                        if( shareData.clockMode == 0 ) {
    	                    shareData.is24HourClock = false;
                        }
                        else {
                            shareData.is24HourClock = true;
                        }
    	            }

    	            if( ! shareData.is24HourClock ) {
                        if( n_timeValueDigit3 * 10 + n_timeValueDigit2 > 12 ) { // 转化为12小时格式
                            n_timeValueDigit2 = ( n_timeValueDigit3 * 10 + n_timeValueDigit2 ) - 12;
                            if( n_timeValueDigit2 < 10 ) {
                                n_timeValueDigit3 = 0;            
                            }
                            else {
                                n_timeValueDigit2 = n_timeValueDigit2 - 10;
                                n_timeValueDigit3 = 1;            
                            }
                        }
    	            }

    	            // The time layer exists only for skins with autoRefresh. Without it, the time
    	            // view and the last-digit view are blanked below.
    	            boolean hasTimeLayer = skinScreen4x1.autoRefresh;
    	            
    	            // minuteValue drops the last minute digit. The hour digits, tens of minutes
    	            // and colon are therefore redrawn once per ten-minute step, while
    	            // selectedIndex is 1 or less, or when text is asked for. From 18:47 to 18:49
    	            // minuteValue stays 184, and only the last-digit view changes.
    	            if( skinScreen4x1.selectedIndex <= 1 || lastTimeValue != minuteValue || isDrawText ) {
    		            if( skinScreen4x1.autoRefresh ) {
    		               	canvasBitmap.eraseColor( Color.argb(0,0,0,0) );
    		               	Canvas canvas = new Canvas( canvasBitmap );
    		               	
    		               	// Positions and sizes come from the skin entries; a missing entry
    		               	// leaves that part undrawn. showHeader is the switch between built-in
    		               	// images and skin files for the digits and the colon.
    		               	SkinConfig item = skinScreen4x1.findEntry( ComponentType.CT_TIME_HOUR_TENS );		                
    		               	if( item != null ) {
    		               	    drawScaledBitmap( loadDigitBitmap(c, skinScreen4x1.showHeader, shareData.dataSource, n_timeValueDigit3, shareData.digitColor ), item, canvas, aa_in, aa_out, null );
    		               	}
    		               	
    		               	item = skinScreen4x1.findEntry( ComponentType.CT_TIME_HOUR_UNITS );		                
    		               	if( item != null ) {
    	                        Bitmap mybitmap = loadDigitBitmap(c, skinScreen4x1.showHeader, shareData.dataSource, n_timeValueDigit2, shareData.digitColor );
    		               	    drawScaledBitmap( mybitmap, item, canvas, aa_in, aa_out, null );
    		                    mybitmap.recycle();
    		               	}
    		               	
    		               	item = skinScreen4x1.findEntry( ComponentType.CT_TIME_MINUTE_TENS );		                
    		               	if( item != null ) {
    	                        Bitmap mybitmap = loadDigitBitmap(c, skinScreen4x1.showHeader, shareData.dataSource, n_timeValueDigit1, shareData.digitColor );
    		               	    drawScaledBitmap( mybitmap, item, canvas, aa_in, aa_out, null );
    		                    mybitmap.recycle();
    		               	}
    		               	
    		               	item = skinScreen4x1.findEntry( ComponentType.CT_TIME_COLON );		                
    		               	if( item != null ) {
                                Bitmap mybitmap = loadColonBitmap( c, skinScreen4x1.showHeader, shareData.dataSource, shareData.digitColor );
    	                        drawScaledBitmap( mybitmap, item, canvas, aa_in, aa_out, null );
    	                        mybitmap.recycle();
    		               	}
    		               	
    		               	// The automatic colon entry is drawn only in background mode 1.
    		               	item = skinScreen4x1.findEntry( ComponentType.CT_TIME_COLON_AUTO );		                
    		               	if( item != null && shareData.backgroundMode == 1 ) {
                                Bitmap mybitmap = loadColonBitmap( c, skinScreen4x1.showHeader, shareData.dataSource, shareData.digitColor );
    	                        drawScaledBitmap( mybitmap, item, canvas, aa_in, aa_out, null );
    	                        mybitmap.recycle();
    		               	}
    		               	
    		               	canvas.save( Canvas.ALL_SAVE_FLAG );
    		               	canvas.restore();
    		    	    } 
    		    	    else if( ! skinScreen4x1.showDetails ) {
    		               	canvasBitmap.eraseColor( Color.argb(0,0,0,0) );
    		    	    }

    		            if( hasTimeLayer ) {
    		            	if( timeToggle == 0 ) 
    		            		timeToggle = 1;
    		            	else 
    		            		timeToggle = 0;
    		            	
    		            	String filename = "time41" + timeToggle + ".png";
    			    	    try {
    		                    c.deleteFile( filename );
    			    	    }
    			    	    catch( Exception e ) {
    			    	    	e.printStackTrace();
    			    	    }
    		    	        saveBitmap( c, filename, canvasBitmap );		                
    		            }
    		            
    		            // lastTimeValue is stored in the ten-minute unit, so the test above
    		            // compares like with like.
    		            lastTimeValue = minuteValue;
    		            lastMinute = minuteValue;
    	            }
    	    		
    	            // 画时间图像		                
	    	    	if( hasTimeLayer ) {
	        		    String filename = "time41" + timeToggle + ".png"; 
	        		    views.setImageViewUri( R.id.cmdBtnWidgetImage_time, Uri.parse( "/data/data/com.dradenix.mjweathe/files/" + filename ) );  		                
	        		    // The last minute digit comes from its own file: the skin name followed by
	        		    // n41_ and the digit, such as n41_7.png at 18:47. It can therefore change
	        		    // every minute without the time layer being redrawn.
	        		    filename = shareData.dataSource + "n41_" + n_timeValueDigit0 + ".png";
	        		    views.setImageViewUri( R.id.cmdBtnWidgetImage, Uri.parse( "/data/data/com.dradenix.mjweathe/files/" + filename ) ); 
	    	    	} 
	    	    	else {
		           		views.setImageViewResource( R.id.cmdBtnWidgetImage_time, R.drawable.no_bitmap ); 		            
		           		views.setImageViewResource( R.id.cmdBtnWidgetImage, R.drawable.no_bitmap );    	    
	    	    	}
    	            
    	            boolean isNeedUpdate = isDrawText;
    	            if( lastDay != nDayNumber )  // 每天0点重画
    	            	isNeedUpdate = true;
    	            lastDay = nDayNumber;
    	            AppUtils.log(1, "********widget4x1*********", "StartSkinRender,  m_isUserTextBeAnalysis = " + skinScreen4x1.selectedIndex + " isNeedUpdate = " + isNeedUpdate );
    	    	    
    	    	    // 背景1
    	    	    if( shareData.backgroundMode == 0 && ( skinScreen4x1.selectedIndex <= 0 || forceBkgRedraw || lastColor != shareData.widgetColor ) ) { 
    	            	// The background layer is drawn only in background mode 0. Even then it is
    	            	// drawn only while selectedIndex is 0 or less, after
    	            	// requestBackgroundRedraw, or when widgetColor differs from the last
    	            	// colour used.
    	            	lastColor = shareData.widgetColor;
    		    	    forceBkgRedraw = false;
    		           	canvasBitmap.eraseColor( Color.argb(0,0,0,0) );
    		           	Canvas canvas = new Canvas( canvasBitmap );
    		           	
    		           	// 透蒙画板
                        SkinConfig item = skinScreen4x1.findEntry( ComponentType.CT_BACKGROUND_MASK );                    

    		           	// The tint is a filled rectangle over the mask entry. DST_IN with the
    		           	// scaled page-zero background keeps the tint only where that image is
    		           	// opaque. The ordinary background entry is then drawn onto the same
    		           	// canvas, so both end up in one bkg41 file.
    		           	if( item != null && skinScreen4x1.showFooter 
    		           	    && Color.alpha( shareData.widgetColor) > 0  ) {
                            Bitmap maskRatioBitmap = loadBackgroundBitmap(c, skinScreen4x1.showFooter, shareData.dataSource, true );
    	    	    	    int w = maskRatioBitmap.getWidth();  
    	    	    	    int h = maskRatioBitmap.getHeight(); 
    	    	    	    AppUtils.log(1, "********widget4x2*********", "Draw Mask Now , w = " + w + ", h = " + h );
                            int count = canvas.saveLayer(0, 0, canvasBitmap.getWidth( ), canvasBitmap.getHeight( ), null, Canvas.ALL_SAVE_FLAG);  
                             
                            Paint tintPaint = new Paint( );
                            tintPaint.setARGB( Color.alpha( shareData.widgetColor ), Color.red( shareData.widgetColor ), Color.green( shareData.widgetColor ), Color.blue( shareData.widgetColor ) );                       
    	            	    canvas.drawRect( item.x, item.y, item.x + item.width, item.y + item.height, tintPaint );

                            Paint paint = new Paint();
                            paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ) );
                            drawScaledBitmap( maskRatioBitmap, item, canvas, aa_in, aa_out, paint );
                            paint.setXfermode(null);
                            canvas.restoreToCount(count);
                            maskRatioBitmap.recycle();
    		           	}
    		           	
    		           	item = skinScreen4x1.findEntry( ComponentType.CT_BACKGROUND );		                
    		           	if( item != null ) {
    	            	    // Both background calls pass showFooter as the switch between built-in
    	            	    // images and skin files.
    	            	    drawScaledBitmap( loadBackgroundBitmap(c, skinScreen4x1.showFooter, shareData.dataSource, false ), item, canvas, aa_in, aa_out, null );
    	            	}

                        if( bkgToggle == 0 ) 
    		                bkgToggle = 1;
    		            else 
    		                bkgToggle = 0;
    		            
                        String filename = "bkg41" + bkgToggle + ".png";
                        try {
                            c.deleteFile( filename );
                        }
                        catch( Exception e ) {
                            e.printStackTrace();
                        }
    		           	canvas.save( Canvas.ALL_SAVE_FLAG );
    		           	canvas.restore();

                	    saveBitmap( c, filename, canvasBitmap );
                    }

                    // 画文字图像			                
                    if( skinScreen4x1.selectedIndex <= 0 || isNeedUpdate ) {
    	               	// The content layer holds the icons and the text. It is redrawn while
    	               	// selectedIndex is 0 or less, when text is asked for, or on a new day.
    	               	canvasBitmap.eraseColor( Color.argb(0,0,0,0) );
    	    	    	Canvas canvas = new Canvas( canvasBitmap );

    	    	    	// These views belong to the built-in layout. Blanking them hides its
    	    	    	// digits, colon, text image and icon behind a custom skin.
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_n3, R.drawable.no_bitmap );         	                
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_n2, R.drawable.no_bitmap );         	                
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_n1, R.drawable.no_bitmap );         	                
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_n0, R.drawable.no_bitmap );         	                
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_colon, R.drawable.no_bitmap );         	                
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_texto, R.drawable.no_bitmap );         	                
    	    	    	views.setImageViewResource( R.id.cmdBtnWidgetImage_icon, R.drawable.no_bitmap );         	                

    		    	    ArrayList<SkinConfig> myTypeList = skinScreen4x1.drawPictures;
    		    	    for( int x=0; x < myTypeList.size(); x++ ) {
    		           		SkinConfig item = myTypeList.get( x );
                            // Entries whose type comes at or before CT_BACKGROUND_MASK in
                            // ComponentType's declaration order are skipped in this loop.
                            if( item.type.ordinal() <= ComponentType.CT_BACKGROUND_MASK.ordinal() ) {
                                continue;
                            }

    		    	    	int weatherType = -1;
    		    	    	int weatherExtType = 0;
    		    	    	
    		    	    	Bitmap mybitmap = null;
    		    	    	switch( item.type ) {
                                case CT_CUSTOM:
                                    // A custom picture is read from the skin folder under the
                                    // entry's title and falls back to w_n when the file is
                                    // missing.
                                    mybitmap = BitmapFactory.decodeFile( "//sdcard//moji//" + shareData.dataSource + "//" + item.title );
                                    if( mybitmap == null ) 
                                        mybitmap = loadRawBitmap(c, R.drawable.w_n);
    		    	    	        break;
    		    	    	    case CT_WEATHER_ICON_CURRENT:
    		    	    	    case CT_WEATHER_ICON_FORECAST_00_12:
    		    	    		    // Current-weather icons use the current weather code.
    		    	    		    // weatherExtType 2 or 3 selects an alternative image file from
    		    	    		    // the skin below.
    		    	    		    weatherType = tempInfo.currentWeather.weatherCode;	
                                    weatherExtType = 0;
    		    	    		    break;
                                case CT_WEATHER_ICON_CURRENT_TYPE2:
                                case CT_WEATHER_ICON_FORECAST_00_12_TYPE2:
                                    weatherType = tempInfo.currentWeather.weatherCode;    
                                    weatherExtType = 2;
                                    break;
                                case CT_WEATHER_ICON_CURRENT_TYPE3:
                                case CT_WEATHER_ICON_FORECAST_00_12_TYPE3:
                                    weatherType = tempInfo.currentWeather.weatherCode;    
                                    weatherExtType = 3;
                                    break;
    	    	    		    case CT_WEATHER_ICON_FORECAST_DAY_1:
    		        	    	    // Forecast icons come from getForecastIconType, which returns
    		        	    	    // -1 for slots it has no data for.
    		        	    	    weatherType = getForecastIconType( tempInfo, 1, false );
    		    	    		    break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_DAY_2:
    		        	    	    weatherType = getForecastIconType( tempInfo, 2, false );
    		        	    	    break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_DAY_3:
    		     	    	        weatherType = getForecastIconType( tempInfo, 3, false );
    			    	    	    break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_DAY_4:
    		    	    		    weatherType = getForecastIconType( tempInfo, 4, false );	
    		    	    		    break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_DAY_5:
    		        	    	    weatherType = getForecastIconType( tempInfo, 5, false );
    		    	    	        break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_NIGHT_1:
    		        	    	    weatherType = getForecastIconType( tempInfo, 1, true );
    		    	    		    break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_NIGHT_2:
    		        	    	    weatherType = getForecastIconType( tempInfo, 2, true );
    			        	        break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_NIGHT_3:
    			        	        weatherType = getForecastIconType( tempInfo, 3, true );
    				                break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_NIGHT_4:
    				                weatherType = getForecastIconType( tempInfo, 4, true );
    			        	        break;
    		    	    	    case CT_WEATHER_ICON_FORECAST_NIGHT_5:
    			        	        weatherType = getForecastIconType( tempInfo, 5, true );
    			        	        break;
    			        	    default:
    			        	        break;
    		    	    	}
    		    	    	
    		    	    	// With showIcons, the built-in icon for the code is used. Otherwise
    		    	    	// the skin folder's file is read: w<code>.png for type 0, or
    		    	    	// w<code>_t<ext>.png otherwise, so code 3 with type 2 reads w3_t2.png.
    		    	    	// A missing file falls back to w_n. A code left at -1 looks for
    		    	    	// w-1.png.
    		    	    	if( item.type != ComponentType.CT_CUSTOM ) {
                                if( skinScreen4x1.showIcons ) {
                                    mybitmap = loadRawBitmap(c, CShareData.getWeatherIconRes( weatherType ));
    		    	    	    }
    		    	    	    else {
                                    if( weatherExtType == 0 ) {
                                        mybitmap = BitmapFactory.decodeFile( "//sdcard//moji//" + shareData.dataSource + "//w" + weatherType + ".png");
                                        if( mybitmap == null ) 
                                            mybitmap = loadRawBitmap(c, R.drawable.w_n);
                                    }
                                    else {
                                        mybitmap = BitmapFactory.decodeFile( "//sdcard//moji//" + shareData.dataSource + "//w" + weatherType + "_t" + weatherExtType + ".png");
                                        if( mybitmap == null ) 
                                            mybitmap = loadRawBitmap(c, R.drawable.w_n);
                                    }
                                }
                        	}
    		    	    		
    		    	    	drawScaledBitmap( mybitmap, item, canvas, aa_in, aa_out, null );
    		                mybitmap.recycle();
    		    	    }

    		    	    // 调入文字串替换
    		    	    ArrayList<DrawTextSetting> drawTextList = skinScreen4x1.drawTexts;

    		    	    // Templates are expanded only when selectedIndex is 0, on a text request
    		    	    // or on a time update. Otherwise each entry keeps the text stored in it by
    		    	    // the previous expansion.
    		    	    if( skinScreen4x1.selectedIndex == 0 || isDrawText || isTimeUpdate ) {
    		    	    	for( int x=0; x < drawTextList.size(); x++ ) {
    		           			DrawTextSetting item = drawTextList.get( x );
    		           			if( item.type == TimeMode.CT_CUSTOM ) {
    		           				item.text = replaceTemplate( tempInfo, item.template );
    		           			}
    		    	    	}
    		    	    }
    		    	    
                        // 调出文字进行绘图
                        Paint textPaint = new Paint( );
                        textPaint.setFlags( Paint.ANTI_ALIAS_FLAG ); 
                        textPaint.setAntiAlias(true);
                        
                        // One shadow paint serves every entry; each shadowed entry sets its
                        // colour, size, alignment and blur filter before drawing.
                        Paint shadowPaint = new Paint( );
            	    	for( int x=0; x < drawTextList.size(); x++ ) {
    		           		DrawTextSetting item = drawTextList.get( x );
    		           		
    		           		// Entries whose expanded text is empty are skipped. Text and shadow
    		           		// colours are forced fully opaque, ignoring the alpha in the skin's
    		           		// colour values.
    		           		if( item.type == TimeMode.CT_CUSTOM && item.text.length( ) > 0 ) {
    		           			if( item.hasShadow ) {
                                    shadowPaint.setColor( Color.argb(255, Color.red( item.shadowColor ), Color.green( item.shadowColor ), Color.blue( item.shadowColor ) ) );	                                
                                    shadowPaint.setTextSize( item.textSize );                                           // 设置字体大小 
                                    shadowPaint.setTextAlign( item.align );
                                    shadowPaint.setMaskFilter( new BlurMaskFilter( item.blurRadius, BlurMaskFilter.Blur.NORMAL ) );
                                    canvas.drawText( item.text, item.x + item.shadowOffsetX, item.y + item.shadowOffsetY, shadowPaint );
    		           			}
                                textPaint.setTextSize( item.textSize );    
                                textPaint.setTextAlign( item.align );
                                textPaint.setColor( Color.argb(255, Color.red( item.color ), Color.green( item.color ), Color.blue( item.color ) ) );	                        
    			    	    	canvas.drawText( item.text, item.x, item.y, textPaint);
    		    	    	}
    		    	    }
    		    	    // selectedIndex counts content renders. Once it passes 0, the background
    		    	    // test above no longer holds by itself. The time test (1 or less) holds
    		    	    // only while this increment has run at most once.
    		    	    skinScreen4x1.selectedIndex++;

    	                canvas.save( Canvas.ALL_SAVE_FLAG );
    	                canvas.restore();

    		        	if( bkgcToggle == 0 ) 
    		        	    bkgcToggle = 1;
    		            else 
    		            	bkgcToggle = 0;
    		            
    		            String filename = "bkgc41" + bkgcToggle + ".png";    	    		
    		    	    try {
                            c.deleteFile( filename );
    		    	    }
    		    	    catch( Exception e ) {
    		    	    	e.printStackTrace();
    		    	    }

    	        	    saveBitmap( c, filename, canvasBitmap );
                    }	            

    	            // 附档在文字层之下
    	            if( skinScreen4x1.showFooter == false ) {
    	            	// Without showFooter the mask view is blanked. This renderer never sets a
    	            	// mask image of its own, because the tint is already part of the bkg41
    	            	// file.
    	            	views.setImageViewResource( R.id.cmdBtnWidgetImage_bkgm, R.drawable.no_bitmap ); 	
                    }
    				
                    // In background mode 0 the view points at the latest bkg41 file, which may
                    // come from an earlier call if the background was not redrawn this time.
                    if( shareData.backgroundMode == 0 ) {
                        String filename = "bkg41" + bkgToggle + ".png";
                        views.setImageViewUri( R.id.cmdBtnWidgetImage_bkg, 
                                Uri.parse( "/data/data/com.dradenix.mjweathe/files/" + filename ) );  	
                    }
    				else {
    	            	views.setImageViewResource( R.id.cmdBtnWidgetImage_bkg, R.drawable.no_bitmap ); 
    	            }

    	            // The content view points at the current bkgc41 index: either the file just
    	            // written, or the one from the last content render.
    	            String filename = "bkgc41" + bkgcToggle + ".png";
    	    		views.setImageViewUri( R.id.cmdBtnWidgetImage_bkgc, 
    	    				Uri.parse( "/data/data/com.dradenix.mjweathe/files/" + filename ) );  	
    	            
                	Intent intentLeft = new Intent( c,CMojiWidget4x1.class );
                	intentLeft.setAction( "com.dradenix.mjweathe.widget.LEFT_BOTTOM_BITMAP_BUTTON" );
                	PendingIntent pIntent_left = PendingIntent.getBroadcast(c, 0, intentLeft, 0);
                    views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_left, pIntent_left );

                	Intent intent_right = new Intent( c,CMojiWidget4x1.class );
                	intent_right.setAction( "com.dradenix.mjweathe.widget.RIGHT_BOTTOM_BITMAP_BUTTON" );
                	PendingIntent pintent_right = PendingIntent.getBroadcast(c, 0, intent_right, 0);
                    views.setOnClickPendingIntent(R.id.cmdBtnWidgetImage_right, pintent_right );
    		    	views.setTextViewText(R.id.lblDesp1, "");
    	        }       
            }
		}
		else {
	        // Reached when storage is unmounted and a custom skin is selected; the widget shows
	        // only this message.
	        views.setTextViewText( R.id.lblDesp1, "检测到SD被拔出,重新挂载SD卡之后本插件会在1分钟之内自动刷新." );
		}
		
	    return views;
	}
	
	/**
	 * Loads everything the renderers and the updater read into shareData. The application object
	 * is taken once; the rest runs only while state is WS_INIT. That part corrects the placement
	 * flags for the 4x1 and 4x2 widgets against AppWidgetManager, computes screen metrics and
	 * displayStyle, reads nine cities and the settings, and loads the skin if the 4x1 widget is
	 * placed.
	 */
	public static void initialize( Context context ) 
	{
        AppUtils.log(1, "********widget4x1*********", "Initialize() called" );

        if( shareData == null ) {
            AppUtils.log(1, "********widget4x1*********", "Initialize m_shareData == null");
            shareData = (CShareData) context.getApplicationContext( );
	       	shareData.setContext( context );
        }


        if( state == WeatherSyncState.WS_INIT ) {
            AppUtils.log(1, "********widget4x1*********", "Initialize m_state == WidgetState.WS_INIT" );
            
            prefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
            appPrefs = new WidgetPrefs( context );

            // 检测是否相应的widget被放置.
            if( prefs != null )
            {
                AppWidgetManager manager = AppWidgetManager.getInstance( context );
                ComponentName thisWidget = new ComponentName( context, CMojiWidget4x1.class );
                int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
                // A placed widget whose flag is off gets the flag set, and a flag left on with no
                // widget placed is cleared. The skin-load test at the end then follows the real
                // placement.
                if( appWidgetIds.length > 0 && ! prefs.isWidget4x1Enabled() )
                {
                    AppUtils.log(1, "widget found error", "widget41 is use, but not set flag.");
                    prefs.setWidget4x1Enabled( true );
                }
                else if( appWidgetIds.length == 0 && prefs.isWidget4x1Enabled() )
                {
                    AppUtils.log(1, "widget found error", "widget41 is not use, but still set flag.");
                    prefs.setWidget4x1Enabled( false );
                }

                // 检测是否相应的widget被放置.
                thisWidget = new ComponentName( context, CMojiWidget4x2.class );
                int[] appWidgetIds2 = manager.getAppWidgetIds(thisWidget);
                if( appWidgetIds2.length > 0 )
                {
                    if( appWidgetIds2.length > 0 && ! prefs.isWidget4x2Enabled() )
                    {
                        AppUtils.log(1, "widget found error", "widget42 is use, but not set flag.");
                        prefs.setWidget4x2Enabled( true );
                    }
                }
                else
                {
                    if( appWidgetIds2.length == 0 && prefs.isWidget4x2Enabled() )
                    {
                        AppUtils.log(1, "widget found error", "widget42 is not use, but still set flag.");
                        prefs.setWidget4x2Enabled( false );
                    }
                }
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            shareData.screenWidth = display.getWidth();
            shareData.screenHeight = display.getHeight();

            // The size string always lists the smaller side first: a landscape display 800 wide
            // and 480 high gives "480*800".
            if( shareData.screenWidth > shareData.screenHeight ) {
    	        shareData.screenSize = shareData.screenHeight + "*" + shareData.screenWidth;
            }
            else {
    	        shareData.screenSize = shareData.screenWidth + "*" + shareData.screenHeight;
            }
            
            // displayStyle is the ordinal of the resolved resolution class. The renderers use it
            // to pick canvas sizes and text offsets.
            shareData.displayStyle = PageSlideRenderer.resolveScreenResolution(
                    shareData.screenWidth, shareData.screenHeight ).ordinal();
            // 360*640 and other sizes have no canvas of their own: they are drawn as 480*800.
            if( shareData.displayStyle == 4 || shareData.displayStyle == 6 ) shareData.displayStyle = 2;
            AppUtils.log(1, "********widget4x1*********", "m_shareData.m_screenTypeIntValue = " + shareData.displayStyle );

            shareData.currentPage = prefs.getCurrentPage();
            lastCityId = shareData.currentPage;
            
            // Loads the nine city slots 0-8 and their saved weather through prefs.loadCity.
            for( int x=0;x<9;x++) {
                prefs.loadCity( context, x, shareData.getCity(x) );
            }            
            
            // widgetColor tints the background mask, clockMode decides between 12-hour and 24-hour
            // digits, backgroundMode decides whether the background layer is shown, and digitColor
            // picks the digit image set.
            shareData.widgetColor = prefs.getWidgetColor();
            shareData.accentColor = prefs.getAccentColor();
            shareData.clockMode = prefs.getWidgetStyle();
            shareData.dateForm = prefs.getDateForm();
			shareData.backgroundMode = prefs.getUpdateChoice();
            AppUtils.log(1, "********widget4x1*********", "m_AppWidgetColor = " + shareData.widgetColor );
            shareData.digitColor = prefs.getWidgetType();
            // 检测当前活动的插件是否已经注册
            if( prefs.getMemberId().length() <= 0 ) {
                // An empty member id marks the install as unregistered, and doAutoUpdate then
                // registers before asking for weather.
                shareData.setState( SyncState.MS_UNREGISTED );
            }
            else {
                shareData.setState( SyncState.MS_REGISTED );
                shareData.memberId = prefs.getMemberId();
            }
            shareData.appVersion = prefs.version;
            
			shareData.autoUpdate = appPrefs.isAutoUpdate();
			shareData.updateInterval = appPrefs.getUpdateInterval();
		    shareData.deviceInfo.osVersion = Build.VERSION.RELEASE;  //手机版本号
		    shareData.deviceInfo.model = Build.MODEL;  //手机型号
		    shareData.deviceInfo.imei = AppUtils.getImei( context ); 
            state = WeatherSyncState.WS_DATALOADED;

            shareData.startHourIndex = appPrefs.getStartHour();
            shareData.endHourIndex = appPrefs.getEndHour();
	    	shareData.isPendingSave = appPrefs.isPendingSave();
	    	
            // The skin is loaded here only when the 4x1 flag is set after the correction above.
            if( prefs.isWidget4x1Enabled() )
            {
            	loadSkin( context, prefs, shareData.screenSize );
            }
        }
    }

	
    /**
     * Downloads the index text for one city and stores it as <cityCode>.txt in private files. It
     * returns false when there is no network, on any status other than 200, or on any exception,
     * and true once the whole body has been written.
     */
    private static boolean downloadTxt(Context c, String cityCode ) {

        AppUtils.log(9, "CMojiWidget4x1", "doAutoUpdateTxt +++++++++++***************+++++++++++");

		String URLString = "http://api.weather.example/weather/GetIndex?CityID=" + cityCode;
        if( ! AppUtils.isNetworkAvailable(c) ) {
            return false;
        }
        try {
    	    HttpClient httpclient = new DefaultHttpClient();
            String apn = AppUtils.getApnName();
            // These three APN names mark a wap connection. The request then goes through the proxy
            // from AppUtils.getProxy, with the target host given explicitly and a 35-second
            // timeout instead of 25. Wi-Fi always takes the direct route.
            boolean usingCmwap = "cmwap".equals(apn) || "uniwap".equals(apn)
                    || "3gwap".equals(apn);
            // WIFI连接时不走wap代理
            if (AppUtils.isWifi(c) )
                usingCmwap = false;

			HttpResponse response ;
	        if( usingCmwap == false ) {
	       		HttpGet httpget = new HttpGet( URLString ); 
        		httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 25000);
				httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 25000);
	            response = httpclient.execute(httpget);        			
	        }
			else {
				HttpHost proxy = new HttpHost( "api.weather.example", 80, "http");
        		httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 35000);
				httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 35000);
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());
			    HttpGet httpget2 = new HttpGet( URLString ); 
				response = httpclient.execute(proxy, httpget2 ); 
			}

    		if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
    			c.deleteFile( cityCode );
    			InputStream is = response.getEntity().getContent(); 
       	        FileOutputStream fos = c.openFileOutput( cityCode + ".txt" , Context.MODE_PRIVATE );
    	        byte[] buf = new byte[512];
    	        int ch = -1;	 
    	        // Copies the body in 512-byte chunks until read returns -1.
    	        while ((ch = is.read(buf)) != -1) {
    		        fos.write( buf, 0, ch );
    		    }       
    	        fos.close();
    	        is.close();
    	        Log.i( "CMojiWidget4x1", "StoreTxt!!!!!!" );
    	        return true;
    		}
    		return false;
        }
        catch(Exception e){
            AppUtils.log(5, "widget-----------", "MyHttpProxy::UpdateTxt error " + e.toString());
            return false;
        }
    }

    // 尝试更新一个城市
    public static boolean doAutoUpdate( Context context ) {
        // Fetches weather for the current city. Every failure increments tempInfo.failureCount, the count
        // of consecutive failures, and stamps lastAutoUpdateTime. Success resets it to 0.
        // getNextUpdateDelay schedules the next run from these two fields.
        AppUtils.log(9, "##############", "DoAutoUpdate ++++++++++++++++++++++++++++++++++++");

		// initialize comes first because the update service may run in a process where nothing has
		// been loaded yet.
		CMojiWidget4x1.initialize(context);
		
		lastCityId =  shareData.currentPage;
		WeatherInfoHolder tempInfo = shareData.getCity( shareData.currentPage );
		
		if( ! AppUtils.isNetworkAvailable(context) ) {
			tempInfo.failureCount++;
			tempInfo.lastAutoUpdateTime = getCurrentTimeString();
			return false;
		}

        try {
    	    HttpClient httpclient = new DefaultHttpClient();
            final String apn = AppUtils.getApnName();
            boolean isWIFI = AppUtils.isWifi(context);
            AppUtils.log(1, "##############", "connect apn = " + apn);
            boolean usingCmwap = "cmwap".equals(apn) || "uniwap".equals(apn)
                    || "3gwap".equals(apn);
            // WIFI连接时不走wap代理
            if( isWIFI ) {
            	usingCmwap = false;
            }
            AppUtils.log(1, "##############", "connect isUsingCmwap = " + usingCmwap + ", isWIFI = " + isWIFI);
			HttpResponse response ;
			String URLString ;
			
			// Without a member id, the updater first registers. The reply's first line is a status
			// code and the second line is the new id, so at least two lines are required.
			if( shareData.memberId.length( ) <= 0 ) {
		        if( usingCmwap == false ) {
					URLString = "http://" + CShareData.serverHost +"/weather/RegisterUser?"
							+ CShareData.getKeyPartA()
                            + CShareData.getKeyPartB()
                            + CShareData.getKeyPartC()
                            + CShareData.getKeyPartD()
                            + CShareData.getKeyPartE()
                			+ shareData.getCityId()	                			
                			+ "&IMEI=" + shareData.deviceInfo.imei
                			+ "&VerNo=" + shareData.appVersion
                			+ "&Platform=android&DBVerNo=1&SdkVer=" + URLEncoder.encode( shareData.deviceInfo.osVersion )
                			+ "&Model=" + URLEncoder.encode( shareData.deviceInfo.model );
	        		httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 25000);
					httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 25000);
    	            response = httpclient.execute(new HttpGet( URLString ));        			
    	        }
    			else {
    				URLString = "/weather/RegisterUser?"
    						   + CShareData.getKeyPartA()
                               + CShareData.getKeyPartB()
                               + CShareData.getKeyPartC()
                               + CShareData.getKeyPartD()
                               + CShareData.getKeyPartE()
    						   + shareData.getCityId()	                			
    	                       + "&IMEI=" + shareData.deviceInfo.imei
			                   + "&VerNo=" + shareData.appVersion
	                           + "&Platform=android&DBVerNo=1&SdkVer="  + URLEncoder.encode( shareData.deviceInfo.osVersion )
	                           + "&Model=" + URLEncoder.encode( shareData.deviceInfo.model );
					HttpHost proxy = new HttpHost( CShareData.serverHost, 80, "http");
	        		httpclient.getParams( ).setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 35000);
					httpclient.getParams( ).setParameter(HttpConnectionParams.SO_TIMEOUT, 35000);
					httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());
    				response = httpclient.execute(proxy, new HttpGet( URLString ) ); 
    			}

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        		String line;
        	    List<String> retlist = new ArrayList<String>();
        		while( (line = reader.readLine()) != null ){ 
        			retlist.add(line);
                    AppUtils.log(1, "DoAutoUpdate***************", "widget http get = " +line);
        		}
        		reader.close();
                AppUtils.log(1, "DoAutoUpdate***************", "widget retlist.size() = " +retlist.size());
                
        		if( retlist.size() < 2 ) {
					tempInfo.failureCount++;
    	    		tempInfo.lastAutoUpdateTime = getCurrentTimeString();
        	    	return false;
	        	}

				String responseSuccess = retlist.get(0); 
				String newRegisterId = retlist.get(1);
				// Statuses 0 and 5 accept the registration, and 5 also raises the new-version
				// notification. Statuses 2 and 8 notify only when failureCount is 0, so a run of
				// failed attempts notifies once until a success resets the count.
				if( ! "0".equals( responseSuccess ) && ! "5".equals( responseSuccess ) ) {
					if( "2".equals( responseSuccess ) && tempInfo.failureCount == 0 ) {
						showNotification( context, 2 );
						try {
						    shareData.noticeText = "您好,为了您更好的使用,晴空天气软件需要升级,您可以点击下面的按钮来打开升级页面.";
						    // The notice link is the third reply line without its first four
						    // characters. A missing third line throws and is caught here, which
						    // leaves only the notice text set.
						    String thirdLine = retlist.get(2);
						    if( thirdLine.length( ) > 4 ) 
	                            shareData.noticeLink = thirdLine.substring( 4, thirdLine.length() );
						}
						catch( Exception e ) {
							e.printStackTrace();
						} 
					}
					else if( "8".equals( responseSuccess ) && tempInfo.failureCount == 0 ) {
				        showNotification( context, 8 );
					}
					tempInfo.failureCount++;
	    		    tempInfo.lastAutoUpdateTime = getCurrentTimeString();
        	    	return false;
				}
				// 保存服务端返回的数据
				new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) ).saveMemberId( newRegisterId );
    			// The new id is stored in preferences and in shareData before the weather request,
    			// so a later failure in this call does not lose it.
    			shareData.memberId = newRegisterId;
		        if( "5".equals( responseSuccess ) )
    	            showNotification( context, 5 );
			}
    		
    		// Reached with an id from preferences or from the registration just done.
    		if( shareData.memberId.length( ) > 0 ) {
				String weatherMethod = "GetWeather";
    	        // Sequence -99 asks the server by location; any other sequence is sent as the city
    	        // id.
    	        if( tempInfo.sequence == -99 ) {
				    weatherMethod = "GetWeatherByLocation";
				}
				else {
				    tempInfo.requestCityId = tempInfo.sequence;
				}
				
				String locationInfo = AppUtils.getLocationInfo( context );
				AppUtils.log(1, "##############", "DoAutoUpdate, locationInfo = " + locationInfo);
				
				if( usingCmwap == false ) {
	    	        URLString = "http://" + CShareData.serverHost + "/weather/" + weatherMethod + "?ID=" + shareData.memberId 
	    			+ "&CityID=" + tempInfo.requestCityId + "&Days=5&Version=" + shareData.appVersion
	    			+ "&" + CShareData.getKeyPartA()
                    + CShareData.getKeyPartB()
                    + CShareData.getKeyPartC()
                    + CShareData.getKeyPartD()
                    + CShareData.getKeyPartE()
	    			+ shareData.getCityId() + "&Platform=Android" 
	    			+ "&Model=" + URLEncoder.encode( shareData.deviceInfo.model )
	    			+ "&IMEI=" + shareData.deviceInfo.imei
	    			+ locationInfo
	    			+ "&AutoUpdate=1&DT=xml";
    		        httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 25000);
    				httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 25000);
                    response = httpclient.execute(new HttpGet( URLString ));        			
            	}
            	else {
            		URLString = "/weather/" + weatherMethod + "?ID=" + shareData.memberId 
                	      + "&CityID=" + tempInfo.requestCityId + "&Days=5&Version=" + shareData.appVersion
                          + "&" + CShareData.getKeyPartA()
                          + CShareData.getKeyPartB()
                          + CShareData.getKeyPartC()
                          + CShareData.getKeyPartD()
                          + CShareData.getKeyPartE()
	                      + shareData.getCityId() + "&Platform=Android"
	                      + "&Model=" + URLEncoder.encode( shareData.deviceInfo.model )
	                	  + "&IMEI=" + shareData.deviceInfo.imei 
	    			      + locationInfo
	    			      + "&AutoUpdate=1&DT=xml";

    	            HttpHost proxy = new HttpHost( CShareData.serverHost, 80, "http");
    	    		httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 35000);
    			    httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 35000);
    				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());
                    response = httpclient.execute(proxy, new HttpGet( URLString ) ); 
            	}
				
        		// Logs the complete request URL.
        		Log.d( "DoAutoUpdate","widget in 1 URLString = " + URLString );
        		
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    		    String line;
    		    List<String> retlist = new ArrayList<String>();
    		    while( (line = reader.readLine()) != null ){ 
    			    retlist.add(line);
					AppUtils.log(1, "DoAutoUpdate***************", "widget http get = " +line);
    		    }
    		    reader.close();
				AppUtils.log(1, "DoAutoUpdate***************", "widget retlist.size() = " +retlist.size());
				
    		    if( retlist.size() < 2 ) {
					tempInfo.failureCount++;
    	    		tempInfo.lastAutoUpdateTime = getCurrentTimeString();
    	    		return false;
            	}

				String responseSuccess = retlist.get(0);
				// The weather request accepts statuses 0, 5 and 7. Other statuses get the same
				// notification and failure handling as registration.
				if( ! "0".equals( responseSuccess ) && ! "5".equals( responseSuccess ) && ! "7".equals( responseSuccess ) ) {
					if( "2".equals( responseSuccess ) && tempInfo.failureCount == 0 ) {
						showNotification( context, 2 );
						try {
						    shareData.noticeText = "您好,为了您更好的使用,晴空天气软件需要升级,您可以点击下面的按钮来打开升级页面.";
						    String thirdLine = retlist.get(2);
						    if( thirdLine.length( ) > 4 ) 
                                shareData.noticeLink = thirdLine.substring( 4, thirdLine.length() );
						}
						catch( Exception e ) {
							e.printStackTrace();
						} 
					}
					else if( "8".equals( responseSuccess ) && tempInfo.failureCount == 0 ) {
				        showNotification( context, 8 );
					}
					tempInfo.failureCount++;
	    		    tempInfo.lastAutoUpdateTime = getCurrentTimeString();
    	    		return false;
				}

	            // The reply lines are first saved to the city's weather file and then read back as
	            // a stream for the XML parser. A failed save or a missing file counts as a
	            // failure.
	            boolean saved = AppUtils.saveWeatherData( context, retlist, lastCityId );
				FileInputStream weatherStream = AppUtils.openWeatherFile( context, lastCityId );
				if( ! saved || weatherStream == null ) {
					tempInfo.failureCount++;
	    		    tempInfo.lastAutoUpdateTime = getCurrentTimeString();
    	    		return false;
				}

                // The current weather and all five forecast days are reset before parsing, so no
                // field from the previous data survives a partial response.
                tempInfo.currentWeather.reset();
                tempInfo.dailyForecasts[0].reset();
                tempInfo.dailyForecasts[1].reset();
                tempInfo.dailyForecasts[2].reset();
                tempInfo.dailyForecasts[3].reset();
                tempInfo.dailyForecasts[4].reset();
			    
	            if( WeatherXmlParser.parseWeatherXml(weatherStream, tempInfo.currentWeather, tempInfo.dailyForecasts) == false ) {
                    tempInfo.failureCount ++;
                    tempInfo.lastAutoUpdateTime = getCurrentTimeString();
	                return false;
	            }
				tempInfo.status = UpdateState.ST_OK;
				
                // Status 7 stores the adv notice text and link, status 5 the supd notice text and
                // link.
                if( "7".equals( responseSuccess ) ) {
                    shareData.noticeText = tempInfo.currentWeather.lifeIndex;
                    shareData.noticeLink = tempInfo.currentWeather.lifeIndexExtra;
                    AppUtils.showNoticeText( context, tempInfo.currentWeather.lifeIndex );
                }
                else if( "5".equals( responseSuccess ) ) {
					shareData.noticeText = tempInfo.currentWeather.tip;  
					shareData.noticeLink = tempInfo.currentWeather.alert;
					AppUtils.showNoticeText( context, tempInfo.currentWeather.tip );
				}
					
				// For a location-based city, the name and id are taken from the response.
				if( tempInfo.sequence == -99 ) {
		            tempInfo.cityName = tempInfo.currentWeather.cityName;
		            tempInfo.requestCityId =  tempInfo.currentWeather.cityId;
                }

    	    	// As after the main screen's refresh: the id names the city's index file and the hour
    	    	// picks the day or night texts.
    	    	tempInfo.currentWeather.cityId = tempInfo.sequence;
    	    	// getHours gives 0-23 from the device clock. getForecastIconType and
    	    	// replaceTemplate split the day at 8 and 18 using this value.
    	    	tempInfo.currentWeather.hour = new Date().getHours();
    	    	// indexStamp holds the observation time of the last index download. The text file is
    	    	// fetched only when the observation time has changed. indexStamp is updated only
    	    	// after a successful download, so a failed download is tried again on the next
    	    	// update.
    	    	String tStoredTime = tempInfo.indexStamp;
                //从天气预报接口文件取当前天气时间
                String tCurrentTime = tempInfo.currentWeather.date + "-" + tempInfo.currentWeather.updateTime;
                int currentID = tempInfo.currentWeather.cityId;
                    
                Log.d("CMojiWidget4x2","DoAutoUpdate()--StoreTime:" + tStoredTime + "  CurrentTime:" + tCurrentTime + "///" + tempInfo.currentWeather.hour);
                if( tCurrentTime.equals( tStoredTime ) == false && CMojiWidget4x1.downloadTxt( context, String.valueOf( currentID ) ) ) {
                    tempInfo.indexStamp = tCurrentTime;
               	}  					
                // readUvIndex runs whether or not the index text was downloaded this time.
                tempInfo.readUvIndex(context);
    		}
		}
		catch(Exception e){
            AppUtils.log(1, "widget-----------", "MyHttpProxy::UpdateCity error " + e.toString());
			tempInfo.failureCount++;
			tempInfo.lastAutoUpdateTime = getCurrentTimeString();
		    return false;
		}
		tempInfo.failureCount = 0;
		tempInfo.lastAutoUpdateTime = getCurrentTimeString();
		return true;
	}
    
	// 查看是否有必要启动自动更新
	public static boolean shouldUpdateNow( Context context ) {
		// Decides whether to update at once rather than at the scheduled time. Auto update must be
		// on, airplane mode off and the hour inside the allowed window. It then says yes only for
		// a city that has never updated or whose last attempt failed.
		CMojiWidget4x1.initialize(context);
        AppUtils.log(1, "********widget4x1*********", "CheckShouldUpdateNow,  m_shareData.m_autoUpdateType = " + shareData.autoUpdate );
		
		if( shareData.autoUpdate == false ) {
			// 如果自动更新不被允许
            return false;		    			
		}
		
		if( planeMode ) {
			// 如果手机处于飞行模式
            return false;
		}
		
		if( shareData.startHourIndex != 0 ) {
			// The allowed hours are [startHourIndex+4, endHourIndex+18), and startHourIndex 0 disables
			// the window. With startHourIndex 2 and endHourIndex 3, hours 6 to 20 are allowed.
			int realStartTime = shareData.startHourIndex + 4;
			int realEndTime = shareData.endHourIndex + 18;
		    Date curDate = new Date();
            String curTime = new SimpleDateFormat("HH").format( curDate );
            int curHour = Integer.valueOf( curTime );
            if( curHour < realStartTime && curHour >= 0 ) {
    			return false;
            }

            if( curHour >= realEndTime ) {
    			return false;
            }
		}
        
        int curCityId = shareData.currentPage;
        WeatherInfoHolder tempInfo =  shareData.getCity( curCityId );
        AppUtils.log(1, "********widget4x1*********", "CheckShouldUpdateNow,  tempInfo.m_lastAutoUpdateFailedCount = " + tempInfo.failureCount );
        
		// With both fields empty, the joined string is a single space of length 1, which counts as
		// never updated.
		if( (tempInfo.updateDate + " " + tempInfo.updateTime ).length() < 5 ) {
        	// 如果没有获得过数据，则马上更新一次
		    return true;
		}

        // 如果上一次更新的时候失败了，则马上再更新一次
		return tempInfo.failureCount > 0;
	}
	
	// 返回此时应该采用的自动更新间隔（秒），若间隔为-1则说明无需自动更新 
	public static long getNextUpdateDelay( Context c ) {
		// Returns the seconds until the next automatic update. It returns -1 when none should be
		// scheduled: the city is unset, its sequence is 0, or auto update is off. Any exception in
		// the main calculation gives 3600.
		CMojiWidget4x1.initialize(c);
		WeatherInfoHolder tempInfo = shareData.getCity( shareData.currentPage );	
		// 如果当前没有选择则不需要任何自动更新
		if( tempInfo.status == UpdateState.ST_NOSET ) {
			return -1;
        }
        
		if( tempInfo.sequence == 0 ) {
			return -1;
        }
		
		if( shareData.autoUpdate == false ) {
			// 如果自动更新不被允许
			return -1;		    			
		}
		
		try {
            if( shareData.startHourIndex != 0 ) {
			    int realStartTime = shareData.startHourIndex + 4;
    			int realEndTime = shareData.endHourIndex + 18;
		        Date curDate = new Date();
                String curTime = new SimpleDateFormat("HH").format( curDate );
                int curHour = Integer.valueOf( curTime );
                AppUtils.log(1, "********widget4x1*********", "CheckForNextUpdate curHour = " + curHour + " , realStartTime = " + realStartTime + " , realEndTime = " + realEndTime );	 		    
    	        if( curHour < realStartTime && curHour >= 0 ) {
                    // 等到当天开始时间
                    Calendar startTime = Calendar.getInstance();
                    startTime.setTime(curDate);
                    startTime.set( Calendar.HOUR_OF_DAY, realStartTime );
                    startTime.set( Calendar.MINUTE, 0 );
                    startTime.set( Calendar.SECOND, 0 );

                    // Before the window opens, the delay runs to today's start hour. With
                    // startHourIndex 2 the start is 06:00, so at exactly 05:30 it returns 1800.
                    return ( startTime.getTime().getTime() - curDate.getTime() ) /1000 ;
                }
    				
                if( curHour >= realEndTime ) {
                    // 等到第二天开始时间
                    Calendar startTime = Calendar.getInstance();
                    startTime.setTime(curDate);
                    // After the window closes, the delay runs to tomorrow's start hour. With start
                    // 06:00 and end 21:00 (endHourIndex 3), at exactly 21:00 it returns 32400.
                    startTime.set( Calendar.DAY_OF_YEAR, startTime.get( Calendar.DAY_OF_YEAR ) + 1 );
                    startTime.set( Calendar.HOUR_OF_DAY, realStartTime );
                    startTime.set( Calendar.MINUTE, 0 );
                    startTime.set( Calendar.SECOND, 0 );
                    return ( startTime.getTime().getTime() - curDate.getTime() ) /1000 ;
                }
    		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			int nextUpdateDelay;
			// 计算下一次的自动更新间隔
    		switch ( shareData.updateInterval )
        	{
        		// Interval choices 0-7 map to 30 minutes and to 1, 2, 4, 6, 8, 12 and 24 hours;
        		// any other value uses 4 hours.
        		case 0: nextUpdateDelay = 1800; break;
        		case 1: nextUpdateDelay = 3600; break;
        		case 2: nextUpdateDelay = 7200; break;
        		case 3: nextUpdateDelay = 14400; break;
        		case 4: nextUpdateDelay = 21600; break;
        		case 5: nextUpdateDelay = 28800; break;
        		case 6: nextUpdateDelay = 43200; break;
        		case 7: nextUpdateDelay = 86400; break;
        		default: nextUpdateDelay = 14400; break;
        	}
	        AppUtils.log(1, "********widget4x1*********", "CheckForNextUpdate NextUpdateSecValue = " + nextUpdateDelay );

            long nDeltaSecondFromLastRefresh;
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    Date curDate = new Date();
		    AppUtils.log(1, "********widget4x1*********", "CheckForNextUpdate m_lastAutoUpdateFailedCount = " + tempInfo.failureCount );

            // nDeltaSecondFromLastRefresh is the time already waited. 99999 exceeds every
            // interval, so it forces an immediate update.
            if( tempInfo.status != UpdateState.ST_NOSET ) {
                String strDeltaTime = tempInfo.updateDate + " " + tempInfo.updateTime;
				if( strDeltaTime.length() < 5 ) {
					// A city that has never updated and has no failures updates at once.
					if( tempInfo.failureCount == 0 ) {
                        nDeltaSecondFromLastRefresh = 99999;
                    }
					else if( tempInfo.lastAutoUpdateTime.length() < 5 ) {
                        // A failure count with no recorded attempt time gets the time stamped and
                        // the count raised, then updates at once.
                        tempInfo.lastAutoUpdateTime = formatter.format( curDate );
				        tempInfo.failureCount++;
                        nDeltaSecondFromLastRefresh = 99999;
					}
					else {
                        try {
                            // One to four failures retry at once; from five failures on, the wait
                            // counts from the last attempt.
                            if( tempInfo.failureCount != 0 && tempInfo.failureCount < 5 ) {
                                nDeltaSecondFromLastRefresh = 99999;
                            }
                            else {
                                Date date = formatter.parse( tempInfo.lastAutoUpdateTime );
                                nDeltaSecondFromLastRefresh = ( curDate.getTime() - date.getTime() ) / 1000;
                                if( 0 >= nDeltaSecondFromLastRefresh )
                                    nDeltaSecondFromLastRefresh = 0;
                            }
                        } catch ( Exception e ) {
                            AppUtils.log(1, ":( --------------  :( ", " Error = " + e.getMessage() );
	             		    tempInfo.lastAutoUpdateTime = formatter.format( curDate );
			                tempInfo.failureCount++;
                            // An unreadable timestamp is replaced by the current time and counts
                            // as a failure. A delta of 0 means waiting the full interval.
                            nDeltaSecondFromLastRefresh = 0;
					    }
				    }					
				}
                else if( tempInfo.failureCount == 0 ) {
	             	try {
	                    // After a success, the wait counts from the recorded update time. With a
	                    // 4-hour interval and a last update 3 hours ago, the delay is 3600.
	                    Date date = formatter.parse( strDeltaTime );
                        nDeltaSecondFromLastRefresh = ( curDate.getTime() - date.getTime() ) / 1000;
                        if( 0 >= nDeltaSecondFromLastRefresh )
                            nDeltaSecondFromLastRefresh = 0;
                    }
	       	        catch ( Exception e ) {
                        AppUtils.log(1, ":( --------------  :( ", " Error = " + e.getMessage() );
             	    	tempInfo.lastAutoUpdateTime = formatter.format( curDate );
    		            tempInfo.failureCount++;
    		            nDeltaSecondFromLastRefresh = 0;
	              	}    		    		
                } 
                else if( tempInfo.lastAutoUpdateTime.length() < 5 ) {
                    tempInfo.lastAutoUpdateTime = formatter.format( curDate );
	                tempInfo.failureCount++;
                    nDeltaSecondFromLastRefresh = 99999;
                }
                else {
                    try {
                        if( tempInfo.failureCount != 0 && tempInfo.failureCount < 5 ) {
                            nDeltaSecondFromLastRefresh = 99999;
                        }
                        else {
                            Date date = formatter.parse( tempInfo.lastAutoUpdateTime );
                            nDeltaSecondFromLastRefresh = ( curDate.getTime() - date.getTime() ) / 1000;
                            if( 0 >= nDeltaSecondFromLastRefresh ) {
                                nDeltaSecondFromLastRefresh = 0;
                            }
                        }
                    }
                    catch ( Exception e ) {
                        AppUtils.log(1, ":( --------------  :( ", " Error = " + e.getMessage() );
             		    tempInfo.lastAutoUpdateTime = formatter.format( curDate );
                        tempInfo.failureCount++;
                        nDeltaSecondFromLastRefresh = 0;
				    }                            
				}
            }
            else {
                nDeltaSecondFromLastRefresh = 0;
            }
				
            // The delay is the interval minus the time already waited, never below 0.
            long delay = nDeltaSecondFromLastRefresh > nextUpdateDelay ? 0 : nextUpdateDelay - nDeltaSecondFromLastRefresh;
            // When five or more failures are within 60 seconds of the end of their wait, the count
            // drops back to 1. The next failure then starts a new series of immediate retries up
            // to the fifth.
            if( (nextUpdateDelay - nDeltaSecondFromLastRefresh) <= 60 && nextUpdateDelay >= nDeltaSecondFromLastRefresh && tempInfo.failureCount >= 5 ) {
                AppUtils.log(1, "********widget4x1*********", "CheckForNextUpdate, last loop all failed, reset count to 1");
                tempInfo.failureCount = 1; 
            }
            return delay;
		} catch (Exception e) {
            AppUtils.log(1, ":( --------------  :( ", " Error = " + e.getMessage() );
		}

    	return 3600;
	}

	/**
	 * Always returns true. The flag is consumed by the next buildRemoteViewsFull call that reaches
	 * the background step in mode 0.
	 */
	static boolean requestBackgroundRedraw() {
		forceBkgRedraw = true;
		return true;
	}
	
	/**
	 * Flips textoToggle and returns the new value, so each text render writes the file that the
	 * view is not currently showing.
	 */
	private static int toggleTextoIndex( ) {
    	if( textoToggle == 0 ) 
    		textoToggle = 1;
    	else 
    		textoToggle = 0;
    	return textoToggle;
	}
	
	/**
	 * Starts at 0, so a first widgetColor of 0 is treated as unchanged.
	 */
	private static int    lastColor = 0;
    /**
     * Written only by buildRemoteViewsNoPosition, which sets it to white before each text render.
     */
    private static int textColor = 0;
    /**
     * Minute-resolution timestamp, in the same format that getNextUpdateDelay parses from
     * lastAutoUpdateTime.
     */
    private static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

	/**
	 * Reached through super.onReceive after this class's onReceive has handled APPWIDGET_DELETED.
	 * It stops the update service and marks the widget gone, but leaves the preference flag to
	 * that branch.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	    AppUtils.log(1, "********widget4x1*********", "onDeleted" );

        try {
	        AppUtils.log(1, "********widget4x1*********", "Disable AlarmManager");
	        context.stopService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
	        deleted = true;
	        if( shareData != null )
	        	shareData.widget4x1Placed = false;
        }
        catch( Exception e ) {
		    AppUtils.log(1, "********widget4x1*********", "onDeleted error = " + e.getMessage() );
        }
	}

	/**
	 * Runs through super.onReceive for APPWIDGET_ENABLED, after onReceive has already set the flag
	 * and called initialize. Once state is WS_DATALOADED, initialize does little more than log.
	 */
	@Override
	public void onEnabled(Context context) {
	    AppUtils.log(1, "********widget4x1*********", "onEnabled" );
        try {
            WidgetPrefs prefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
            prefs.setWidget4x1Enabled( true );
        	CMojiWidget4x1.initialize( context );
        }
        catch( Exception e ) {
		    e.printStackTrace();
        }
	}

	/**
	 * Handles each non-null broadcast in stages. The first chain sets the placement flag and
	 * initializes. The second handles deletion, disabling, the clock, time, network and airplane
	 * actions, and the third the two tap areas. Afterwards the update service is started if it is
	 * not running. Finally super.onReceive dispatches the standard widget actions to onUpdate,
	 * onDeleted and onEnabled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    AppUtils.log(1, "********widget4x1*********", "onReceive" );
        if (intent != null ) {
	        AppUtils.log(1, "********widget4x1*********", "onReceive context = " + context.toString() +  " getAction = " + intent.getAction().toString() );
	        String action = intent.getAction().toString();
	        
        	try {
        	    if(action.equals("android.appwidget.action.APPWIDGET_ENABLED") ) {//如果本BroadcastReceiver，收到的是有widget被创建.
    	            try {
    	                WidgetPrefs prefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
    		            prefs.setWidget4x1Enabled( true );
    	            	CMojiWidget4x1.initialize(context);
    	            }
    	            catch( Exception e ) {
    		            e.printStackTrace( );
    	            }
               	}
        	    else if( action.equals("android.appwidget.action.APPWIDGET_UPDATE") )  {
    	            try {
    	                WidgetPrefs prefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
    		            prefs.setWidget4x1Enabled( true );
    	            	CMojiWidget4x1.initialize(context);
    	            }
    	            catch( Exception e ) {
    		            e.printStackTrace();
    	            }
    	            // For an update broadcast, the widget is marked placed and not deleted before
    	            // super.onReceive calls onUpdate.
    	            shareData.widget4x1Placed = true;	   
    	            deleted = false;
               	}
           	    else {
    				// Any other action still initializes, so shareData is ready for the handlers
    				// below.
    				CMojiWidget4x1.initialize(context);
               	}
                
        	    if( action.equals("android.appwidget.action.APPWIDGET_DELETED") ) {//如果本BroadcastReceiver，收到的是有widget被删除.
					context.stopService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
	                deleted = true;
                    shareData.widget4x1Placed = false;
    	            try {
    	                WidgetPrefs prefs = new WidgetPrefs( context.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE) );
    		            prefs.setWidget4x1Enabled( false );
    	            }
    	            catch( Exception e ) {
    		            e.printStackTrace();
    	            }
    	            
    	            try {
    	                AppUtils.log(1, "********widget4x1*********", "Disable AlarmManager");
    					context.stopService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
    	                deleted = true;
   			            if( shareData != null )
    				        shareData.widget4x1Placed = false;
    	            }
    	            catch( Exception e ) {
    		            e.printStackTrace();
    	            }
               	}
               	else if(action.equals("android.appwidget.action.APPWIDGET_DISABLED") ) {
               	    // Removing the last widget ends the whole process, so super.onReceive is not
               	    // reached for this action.
               	    System.exit( 0 );
               	}
           	    else if(action.equals("com.dradenix.mjweathe.ACTION_UPDATECLOCK") ) {
    			    if( ! serviceRunning ) {
    	                AppUtils.log(1, "********widget4x1*********", "onReceive, service down! restart service!" );
    					context.startService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
    			    }
               	}
    	        else if( action.equals("android.intent.action.TIME_SET") || action.equals("android.intent.action.DATE_CHANGED")  ) {
					// A changed clock or date redraws with isDrawText and isTimeUpdate both true,
					// so the text, the template expansion and the time layer are all rebuilt.
					final RemoteViews views = CMojiWidget4x1.buildRemoteViews( context, true, true );
		            if( views != null )
		            {
					    final ComponentName widget = new ComponentName( context, CMojiWidget4x1.class );
					    AppWidgetManager.getInstance( context ).updateAppWidget( widget, views );	
		            }
                }    
           	    else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE") ) {//网络变更
    			    AppUtils.log(1, "********widget4x1*********", "onReceive, android.net.conn.CONNECTIVITY_CHANGE, m_isPlaneMode = " + planeMode );
    			    // A network change starts an immediate update only when no update is running,
    			    // shouldUpdateNow agrees and airplane mode is off.
    			    if( ! updating && shouldUpdateNow( context ) && ! planeMode ) {
	                    Intent updateIntent = new Intent("");
	                    updateIntent.setClass( context, CMojiWidget4x1$W41UpdateService.class );
	                    updateIntent.setAction("com.dradenix.mjweathe.widget.update.now");
                        context.startService( updateIntent );
    			    }
               	}
    	        else if( action.equals("android.intent.action.AIRPLANE_MODE") ) {
                    // AIRPLANE_MODE_ON is 0 when the mode is off; any other value counts as on.
                    planeMode = ( Settings.System.getInt( context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0 );
    			    AppUtils.log(1, "********widget4x1*********", "onReceive, m_isPlaneMode = " + planeMode );
                }
    
			    // The right tap area first marks the widget placed. AppUtils.tryCommand receives
			    // the context, mode 2, prefs and "4x1", and its result goes to
			    // openCalendarUnlessHandled. With prefs null, the command is not tried and handled
			    // stays false.
			    if( action.equals("com.dradenix.mjweathe.widget.RIGHT_BOTTOM_BITMAP_BUTTON") ) {
		            boolean handled = false;
		            if( prefs != null ) {
		            	prefs.setWidget4x1Enabled( true  );
			            handled = AppUtils.tryCommand( context, 2, prefs, "4x1" );
		            }
		            AppUtils.openCalendarUnlessHandled( context, handled );
			    }
			    else if( action.equals("com.dradenix.mjweathe.widget.LEFT_BOTTOM_BITMAP_BUTTON") ) 	{
                	// The left tap area launches MainActivity by explicit package and class name,
                	// as a new task.
                	prefs.setWidget4x1Enabled( true );
    	         	Intent launchIntent = new Intent();
    	         	launchIntent.setClassName("com.dradenix.mjweathe", "com.dradenix.mjweathe.MainActivity");
    	         	launchIntent.setAction(Intent.ACTION_MAIN);
    	         	launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
    	         	context.startActivity(launchIntent);
    	    	}
    			
    			if( ! serviceRunning ) {
                    AppUtils.log(1, "********widget4x1*********", "onReceive, service down! restart service!" );
					context.startService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
    			}
			} catch (Exception e) {
                AppUtils.log( 1, "********widget4x1*********", "onReceive error" );
				e.printStackTrace();
			}
			super.onReceive(context, intent);
		}
	}
	
	/**
	 * Every placed 4x1 widget gets the same views, built with text forced, and then the update
	 * service is started.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{		
		AppUtils.log(1, "********widget4x1*********", "onUpdate" );
		appWidgetManager.updateAppWidget( appWidgetIds, CMojiWidget4x1.buildRemoteViews( context, true, false ) );	

		deleted = false;
		
		context.startService(new Intent( context, CMojiWidget4x1$W41UpdateService.class));
	}
}
