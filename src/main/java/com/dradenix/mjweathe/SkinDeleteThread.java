/*
 * Deletes an installed skin folder on a background thread and reports through the given handler.
 * It sends what 100 with a waiting text first, 102 after deletion, and 105 on any exception.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;

final class SkinDeleteThread extends Thread
{
	private Handler handler = null;
	private int index = 0;
	private boolean cancelled;
	private COSDSkinDownloadDetailActivity owner;
	
	public SkinDeleteThread(COSDSkinDownloadDetailActivity activity, Handler handler, int index)
	{	
		super("CSkinDeleteThread");
		
		owner = activity;
		this.handler = handler;
		this.index = index;
		
		cancelled = false;
	}
	
	public void cancel()
	{
		cancelled = true;
	}
	
	public void run()
	{
		Message message;
		
		try
		{
			message = handler.obtainMessage(100);
			message.obj = owner.getResources().getString(R.string.waitting);
			handler.sendMessage(message);
			
			// Index 0 skips deletion and sends no completion message, so only the waiting message
			// goes out.
			if(index != 0)
			{
				FileUtils fileUtils =  new FileUtils();
				
				// The page's own folder: dirNames also holds folders the installed list leaves out,
				// so its index could name another folder.
				fileUtils.deleteDir(owner.mojiDir + owner.dirPathName);
				
				// cancel stops only the 102 report; by this point the folder has already been
				// deleted.
				if(!cancelled)
				{
					message = handler.obtainMessage(102);
					handler.sendMessage(message);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
            // Sent even after cancel, unlike 102.
            message = handler.obtainMessage(105);
            handler.sendMessage(message);
		}
	}
}
