/*
 * Downloads one image off the UI thread through owner.downloadImage. On success it posts what 109
 * to owner.uiHandler, with the path in obj and the caller's index in arg1.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.os.Message;

public final class ImageDownloadThread extends Thread
{
	private String url = "";
	private	String path = "";
	private int index = 0;
	private volatile boolean cancelled = true;
	private Context context;
	private COSDSkinDownloadDetailActivity owner;
	
	ImageDownloadThread(COSDSkinDownloadDetailActivity activity, String imgUrl, String imgPath, Context context, int index)
	{
		super("DownloadImageThread");
		
		owner = activity;
		this.index = index;
		url = imgUrl;
		path = imgPath;
		this.context = context;
		
		cancelled = false;
	}
	
	public void cancel()
	{
		cancelled = true;
	}
	
	public void run()
	{
		if(owner.downloadImage(url, path, context))
		{
			// A failed download sends nothing, and after cancel a successful download is not
			// reported.
			if(!cancelled)
			{
				Message msg = owner.uiHandler.obtainMessage(109);
				msg.obj = path;
				msg.arg1 = index;
				owner.uiHandler.sendMessage(msg);
			}
		}
	}
}
