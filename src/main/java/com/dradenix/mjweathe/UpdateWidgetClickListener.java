/*
 * Click handler for the refresh button. Without a network it only shows a toast. With one, it
 * shows a progress toast, then starts the update service of each widget size that the activity's
 * shared data marks as placed, using the update-now action. The activity is finished in both
 * cases.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**

 *         点击更新按钮的点击事件响应代码
 * 
 */
final class UpdateWidgetClickListener implements View.OnClickListener {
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
	UpdateWidgetClickListener(CFastLoaderActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击更新按钮的点击事件：无网络时提示用户，有网络时通知已添加的小部件立即更新，最后关闭当前Activity
	 */
	@Override
	public final void onClick(View v) {

		if (!AppUtils.isNetworkAvailable(activity)) {
			// 若无网络，提示用户稍后再试
			Toast nonetworkToast = Toast.makeText(activity,
					"暂时没有可用的网络，请稍后再试。", Toast.LENGTH_LONG);
			nonetworkToast.show();
		} else {

			// 若有网络，提示用户数据更新的状态，然后更新
			Toast updatingToast = Toast.makeText(activity, "更新天气数据中,请稍候...",
					Toast.LENGTH_LONG);
			updatingToast.show();

			// The 4x1 and 4x2 flags are checked on their own, so both services start when both
			// widgets are placed and neither starts when none are.
			if (activity.shareData.widget4x1Placed) {
				// The empty action given here is replaced by setAction, and setClass makes the
				// intent point at the service class directly.
				Intent widgetUpdate = new Intent("");
				widgetUpdate.setClass(activity,
						CMojiWidget4x1$W41UpdateService.class);
				widgetUpdate
						.setAction("com.dradenix.mjweathe.widget.update.now");
				activity.startService(widgetUpdate);
			}
			if (activity.shareData.widget4x2Placed) {
				Intent widgetUpdate = new Intent("");
				widgetUpdate.setClass(activity,
						CMojiWidget4x2$W42UpdateService.class);
				widgetUpdate
						.setAction("com.dradenix.mjweathe.widget.update.now");
				activity.startService(widgetUpdate);
			}
		}
		// Reached with or without a network.
		activity.finish();
	}
}
