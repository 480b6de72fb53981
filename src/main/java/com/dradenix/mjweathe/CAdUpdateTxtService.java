/*
 * Downloads a daily recommendation text file from the weather server into app-private storage on a
 * background thread. onStart compares the stored last-update date with today's date. If they
 * differ, it builds the request URL, makes sure a main-looper handler exists and starts a new
 * thread running run(). run() makes up to two download attempts, saves today's date only on
 * success, and posts a success or failure message to the handler. The thread, the URL, the prefs
 * and the handler are shared between the service callbacks and that thread.
 */
package com.dradenix.mjweathe;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CAdUpdateTxtService extends Service implements Runnable{
	private WidgetPrefs prefs;
	private FileUtils dataHelper;
	private String requestUrl;
	/**
	 * Base endpoint; onStart appends the query string to this to form requestUrl, which is what
	 * downloadRecommend actually requests.
	 */
	private String recommendUrl = "http://" + CShareData.serverHost + "/weather/GetRecommend";
	/**
	 * Static so joinThread can reach it without an instance; each onStart that needs an update
	 * replaces it, so only the most recent thread can be joined.
	 */
	private static Thread updateThread;
	private UpdateTxtHandler handler;
	/**
	 * The handler receives these as message codes: failMsg after both attempts fail, successMsg
	 * otherwise.
	 */
	private final int failMsg = 100;
	private final int successMsg = 101;
	
	/**
	 * Waits at most 1000 ms for the latest update thread and then returns whether or not the
	 * thread has finished; with no thread started yet it returns at once.
	 */
	public static void joinThread() {
		AppUtils.log(Log.WARN, "CAdUpdateTxtService",
		"CAdUpdateTxtService::JoinThread");
		if (null != updateThread) {
			try {
				updateThread.join(1000);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when a 200 response was fully written to recommend.txt. It returns false
	 * with no network, when today's download is already recorded, on any other status code, and on
	 * any exception, which the catch turns into false.
	 */
	private boolean downloadRecommend(Context context) {
		boolean result = false;
		AppUtils.log(9, "CAdUpdateTxtService", "doAutoUpdateTxt +++++++++++***************+++++++++++");
		String nowDate = today();
		if (!AppUtils.isNetworkAvailable(context)) {
			return false;
		}
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			String apn = AppUtils.getApnName();
			boolean isWIFI = AppUtils.isWifi(context);
			AppUtils.log(Log.WARN, "CAdUpdateTxtService", "connect apn = "+apn);
			// A proxy route is chosen only on one of these three APN names and only when not on
			// Wi-Fi. On Wi-Fi the direct branch is always used, whatever the APN.
			boolean isUsingCmwap = (("cmwap".equals(apn)) || ("uniwap".equals(apn)) ||("3gwap".equals(apn)))&& !isWIFI;
			AppUtils.log(Log.WARN, "CWSAutoShareService", "connect isUsingCmwap = "+isUsingCmwap + ", isWIFI = "+isWIFI);
			// download at most once per day
			if (!prefs.getLastUpdate().equals(nowDate)) {
				HttpEntity entity;
				HttpResponse httpResponse = null;
				// The direct request uses 25 s connect and socket timeouts. The proxied branch
				// allows 35 s and names the target host on port 80 explicitly, because the
				// default-proxy parameter sends the request through AppUtils.getProxy().
				if (!isUsingCmwap) {
					httpClient.getParams().setParameter("http.connection.timeout", 25000);
					httpClient.getParams().setParameter("http.socket.timeout", 25000);
					HttpGet request_GET = new HttpGet(requestUrl);
					httpResponse = httpClient.execute(request_GET);
				} else {
					HttpHost targetHost = new HttpHost(CShareData.serverHost,80,"http");
					httpClient.getParams().setParameter("http.connection.timeout", 35000);
					httpClient.getParams().setParameter("http.socket.timeout", 35000);
					httpClient.getParams().setParameter("http.route.default-proxy", AppUtils.getProxy());
					HttpGet request_GET =  new HttpGet(requestUrl);
					httpResponse = httpClient.execute(targetHost, request_GET);
				}
				// On a non-200 status the old recommend.txt is left untouched, since the delete
				// only happens inside this branch.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					context.deleteFile("recommend.txt");
					entity = httpResponse.getEntity();
					InputStream is = entity.getContent();
					//write to file
					FileOutputStream fout = context.openFileOutput("recommend.txt", Context.MODE_PRIVATE);
					// The finally block closes both streams even if a read or write fails midway;
					// the exception then reaches the outer catch and the result stays false.
					try {
						byte[] buf = new byte[512];
						int len = -1;
						while ((len = is.read(buf)) != -1) {
							fout.write(buf, 0, len);
						}
					} finally {
						fout.close();
						is.close();
					}
					Log.i("CAdUpdateTxtService", "StoreTxt!!!!!!");
					result = true;
				}
			}
		} catch (Exception e) {
			result = false;
			AppUtils.log(Log.WARN, "moji-----------",
			"MyHttpProxy::UpdateTxt error " + e.toString());
		}

		return result;
	}

	/**
	 * Formats the current date as yyyy-MM-dd in the default time zone; both the once-a-day check
	 * and the stored last-update value use this string.
	 */
	private static String today() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		String nowDate = sdf.format(today);
		return nowDate;
	}


	@Override
	public IBinder onBind(Intent intent) {
		AppUtils.log(Log.WARN, "CAdUpdateTxtService", "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		prefs = new WidgetPrefs(this.getSharedPreferences(
		WeatherInfoConfig.infoKey, Context.MODE_PRIVATE));
		dataHelper = new FileUtils();
	}

	@Override
	public void onDestroy() {
		AppUtils.log(Log.WARN, "CAdUpdateTxtService", "onDestroy");
		// Clearing the handler stops a thread that finishes later from posting its message,
		// because run() checks its local copy for null.
		handler = null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppUtils.log(Log.WARN, "CAdUpdateTxtService", "needUpdateTxt()");

		AppUtils.log(Log.WARN, "CAdUpdateTxtService", "needUpdateTxt()");
		boolean isNeedUpdate = false;
		// A string compare means any stored value other than today's formatted date, including a
		// different format, triggers an update.
		String oldTime = prefs.getLastUpdate();
		String nowTime = today();
		isNeedUpdate = !nowTime.equals(oldTime);
		if (isNeedUpdate) {
			CShareData shareData = (CShareData) getApplicationContext();
			// The query carries the prefs version and member ID, the device IMEI from the
			// application object and a fixed PartnerID of 5000.
			requestUrl = recommendUrl + "?version=" + prefs.version
			+ "&ID=" + prefs.getMemberId() + "&Platform=android"
			+ "&IMEI=" + shareData.deviceInfo.imei
			+ "&PartnerID=5000";
			if(handler == null){
				// Bound to the main looper, so the messages posted from the worker thread are
				// handled on the UI thread.
				handler = new UpdateTxtHandler(this,Looper.getMainLooper());
			}
			updateThread = new Thread(this);
			updateThread.start();
		}else{
			// Nothing to do today, so the service stops itself at once instead of staying alive.
			this.stopSelf();
		}
		// When no update was needed on this start, requestUrl still holds the previous value or
		// null.
		AppUtils.log(Log.WARN, "CAdUpdateTxtService", "onStart()--URLString:"
		+ requestUrl);
		Log.i("CAdUpdateTxtService", "needUpdateTxt---Now:" + today() + "  OldTime:" + prefs.getLastUpdate());
	}
	@Override
	public void run() {
		AppUtils.log(Log.WARN, "CAdUpdateTxtService", "updateTxtData() called");
		// One retry; a second failure leaves the last-update date unchanged, so the next onStart
		// will try again.
		boolean success = downloadRecommend(this);
		if(!success){
			success = downloadRecommend(this);
		}
		if(success){
			prefs.setLastUpdate(today());
		}
		Log.i("CAdUpdateTxtService", "needUpdateTxt---Now:" + today() + "  OldTime:" + prefs.getLastUpdate());
		// A local copy, as onDestroy may clear the field meanwhile.
		UpdateTxtHandler handler = this.handler;
		if(!success && handler != null){
			// The 500 ms delay applies to both outcomes.
			handler.sendEmptyMessageDelayed(failMsg, 500);
		}else if(handler != null){
			handler.sendEmptyMessageDelayed(successMsg, 500);
		}
	}
}
