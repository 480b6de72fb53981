/*
 * Lists the installed skin folders under /sdcard/moji and opens COSDSkinDownloadDetailActivity for
 * a tapped row. onCreate counts launches in prefs. When external storage is mounted it also
 * creates the image cache folder, /sdcard/moji and its .nomedia file, collects folder names with
 * listSkinFolders, and starts an InstalledSkinListLoaderThread that reports to an
 * InstalledSkinListHandler. A tap passes the row's COSDSkinInfo, folder name and position, so
 * skinInfos and skinDirNames must hold skins in the same order. onRestart clears the list, rescans
 * and reloads when the shared skinsChanged flag is set, then resets the flag.
 */
package com.dradenix.mjweathe;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class COSDSkinDownloadListActivity extends ListActivity
{
	private final int requestCode = 101;
	/**
	 * onCreateDialog uses this id to build the loading spinner.
	 */
	private final int progressDialogId = 1;
	/**
     * @uml.property  name="skinInfos"
     */
	List skinInfos;
	/**
     * @uml.property  name="skinAdapter"
     * @uml.associationEnd  
     */
	SkinListAdapter skinAdapter;
	/**
     * @uml.property  name="skinDirNames" multiplicity="(0 -1)" dimension="1"
     */
	List skinDirNames;
	/**
     * @uml.property  name="prefs"
     * @uml.associationEnd  
     */
	WidgetPrefs prefs;
	/**
     * @uml.property  name="firstVisible"
     */
	int firstVisible = -1;
	/**
     * @uml.property  name="visibleCount"
     */
	int visibleCount = -1;
	/**
     * @uml.property  name="imageCache"
     * @uml.associationEnd  
     */
	ImageCache imageCache;
	/**
     * @uml.property  name="progressDialog"
     * @uml.associationEnd  
     */
	ProgressDialog progressDialog;
	/**
     * @uml.property  name="messageHelper"
     * @uml.associationEnd  
     */
	private MessageDialog messageHelper;
	/**
     * @uml.property  name="shareData"
     * @uml.associationEnd  
     */
	private CShareData shareData;
    /**
     * @uml.property  name="externalStorageDir"
     * @uml.associationEnd  
     */
	private File externalStorageDir=Environment.getExternalStorageDirectory();
	/**
     * @uml.property  name="imgCacheDir"
     */
	private	String imgCacheDir = externalStorageDir+"/moji/imgCache/";
	
	

	 /** 方法定义：遍历对应路径下的全部文件夹，
     *  并将将文件夹的名字存入一个List中返回
     * @param 路径String
     * @return 包含所有子文件夹的List
     */
	private static List listSkinFolders(String rootPath)
	{
		/*保存所有的皮肤数据文件名的list*/
		List folders = new ArrayList();

		/*加入默认皮肤路径名*/
		folders.add("ORG");

		try
		{
			/*载入目录*/
			File root = new File(rootPath);

			/*列出folder下的所有文件*/
			String[] names = root.list();						
			String path;

			// names is null when rootPath is missing or is not a directory. Reading its length
			// then throws, and the catch leaves just ORG in the list.
			int count = names.length;
			for (int i = 0; i < count; ++i){
			     /*扫描每一个名字对应的文件*/
			     path = rootPath + "/" + names[i];
			     // Keeps only folders whose name starts with "skin" when rootPath is
			     // "/sdcard/moji". That prefix plus "/" is 13 characters, so "/sdcard/moji/skinA"
			     // has "skin" at index 13. Any other root shifts that index.
			     File folder = new File(path);
				   /*如果不是文件*/
				if (!(folder.isFile())){
					 /*保存到对应数据文件list*/
					if(folder.toString().indexOf("skin")==13)
					  folders.add(names[i]);
				}
			  }
		
			
		} catch (Exception e){
			e.printStackTrace();
		}
		// ORG is always at index 0, so scanned skin folders start at index 1.
		return folders;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with the id android:id/list, which ListActivity
        // requires before getListView can return it.
        setContentView(R.layout.skin_list_no_ad);

        listView = getListView();
        listView.setDividerHeight(5);
        listView.setBackgroundColor(Color.BLACK);
        
        prefs = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE));
        messageHelper = new MessageDialog(this, null);
        
        // The launch count rises by one on every create, before the storage check, so it counts
        // launches even without storage.
        int launchCount = prefs.getLaunchCount();
        launchCount++;
        prefs.setLaunchCount(launchCount);
     
        imageCache = new ImageCache();	
        
        handler = new InstalledSkinListHandler(this);
        boolean storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Without mounted storage only the error dialog is shown. The folders, loader thread and
        // scroll listener are not set up.
        if (!storageMounted)
        {
            messageHelper.showErrorMessageDialog(R.string.skin_external_storage_not_available);
        }
        else
        {
        	fileUtils = new FileUtils();
            
            //新建缓存文件夹，下载的图片文件在这里            
            try {
	            // mkdirs creates both moji and imgCache when they are missing. A failure is only
	            // printed, and setup continues.
	            File path = new File(imgCacheDir);
	            if (!path.exists())
	            path.mkdirs();
           } catch (Exception e) {
	            System.out.println("新建目录操作出错");
	            e.printStackTrace();
           }
        	
          
            
        	
            // The warning shows only when offline caching and mobile data are both off. Setup
            // still continues after it.
            if (prefs.isOfflineCacheEnabled() == false && prefs.isMobileDataAllowed() == false)
            {
                messageHelper.showMessageDialog(R.string.skin_enable_background_data);
            }
            	
            
        	/*创建根目录*/
    	    try
    	    {
    	    	/*创建目录*/
    	    	File mojiDir = new File("/sdcard/moji");
                if (!(mojiDir.exists()))
      	        mojiDir.mkdirs();  
                
                // A .nomedia file makes the Android media scanner skip this folder, which keeps
                // skin images out of gallery apps.
                File noMediaFile = new File("/sdcard/moji/.nomedia");                                
                if (!(noMediaFile.exists())){
                	noMediaFile.createNewFile();
                }
              }
            catch (Exception e){
            	e.printStackTrace();
            }

            /*Handler, SkinListLoaderThread, ScrollListener.*/

           
    		skinDirNames = listSkinFolders("/sdcard/moji");

            // The loader thread gets this activity and handler, and it posts its results back
            // through handler.
            InstalledSkinListLoaderThread loaderThread = new InstalledSkinListLoaderThread(this, handler);
            if (skinDirNames.size() > 0){
            	loaderThread.start();
            }

            // The scroll listener is given this activity. It is attached only on the
            // mounted-storage path.
            scrollListener = new SkinListScrollListener(this);
            listView.setOnScrollListener(scrollListener);
        }
		
        
        
    }
	

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            // For the progress id, a spinner that cannot be cancelled is built and shown here. Any
            // other id returns whatever progressDialog already holds, which may be null.
            case progressDialogId:
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("皮肤加载中...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                break;
            default:
                break;
        }

        return progressDialog;
    }
     
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        Intent intent = new Intent(this, COSDSkinDownloadDetailActivity.class);  
        // 获取当前点击item对应的文件夹名称
        String dirPathName = (String)skinDirNames.get(position);
        
        // position indexes both skinInfos and skinDirNames. The COSDSkinInfo is carried across as
        // a Parcelable using the field order in its writeToParcel.
        intent.putExtra("skinInfo", (Parcelable)skinInfos.get(position));
        intent.putExtra("dirPathName",dirPathName);
        intent.putExtra("position",position);
        startActivity(intent);         
        
    }

    @Override
    protected void onRestart()
    {
       super.onRestart();
       shareData =(CShareData)getApplicationContext();
        // skinsChanged lives on the shared Application object. When it is set, the adapter rows
        // and image cache are cleared, the folders are rescanned and a new loader thread is
        // started. Resetting the flag afterwards means the next restart does not reload.
        if (shareData.skinsChanged == true)
        {
        	if (skinAdapter != null)
        	{
        		skinAdapter.items.clear();
        		skinAdapter.notifyDataSetChanged();
        	}
            imageCache.clear();
    		skinDirNames = listSkinFolders("/sdcard/moji");
    		if (skinDirNames.size() > 0)
    		{
    			InstalledSkinListLoaderThread loaderThread = new InstalledSkinListLoaderThread(this, handler);
    			loaderThread.start();
    		}

            shareData.skinsChanged = false;
        }
    }

	/**
     * @uml.property  name="handler"
     * @uml.associationEnd  
     */
	private Handler handler;
	/**
     * @uml.property  name="scrollListener"
     * @uml.associationEnd  
     */
	private AbsListView.OnScrollListener scrollListener;
	/**
     * @uml.property  name="listView"
     * @uml.associationEnd  
     */
	private ListView listView;
	/**
     * @uml.property  name="fileUtils"
     * @uml.associationEnd  
     */
	private FileUtils fileUtils;
	 
   
	
}
