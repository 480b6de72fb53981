/*
 * Builds the installed-skin list on a background thread. For each folder name in the activity's
 * skinDirNames it makes a COSDSkinInfo: entry 0 is filled from resources, and the others from the
 * skin folder's images and its parsed config. When every entry is in, it sends 101 so the handler
 * installs the list. skinInfos is replaced at the start and filled step by step on the activity
 * itself, so it is only complete once 101 arrives.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

final class InstalledSkinListLoaderThread extends Thread {
	private COSDSkinDownloadListActivity activity;
	private Handler handler = null;

	public InstalledSkinListLoaderThread(COSDSkinDownloadListActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void run() {
		Log.d("COSDSkinDownloadListActivity", "run m_skinDirectoryList Size = " + this.activity.skinDirNames.size());
		// Each run starts a new list, so the entries come from this pass only.
		this.activity.skinInfos = new ArrayList();
		// currentSkin must be non-null, because equals is called on it for every folder.
		String currentSkin = this.activity.prefs.getSkinName();
		for (int index = 0; index < this.activity.skinDirNames.size(); index++) {
			String dirName = (String) this.activity.skinDirNames.get(index);
			COSDSkinInfo skinInfo = new COSDSkinInfo();
			SkinConfigParser skinConfig = new SkinConfigParser();
			// The skin that is currently selected gets 1, every other skin gets 0.
			if (currentSkin.equals(dirName))
				skinInfo.setSize(1);
			else
				skinInfo.setSize(0);
			// Entry 0 takes its images and version from resources, not from a folder on the
			// sdcard.
			if (index == 0) {
				// For entry 0, the skin name and version both take the defaultPreviewImage string,
				// and the author takes defaultLogoImage.
				skinInfo.setSkinName(this.activity.getResources().getString(R.string.defaultPreviewImage));
				skinInfo.setAuthorName(this.activity.getResources().getString(R.string.defaultLogoImage));
				skinInfo.setVersion(this.activity.getResources().getString(R.string.defaultPreviewImage));
			} else {
				String path = "/sdcard/moji/" + dirName;
				// Every name past index 0 must be an existing, readable folder under /sdcard/moji,
				// since the loop reads the listed array's length.
				String[] fileList = new File(path).list();
				String logoPath = null;

				// If both logo.jpg and preview.jpg exist, the one listed later wins, and File.list
				// gives no fixed order.
				for (int j = 0; j < fileList.length; j++) {
					if (fileList[j].equals("logo.jpg"))
						logoPath = "/sdcard/moji/" + dirName + "/logo.jpg";
					else if (fileList[j].equals("preview.jpg")) {
						logoPath = "/sdcard/moji/" + dirName + "/preview.jpg";
					}
				}
				// logoPath stays null when the folder holds neither logo.jpg nor preview.jpg.
				skinInfo.setLogoPath(logoPath);
				// A failed load is only printed; the fields below then come from a parser that
				// loaded nothing.
				try {
					skinConfig.loadSkinFile(dirName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Skins below version 2 get a resource suffix added to skinId.
				if (skinConfig.skinVersion < 2)
					skinInfo.setSkinName(skinConfig.skinId + this.activity.getResources().getString(R.string.old_skin_suffix));
				else
					skinInfo.setSkinName(skinConfig.skinId);
				skinInfo.setAuthorName(skinConfig.skinName);
				skinInfo.setVersion(skinConfig.skinAuthor);
			}

			// Entries are added in skinDirNames order, so list position n matches folder name n.
			this.activity.skinInfos.add(skinInfo);
		}
		// Message 101 goes out only after every folder has been added.
		Message message = this.handler.obtainMessage(101);
		this.handler.sendMessage(message);
	}
}
