/*
 * Shows a dialog-sized list of life indices and recommendations for the city on the current page,
 * read from cached text files that WeatherAdParser parses. The list has several levels: viewIndex
 * records the level, and itemCount holds the row count the adapter shows for it. Back steps down
 * one level and cancels the ad-check or ad-image task tied to that level. openStream fetches a
 * URL, going through a proxy on WAP access points, and keeps its client in a field so that Back
 * can shut its connections down.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CPopupWindows extends Activity {
	private TextView titleView;
	ListView listView;
	/**
	 * Runs parallel with indicatorIcons and indexCodes: entry i of each array describes the same
	 * index, so all three must keep five entries in matching order.
	 */
	String[] indicatorNames = {"化妆指数","洗车指数","穿衣指数","紫外线指数","运动指数"};
	int[] indicatorIcons = {R.drawable.li_life_0,R.drawable.li_life_1,R.drawable.li_life_3,R.drawable.li_life_4,R.drawable.li_life_2};
	String cityId;
	String[] indexCodes = {"3","9","11","12","17"};
	LayoutInflater inflater;
	PopupListAdapter adapter;
	CShareData shareData;
	private WeatherInfoHolder cityData;
	int itemCount;
	int adLineCount, adLinkCount, imageRow, selectedPosition;
	/**
	 * The levels handled here are 1, 2, 3, 11 and 22; onKeyDown maps each one back to its parent
	 * level.
	 */
	int viewIndex = 1; //当前列表层级
	boolean listLoaded;
	int listCount,recommendCount,groupCount;
	String updateTime,updateDate;
	boolean weatherIndexExists;
	boolean recommendExists;
	boolean hasRecommendItem;
	boolean indexLoaded;
	
	private HttpClient httpClient;
	AdUpdateCheckThread loadTask;
	LoadAdImageThread adImageTask;
	MessageDialog messageDialog;
	WidgetPrefs prefs;
	WeatherAdParser adParser;
	Bitmap bitmap;
	InputStream stream;
	ImageView imageView;
	Handler handler = new PopupWindowsHandler(this);
	
	/**
	 * Ends the shared holder's work through doQuit and clears the static reference. A second call,
	 * as from onStop followed by onDestroy, finds null and does nothing.
	 */
	private void releaseShareData(){
		if (CShareData.dataHolder != null) {
			Log.d("CPopupWindows", "DoQuitEvent");
			CShareData.dataHolder.doQuit(true, false, false, false);
	        CShareData.dataHolder = null;
	        shareData = null;
	    }

	}
	
	/**
	 * Returns the response body stream only on HTTP 200, and null for any other status, so callers
	 * must check for null; network failures surface as IOException. WAP access points (cmwap,
	 * uniwap, 3gwap) used without WiFi go through a fixed proxy host with 35-second connect and
	 * read timeouts. Other connections go direct with 25-second timeouts.
	 */
	final InputStream openStream(String url, Context context) throws IOException
	  {    
	    boolean isUsingCmwap = false;
	    // Stored in the field rather than a local, so onKeyDown can shut down this client's
	    // connections when leaving level 11.
	    httpClient = new DefaultHttpClient();

	    String connectType = AppUtils.getApnName();
	    boolean isWIFI = AppUtils.isWifi(context);

	    if ((("cmwap".equals(connectType)) || ("uniwap".equals(connectType)) || ("3gwap".equals(connectType))) && (!isWIFI))
	    {
	      isUsingCmwap = true;
	    }

	    AppUtils.log(5,"CPopupWindows", "connect isUsingCmwap = " + isUsingCmwap + ", isWIFI = " + isWIFI);

	    HttpResponse response = null;
	    if (!isUsingCmwap)
	    {
	      httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(25000));
	      httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(25000));
	      HttpGet request = new HttpGet(url);
	      response = httpClient.execute(request);
	    }
	    else
	    {
	      HttpHost proxy = new HttpHost("c.weather-service.example", 80, "http");
	      httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(35000));
	      httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(35000));
	      httpClient.getParams().setParameter("http.route.default-proxy", AppUtils.getProxy());
	      HttpGet request = new HttpGet(url);
	      response = httpClient.execute(proxy, request);
	    }

	    InputStream stream = null;

	    if (response.getStatusLine().getStatusCode() == 200)
	    {
	      stream = response.getEntity().getContent();
	    }

	    return stream;
	  }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("CPopupWindows", "onCreate()");
		setContentView(R.layout.popup_windows);
		
		Window slide_window = getWindow();
		Display get_display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = slide_window.getAttributes();		
		// The window is sized to 90% of each display dimension; a 480x800 screen gives a 432x720
		// popup.
		int heightWin = (int) (get_display.getHeight() * 0.9);
		int widthWin = (int) (get_display.getWidth() * 0.9);
		lp.height = heightWin;
		lp.width = widthWin;
		getWindow().setAttributes(lp); 	
		
		adParser = new WeatherAdParser(this);
		prefs = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, MODE_PRIVATE));
		
		shareData = (CShareData)getApplicationContext();
		cityData = shareData.getCity(shareData.currentPage);
		messageDialog = new MessageDialog(this, null);

		// City fields come from the page currently shown, so the list refers to that city.
		cityId = String.valueOf(cityData.currentWeather.cityId);//当前城市ID
		updateDate = String.valueOf(cityData.currentWeather.updateDate);
		updateTime = String.valueOf(cityData.currentWeather.updateTime);
		Log.d("+++++++++", "cityIndex:"+cityId+"  mUpdateDate:"+updateDate+"  mUpdateTime:"+updateTime);
		// Whether recommend.txt exists in app-private storage picks which branch below builds the
		// list; a failed parse can still clear recommendExists.
		File recommendCache = new File(getFilesDir(), "recommend.txt");
		if (recommendCache.exists()) {
			recommendExists = true;
		}else {
			recommendExists = false;
		}
		File file = new File(getFilesDir(), cityId+".txt"); 
		if (file.exists()) {
			weatherIndexExists = true;
		}else {
			weatherIndexExists = false;
		}
		Log.d("CPopupWindows", "m_recommendTxtExist:"+recommendExists+"  m_weatherIndexTxtExist:"+weatherIndexExists);
		//提取recommend.txt内容
		if (recommendExists) {
			if(adParser.parseRecommend(this)) {
				if (adParser.recommendItems != null) {
					recommendCount = adParser.recommendItems.size();
				}
				if (adParser.recommendGroups != null) {
					groupCount = adParser.recommendGroups.size();
				}
			}
			else {
				recommendExists = false;
			}
			// Index entries are parsed in both branches. When parsing fails, listCount stays 0 and
			// the level-1 list holds only recommendations.
			if (adParser.parseCityIndex(this) && adParser.indexEntries != null) {
				listCount = adParser.indexEntries.size();
			}else {
				weatherIndexExists = false;
			}
			// Level-1 row count: with 5 index entries and 3 recommendations it is 8, or 9 when
			// hasRecommendItem adds one extra row.
			if (hasRecommendItem) {
				itemCount = listCount + recommendCount + 1;
			}else {
				itemCount = listCount + recommendCount;
			}
		}else {
			//提取cityIndex.txt内容
			if (adParser.parseCityIndex(this)) {
				listCount = adParser.indexEntries.size();
			}else {
				weatherIndexExists = false;
			}
			itemCount = listCount;
		}
		titleView = (TextView)findViewById(R.id.popup_title);
		titleView.setText(R.string.v5_page_hint1);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new PopupListAdapter(this);
		
		listView = (ListView)findViewById(R.id.popup_list);
		// A centred spinner with text is added beside the list and set as its empty view, so it
		// shows whenever the adapter reports no rows.
		LinearLayout loading = new LinearLayout(this);
		loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		loading.setGravity(Gravity.CENTER);
		ProgressBar pb = new ProgressBar(this);
		TextView tv = new TextView(this);
		tv.setText("  "+"正在载入...");
		loading.addView(pb);
		loading.addView(tv);
		loading.setVisibility(View.GONE);
		((ViewGroup)listView.getParent()).addView(loading);
		listView.setEmptyView(loading);
		listView.setDrawSelectorOnTop(false);//选择器绘制在列表项下方
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
	}
	
	protected void onDestroy() {
		super.onDestroy();
		releaseShareData();
		// Recycles the bitmap only if it still holds pixels, freeing its native memory before the
		// activity goes.
		if (bitmap != null) {
			if (!bitmap.isRecycled() ) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		Log.d("CPopupWindows", "onDestroy()");
	}
	
	/**
	 * Back steps up one level. Levels 11 and 22 return to 1 and cancel their background task, and
	 * level 3 returns to 2. Level 1 and every other key fall through to default handling. Each row
	 * count must match the formula in onCreate.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("CPopupWindows","onKeyUp key ="+keyCode);	
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Shutting down the connection manager closes the connections of the client that
		// openStream set, so a cancelled load is not left waiting on the network.
		if (viewIndex == 11) { //二级返回一级，并停止后台任务
			if (loadTask != null) {
				loadTask.cancel();
				if(httpClient != null) {  
					httpClient.getConnectionManager().shutdown();        
				}
			}
			if (recommendExists) {
				if (hasRecommendItem) {
					itemCount = listCount + recommendCount + 1;
				}else {
					itemCount = listCount + recommendCount;
				}
			}else {
				itemCount = listCount;
			}
			viewIndex = 1;
			// Rows are cleared from the layout before notifyDataSetChanged, so the adapter builds
			// fresh views for the new level and itemCount.
			listView.removeAllViewsInLayout();
			adapter.notifyDataSetChanged();
			return true;
		}else if (viewIndex == 2) { //二级返回一级
			viewIndex = 1;
			if (recommendExists) {
				if(hasRecommendItem) {
					itemCount = listCount + recommendCount + 1;
				}else {
					itemCount = listCount + recommendCount;
				}
			}else{
				itemCount = listCount;
			}
			listView.removeAllViewsInLayout();
			adapter.notifyDataSetChanged();
			return true;
		}else if (viewIndex == 3) { //三级返回二级
			viewIndex = 2;
			// Level 2 shows one row per recommendation group.
			itemCount = groupCount;
			listView.removeAllViewsInLayout();
			adapter.notifyDataSetChanged();
			return true;
		}
		else if (viewIndex == 22) {
			viewIndex = 1;
			if (recommendExists) {
				if(hasRecommendItem) {
					itemCount = listCount + recommendCount + 1;
				}else {
					itemCount = listCount + recommendCount;
				}
			}else{
				itemCount = listCount;
			}
			// Level 22 is left by cancelling the ad-image task instead of the ad-check task.
			if (adImageTask != null) {
				adImageTask.cancel();
			}
			listView.removeAllViewsInLayout();
			adapter.notifyDataSetChanged();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onPause() {
		super.onPause();
		Log.d("CPopupWindows", "onPause()");
	}

	protected void onRestart() {
		super.onRestart();
		Log.d("CPopupWindows", "onRestart()");
	}
	
	protected void onResume() {
		super.onResume();
		Log.d("CPopupWindows", "onResume()--viewIndex:"+viewIndex);
	}

	protected void onStop() {
		super.onStop();
		// Called here and again in onDestroy; the null check in releaseShareData makes the second
		// call do nothing.
		releaseShareData();
		Log.d("CPopupWindows", "onStop()");
	}

}
