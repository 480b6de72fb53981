package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

import java.io.File;

final class SkinInstallStartListener implements DialogInterface.OnClickListener {
	private CSkinInstallerActivity activity;

	SkinInstallStartListener(CSkinInstallerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		try {
			File file = new File(activity.installDir);
			// mkdirs returns false when the directory already exists or cannot be made. Both
			// cases, and any exception, send -1, which deletes installDir.
			if (file.mkdirs()) {
				activity.showDialog(0);
				MjaUnzipThread unzipThread = new MjaUnzipThread(activity,
						activity.installHandler, activity.m_SkinFile,
						activity.installDir, activity.m_timeStamp);
				unzipThread.start();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = activity.installHandler
				.obtainMessage(-1);
		activity.installHandler
				.sendMessage(msg);
	}
}
