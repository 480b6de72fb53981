/*
 * onStart checks the auto-share setting, the last success date and whether a worker is already
 * running. It then loads the available accounts and all contact numbers from the share database
 * and builds the share text on the calling thread. A background thread, held in a static field
 * shared by all instances, posts to weibo and sends the SMS, then reports one code to a handler on
 * the main looper. stopWork lets another component wait up to a second for that thread.
 */
package com.dradenix.mjweathe;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shares the weather by itself, at the first successful widget update of the day: a weibo post
 * from every available account and an SMS to every saved contact. Nothing is sent while auto
 * share is off or when no account or contact is set. The text is that of the share city
 * (AutoSendCityIndex, the current page when "-1") for ForecastWeatherDays days. The worker
 * posts 103 (a weibo post went out), 105 (only SMS went out) or 101 (nothing went out) to
 * ShareServiceHandler, which records it and stops the service.
 */
public class CWSAutoShareService extends Service implements Runnable {
	/**
	 * Static, so it blocks a second start while an earlier worker is still recorded; onStart
	 * treats any non-null value as running.
	 */
	private static Thread workThread;
	private ShareServiceHandler handler;
	private String shareText;
	// username and password of each available account
	private ArrayList<String[]> accounts = new ArrayList<String[]>();
	private ArrayList<String> numbers = new ArrayList<String>();

	public static void stopWork() {
		AppUtils.log(Log.WARN, "CWSAutoShareService", "CWSAutoShareService::stopWork");
		if (null != workThread) {
			try {
				// Waits at most one second; the field is cleared whether or not the thread has
				// ended.
				workThread.join(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			workThread = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SharedPrefsStore prefsStore = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(this));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Until the first success of the day: a share city change clears the date, so the next update sends again.
		if (!prefsStore.isAutoShareEnabled() || today.equals(prefsStore.getLastSuccessShareDate()) || workThread != null) {
			this.stopSelf();
			return;
		}

		AccountDao accountDao = new AccountDao(this);
		// Only accounts with available = 1 are read, with the value bound as a string parameter.
		Cursor cursor = accountDao.dbHelper.getReadableDatabase().rawQuery(
				"select username, password from ACCOUNT where available=?", new String[] { "1" });
		while (cursor.moveToNext()) {
			accounts.add(new String[] { cursor.getString(0), cursor.getString(1) });
		}
		cursor.close();
		// Every saved contact gets the SMS; CONTACTS has no key, so a number saved twice is sent
		// twice.
		cursor = accountDao.dbHelper.getReadableDatabase().rawQuery("select number from CONTACTS", null);
		while (cursor.moveToNext()) {
			numbers.add(cursor.getString(0));
		}
		cursor.close();
		accountDao.close();
		// With nothing to send, the service stops before the try date is recorded.
		if (accounts.isEmpty() && numbers.isEmpty()) {
			this.stopSelf();
			return;
		}

		CShareData shareData = (CShareData) getApplicationContext();
		// The stored index is text, so a non-numeric value throws NumberFormatException here; -1
		// means the page on screen.
		int cityIndex = Integer.parseInt(prefsStore.getAutoSendCityIndex());
		if (cityIndex == -1) {
			cityIndex = shareData.currentPage;
		}
		// The text is built before the thread starts, so the worker sends a fixed text even if the
		// city data changes meanwhile.
		shareText = shareData.buildShareText(cityIndex, Integer.parseInt(prefsStore.getForecastWeatherDays()));
		// The try date is saved before sending; the check above reads only the success date, so a
		// failed day can still be retried.
		prefsStore.saveLastTryShareDate(today);

		// Bound to the main looper, so the worker's result is handled on the main thread.
		handler = new ShareServiceHandler(this, Looper.getMainLooper());
		workThread = new Thread(this);
		workThread.start();
	}

	public void run() {
		boolean weiboSent = false;
		boolean smsSent = false;
		for (String[] account : accounts) {
			// 2 is a post that went out.
			if (WeiboApi.sendWeibo(account[0], account[1], shareText, 202, this) == 2) {
				weiboSent = true;
			}
		}
		SmsManager smsManager = SmsManager.getDefault();
		for (String number : numbers) {
			try {
				// divideMessage splits a long text into SMS-sized parts sent as one multipart
				// message. No sent or delivery intents are passed, so success here only means the
				// call did not throw.
				smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(shareText), null, null);
				smsSent = true;
			} catch (Exception e) {
				AppUtils.log(Log.WARN, "CWSAutoShareService", "SMS to " + number + " failed: " + e.toString());
			}
		}
		// A weibo success wins, so with both sent the code is 103; 105 therefore means SMS only
		// and 101 means nothing went out.
		handler.sendEmptyMessage(weiboSent ? 103 : (smsSent ? 105 : 101));
	}
}
