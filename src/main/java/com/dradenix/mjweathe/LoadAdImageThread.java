/*
 * Opens the stream for one ad image of a CPopupWindows on a background thread. Unless canceled, it
 * then posts message 4 so the window's handler draws the popup. cancel() only sets a flag that is
 * read after the stream is opened, so it suppresses the message but does not stop the open.
 */
package com.dradenix.mjweathe;

import android.os.Message;
import android.util.Log;

/**
 * 开启线程获取广告图片
 *
 */
//加载广告图片的子线程
final class LoadAdImageThread extends Thread{
	
	/**
	 * volatile so a cancel() made on another thread is seen by run().
	 */
	private volatile boolean canceled = false;
	private CPopupWindows windows;	
	
	LoadAdImageThread(CPopupWindows window){
		super();
		windows = window;
	}
	
	 public void cancel() {
        canceled = true;
    }
	 
	 @Override
	 public void run() {
	       try {	    
	        	// imageRow is 1-based here. Any failure, including an index outside adEntries,
	        	// ends in the catch.
	        	windows.stream = windows.openStream(windows.adParser.adEntries.get(windows.imageRow - 1).advice, windows);
		        //画弹出面板
	        	if ((windows.stream != null) && (canceled != true)) {
					Message msg = windows.handler.obtainMessage(4);
					windows.handler.sendMessage(msg);
					Log.d("CPopupWindows", "-----LoadAdImageThread-----");
				}	        	
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
}
