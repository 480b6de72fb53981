/*
 * Click handler that opens a calendar app by trying three fixed activities in turn: the stock
 * Android calendar, the Google calendar package, then the HTC month view. Each try first asks
 * PackageManager for the activity's info, which throws NameNotFoundException when it is not
 * installed, and only then starts it in a new task. After the tries the owning activity is
 * finished, whether or not a calendar opened.
 */
package com.dradenix.mjweathe;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

/**

 *         点击日历的点击事件响应代码
 * 
 */
final class OpenCalendarClickListener implements View.OnClickListener {

	/**
	 * 所属的Activity
	 */
	private CFastLoaderActivity activity;

	/**
	 * 类的构造函数
	 * 
	 * @param activity
	 *            所属的Activity
	 */
	OpenCalendarClickListener(CFastLoaderActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击打开日历按钮的点击事件 当用户点击日历按钮时执行以下逻辑：
	 * 用ComponentName查询对应包名和类名的应用程序，
	 * 找到则执行startActivity(i)。
	 * 若没有找到执行各种渠道的日历应用。分别执行： Intent i = new Intent();
	 * i.setClassName(包名, 类名); i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 * startActivity(i);
	 * 
	 */
	@Override
	public final void onClick(View v) {
		boolean found = false;
		Log.i("moji Widgets", "com.dradenix.mjweathe.widget.RIGHT_BITMAP_BUTTON");
		try {
			ComponentName cn = new ComponentName("com.android.calendar",
					"com.android.calendar.LaunchActivity");
			// The returned info is unused. The call only checks that the component exists, and a
			// throw skips startActivity and leaves found false.
			activity.getPackageManager().getActivityInfo(cn,	0);

			Intent i = new Intent();
			i.setClassName("com.android.calendar","com.android.calendar.LaunchActivity");
			// FLAG_ACTIVITY_NEW_TASK starts the calendar in its own task, apart from this
			// activity, which is finished below.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);

			found = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Skipped once the stock calendar has started.
		if (!found) {
			// 找不到继续
			try {
				ComponentName cn = new ComponentName(
						"com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				activity.getPackageManager()
						.getActivityInfo(cn, 0);

				Intent i = new Intent();
				i.setClassName("com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				found = true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// This is the last try, so it does not set found.
		if (!found) {
			// 找不到继续
			try {
				ComponentName cn = new ComponentName("com.htc.calendar",
						"com.htc.calendar.MonthActivity");
				activity.getPackageManager()
						.getActivityInfo(cn, 0);

				Intent i = new Intent();
				i.setClassName("com.htc.calendar",
						"com.htc.calendar.MonthActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Reached on every path, whether any calendar was found or not.
		activity.finish();
	}

}
