package com.dradenix.mjweathe;

import android.util.Log;
import android.widget.AbsListView;

final class SkinListScrollListener implements AbsListView.OnScrollListener {

	private COSDSkinDownloadListActivity activity = null;
	
	SkinListScrollListener(COSDSkinDownloadListActivity sender) {
		activity = sender;		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d("COSDSkinDownloadListActivity", "--------onscall-------");
		Log.d("SkinNewActivity", "firstVisibleItem==" + firstVisibleItem
				+ ", visibleItemCount==" + visibleItemCount);
		// firstVisible gets the first visible row, and visibleCount gets the count of visible
		// rows, not an index. Rows 10-14 on screen give 10 and 5.
		activity.firstVisible = firstVisibleItem;
		activity.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
