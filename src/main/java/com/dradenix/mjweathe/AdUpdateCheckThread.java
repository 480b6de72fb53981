/*
 * Checks on a background thread whether the cached ad for a city is current and downloads it when
 * it is not. It reports to owner.handler with what 2 when an ad was loaded and what 5 otherwise.
 */
package com.dradenix.mjweathe;

import android.os.Message;
import android.util.Log;

final class AdUpdateCheckThread extends Thread
{
	private CPopupWindows owner;
	private boolean cancelled = false;
	private String cityCode;
	
	AdUpdateCheckThread(CPopupWindows popupWindows, String updateCityCode)
	{
		super();
		
		owner = popupWindows;
		cityCode = updateCityCode;
	}
	
	public void cancel()
	{
		cancelled = true;
	}
	
	public void run()
	{
		String date_time = owner.prefs.getAdUpdateTime(owner.cityId, cityCode);
		// The current key joins date and time with an underscore, so date D and time T give "D_T".
		// The cached ad is reused only when the stored value is exactly equal to it.
		String updateTime = owner.updateDate + "_" + owner.updateTime;
		
		Log.i("/*-/*-/*-/*-", "adUpdateTime:" + date_time + "  currentTime:" + updateTime);
		
		if(date_time.equals(updateTime))
        {
    		if(owner.adParser.loadCachedAd(owner, cityCode))
    		{
    			// cancel only suppresses these messages; the load and the download still run to
    			// the end.
    			if(cancelled == false)
    			{
	    			Message msg = owner.handler.obtainMessage(2);
	    			owner.handler.sendMessage(msg);
    			}
    		}
    		else
    		{
    			if(cancelled == false)
    			{
	    			Message msg = owner.handler.obtainMessage(5);
	    			owner.handler.sendMessage(msg);
    			}
    		}
        }
        else
        {
        	if(owner.adParser.downloadAd(owner, cityCode))
        	{
    			if(owner.adParser.loadCachedAd(owner, cityCode))
    			{
    				if(cancelled == false)
    				{
		    			Message msg = owner.handler.obtainMessage(2);
		    			owner.handler.sendMessage(msg);
    				}
    				
    				// Saved only after both the download and the cache load succeed, and saved
    				// even after cancel, so a failed download is tried again on the next check.
    				owner.prefs.saveAdUpdateTime(owner.cityId, cityCode, updateTime);
    			} 
    			else
    			{
    				if(cancelled == false)
    				{
		    			Message msg = owner.handler.obtainMessage(5);
		    			owner.handler.sendMessage(msg);
    				}
    			}
        	}
        	else
        	{
    			if(cancelled == false)
    			{
	    			Message msg = owner.handler.obtainMessage(5);
	    			owner.handler.sendMessage(msg);
    			}
        	}	
        }
	}
}
