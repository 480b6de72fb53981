/*
 * Takes installer messages on the looper of the thread that created it. -1 reports a failure and
 * deletes installDir, 0 updates the progress text with the file name carried in obj, and 1 closes
 * progress dialog 0 and shows the success dialog. Any other code is ignored.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class SkinInstallerHandler extends Handler {
	final CSkinInstallerActivity activity;

	SkinInstallerHandler(CSkinInstallerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Install failed: close the progress dialog if it was ever made (a failed mkdirs reports
		// before showing it), report, and remove whatever was unpacked into installDir.
		case -1:
			if (activity.m_progressDialog != null) {
				activity.dismissDialog(0);
			}
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.app_main_dialog_title)
					.setMessage("安装失败,请检查皮肤包文件是否被破坏,以及SD卡有无剩余空间.")
					.setPositiveButton(R.string.app_ok, 
						new FinishHostClickListener(this)).create();
			dialog.show();
			try {
				FileUtils fileUtils = new FileUtils();
				// Errors while deleting the half-installed directory are only printed; the failure
				// dialog is already showing.
				fileUtils.deleteDir(activity.installDir);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		case 0:
			// msg.obj must be the String name of the file being copied; it is appended to the
			// progress prefix.
			activity.m_progressDialog.setMessage("正在复制: " + (String) msg.obj);
			return;

		case 1:
			// Dialog 0 is the progress dialog shown when unzipping starts.
			activity.dismissDialog(0);
			AlertDialog doneDialog = new AlertDialog.Builder(
					activity).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.app_main_dialog_title)
					.setMessage("安装成功, 请通过“更换皮肤和管理皮肤”菜单来选择使用您喜欢的皮肤 .\n注意:非官方发布的个别皮肤,不能保证所有屏幕下的显示效果,若出现问题请切换回官方皮肤.")
					.setPositiveButton(R.string.app_ok,
							new NoOpDialogListener(this)).create();
			doneDialog.show();
		}
	}
}
