/*
 * Click handler that opens a clock or alarm app by checking up to five known activities in a fixed
 * order and stopping at the first one installed. Each check asks PackageManager for the activity's
 * info, which throws NameNotFoundException when it is missing. A miss only logs a tag and moves
 * on. A hit starts the activity in a new task and sets found, so later checks are skipped. The
 * owning activity is finished after the checks, whatever the result.
 */
package com.dradenix.mjweathe;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

/**

 *         点击闹钟的点击事件响应代码
 * 
 */
final class OpenClockClickListener implements View.OnClickListener {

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
	OpenClockClickListener(CFastLoaderActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击打开闹钟按钮的点击事件
	 * 当用户点击闹钟按钮时执行以下逻辑：
	 * 用ComponentName查询对应包名和类名的应用程序，比如ComponentName代表的是nexus上的时钟应用，则执行startActivity(i)。
	 * 若没有找到执行各种渠道的时钟应用。分别执行：
	 * 		Intent i = new Intent(); 
	 * 		i.setClassName(包名, 类名); 
	 * 		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	 * 		startActivity(i);
	 */
	@Override
	public final void onClick(View v) {
		{
			boolean found = false;

			try {
				ComponentName cn = new ComponentName("com.android.deskclock",
						"com.android.deskclock.AlarmClock");
				// The returned info is unused; the call only checks that the component exists
				// before startActivity is tried.
				activity.getPackageManager()
						.getActivityInfo(cn, 0);

				Intent i = new Intent();
				i.setClassName("com.android.deskclock",
						"com.android.deskclock.AlarmClock");
				// FLAG_ACTIVITY_NEW_TASK starts the clock in its own task, apart from this
				// activity, which is finished right after.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				found = true;
			} catch (PackageManager.NameNotFoundException e) {
				Log.i("moji Widgets", "Nexus ");
			}

			// Each later block runs only if every earlier check failed.
			if (!found) {
				// 找不到马上去下一家
				try {
					ComponentName cn = new ComponentName("com.htc.android.worldclock",
									"com.htc.android.worldclock.WorldClockTabControl");
					activity.getPackageManager().getActivityInfo(cn,	0);

					Intent i = new Intent();
					i.setClassName("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
					found = true;
				} catch (PackageManager.NameNotFoundException e) {
					Log.i("moji Widgets", "HTC ");
				}
			}

			if (!found) {
				// 找不到继续
				try {
					ComponentName cn = new ComponentName(
							"com.android.alarmclock",
							"com.android.alarmclock.AlarmClock");
					activity.getPackageManager()
							.getActivityInfo(cn, 0);

					Intent i = new Intent();
					i.setClassName("com.android.alarmclock",
							"com.android.alarmclock.AlarmClock");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
					found = true;
				} catch (PackageManager.NameNotFoundException e) {
					Log.i("moji Widgets",
							"onReceive load time activity error ");
				}
			}

			if (!found) {
				// 找不到继续
				try {
					// This package is paired with an activity class under com.android.deskclock,
					// so the package and the class prefix differ.
					ComponentName cn = new ComponentName(
							"com.google.android.deskclock",
							"com.android.deskclock.AlarmClock");
					activity.getPackageManager()
							.getActivityInfo(cn, 0);

					Intent i = new Intent();
					i.setClassName("com.google.android.deskclock",
							"com.android.deskclock.AlarmClock");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
					found = true;
				} catch (PackageManager.NameNotFoundException e) {
					Log.i("moji Widgets",
							"onReceive load time activity error ");
				}
			}

			if (!found) {
				// 尝试摩托罗拉的闹钟
				try {
					ComponentName cn = new ComponentName(
							"com.motorola.blur.alarmclock",
							"com.motorola.blur.alarmclock.AlarmClock");
					activity.getPackageManager()
							.getActivityInfo(cn, 0);

					Intent i = new Intent();
					i.setClassName("com.motorola.blur.alarmclock",
							"com.motorola.blur.alarmclock.AlarmClock");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// This is the last check, so it does not set found.
					activity.startActivity(i);
				} catch (PackageManager.NameNotFoundException e) {
					Log.i("moji Widgets", "MB860 ");
				}
			}

			//无论是否找到闹钟，都关闭当前activity
			activity.finish();
			return;
		}

	}
}
