/*
 * Hosts three skin-list activities as tabs (hottest, newest and downloaded) and opens on the
 * downloaded one. A shared MessageDialog and the widget preferences are handed to the tab-change
 * listener. When the activity is destroyed, the image cache folder on external storage is deleted.
 */
package com.dradenix.mjweathe;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TabHost;

import java.io.File;

public class COSDSkinSelector extends TabActivity{	//皮肤Tab
	private FileUtils fileUtils;
    private File externalDir=Environment.getExternalStorageDirectory();
	/**
	 * Folder under the external storage root that onDestroy deletes; the path is built once per
	 * instance.
	 */
	private String imageCachePath=externalDir+"/moji/imgCache/";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fileUtils = new FileUtils();
		MessageDialog messageDialog = new MessageDialog(this,null);
		TabHost tabHost=getTabHost();		
		WidgetPrefs prefs=new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, MODE_PRIVATE));
		tabHost.addTab(tabHost.newTabSpec("hottest")
				.setIndicator(getResources().getString(R.string.hottest_skins),getResources().getDrawable(R.drawable.p_tab_hot))
				.setContent(new Intent(this,COSDHottestSkinListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("newest")
				.setIndicator(getResources().getString(R.string.newest_skins),getResources().getDrawable(R.drawable.p_tab_new))
				.setContent(new Intent(this,COSDNewestSkinListActivity.class)));		
		tabHost.addTab(tabHost.newTabSpec("installed")
				.setIndicator(getResources().getString(R.string.download_skins),getResources().getDrawable(R.drawable.p_tab_my))
				.setContent(new Intent(this,COSDSkinDownloadListActivity.class)));
		// Tabs are numbered from 0 in the order they are added, so index 2 is the third tab, the
		// downloaded skins list.
		tabHost.setCurrentTab(2);
		tabHost.setOnTabChangedListener(new SkinTabChangeListener(this,messageDialog,prefs));
	}	
	
	protected void onDestroy() {
		super.onDestroy();
		fileUtils.deleteDir(imageCachePath);
	}
	
}
