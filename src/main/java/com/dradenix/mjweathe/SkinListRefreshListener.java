/*
 * On confirm, deletes the selected skin file, then rebuilds the list from the skin files that
 * listSkinFiles finds under /sdcard/moji.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.List;

final class SkinListRefreshListener implements DialogInterface.OnClickListener {
	private CSkinInstallerActivity activity;

	SkinListRefreshListener(CSkinInstallerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new FileUtils();
		FileUtils.deleteFile(activity.m_SkinFile);

		List skinFiles = activity.listSkinFiles("/sdcard/moji");
		// The list is copied into an array for ArrayAdapter; an empty result gives an empty list
		// view.
		String skinFileNames[] = new String[skinFiles.size()];
		skinFiles.toArray(skinFileNames);
		activity.setListAdapter(new ArrayAdapter(activity,
				android.R.layout.simple_list_item_1, skinFileNames));
		// Text filtering lets typed keys narrow the list.
		activity.getListView().setTextFilterEnabled(true);
	}

}
