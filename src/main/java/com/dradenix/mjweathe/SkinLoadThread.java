package com.dradenix.mjweathe;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Applies a downloaded skin off the UI thread. It reports to mHandler with 100 at start, 105 on
 * falling back to ORG, and 101 when done.
 */
final class SkinLoadThread extends Thread 
{
	private COSDSkinDownloadDetailActivity mActivity;
	
	private boolean cancelled;
	
    private int index = 0;

    private Handler mHandler;
    
	public SkinLoadThread(final COSDSkinDownloadDetailActivity activity, final Handler handler, final int index) 
	{
		super("CSkinLoadThread");
		
		mActivity = activity;
		mHandler = handler;
        
        this.index = index;
        cancelled = false;
	}

    public final void cancel()
    {
        cancelled = true;
    }
    
    public final void run() 
    {   	
    	try
        {
         	Message msg = mHandler.obtainMessage(100);
         	msg.obj = mActivity.getResources().getString(R.string.ui_set_skin_start);
         	mHandler.sendMessage(msg);

         	// The old skin id is kept before the new one is stored, because the cached widget
         	// images below are named after it. The new one is the page's own folder (dirNames
         	// also holds folders the installed list leaves out).
         	mActivity.themeId = mActivity.prefs.getSkinName();
         	mActivity.prefs.setSkinName(mActivity.dirPathName);
         	
         	CShareData shareData = ((CShareData)mActivity.getApplicationContext());
         	shareData.widget4x1Placed = mActivity.prefs.isWidget4x1Enabled();
         	shareData.widget4x2Placed = mActivity.prefs.isWidget4x2Enabled();
         	
         	// Deletes cached images 0 to 9 of the old skin, such as themeId + "n41_0.png".
         	// Per-file failures are ignored.
         	for (int i = 0; i < 10; ++i)
         	{
         		try
         		{
         			mActivity.deleteFile(mActivity.themeId + "n41_" + i + ".png");
	         		mActivity.deleteFile(mActivity.themeId + "n42_" + i + ".png");
         		}
         		catch (Exception e)
             	{
             	}
         	}
         	
         	// "ORG" needs no loading. Any other skin that fails to load reverts to ORG and sends
         	// 105, and not 101, so the failure is not shown as a success.
         	boolean failed = false;
         	if ((!mActivity.dirPathName.equals("ORG")) && (!mActivity.createPreviewImages(mActivity.dirPathName)))
         	{
         		failed = true;
         		mActivity.prefs.setSkinName("ORG");
         		Message failMsg = mHandler.obtainMessage(105);
         		mHandler.sendMessage(failMsg);
         	}
         	
         	if (shareData.widget4x1Placed)
        	{
				Intent startIntent = new Intent(mActivity, CMojiWidget4x1$W41ReloadSkinService.class);
				mActivity.startService(startIntent);
        	}
         	
         	if (shareData.widget4x2Placed)
        	{
         		Intent startIntent = new Intent(mActivity, CMojiWidget4x2$W42ReloadSkinService.class);
				mActivity.startService(startIntent);
        	}
         	
         	// cancel() also suppresses the final 101 message; the skin change has already been
         	// applied.
         	if (!cancelled && !failed)
            {
         		Message doneMsg = mHandler.obtainMessage(101);
                mHandler.sendMessage(doneMsg);
            }
        }
        catch (Exception e)
        {
     	   e.printStackTrace();
     	   // Any exception reverts to ORG and sends 105, even after a partial apply.
     	   mActivity.prefs.setSkinName("ORG");
     	   Message msg = mHandler.obtainMessage(105);
     	   mHandler.sendMessage(msg);
        }
    }
}
