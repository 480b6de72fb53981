/*
 * Applies loader results to SkinListBaseActivity on the thread this handler was created on.
 * Message 407 stores the loader's handler and asks it for a first page with 401. Message 403 sets
 * a new adapter over the received list, and 410 appends a further page.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

final class SkinListHandler extends Handler
{
	private SkinListBaseActivity activity;
	
	SkinListHandler(SkinListBaseActivity activity)
	{
		super();
		
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) 
	{
		super.handleMessage(msg);

		switch(msg.what)
		{			
			case 403:
				
				activity.skinAdapter = new OnlineSkinListAdapter(activity, activity, (List)msg.obj);
				activity.listView.setAdapter(activity.skinAdapter);
				
				break;
				
			case 404:

				 // The count includes the footer view, so the footer is removed only when more
				 // than ten rows are present.
				 if(activity.listView.getCount() > 10)
	             {
					 activity.listView.removeFooterView(activity.footerView);
	             }
				 
				 Log.i("COSDSkinListActivity", "msg num:" + String.valueOf(msg.arg1) + "  msg content:" + msg.obj);
				 
				 break;
		
			case 410:
				
				activity.skinList.addAll((List)msg.obj);
				activity.skinAdapter.notifyDataSetChanged();
				// Clearing loadingMore lets ListScrollListener request the next page again.
				activity.loadingMore = false;
				
				break;
				
			case 411:
				
				Toast.makeText(activity, R.string.relogin_prompt, Toast.LENGTH_SHORT).show();
				
				break;
				
			case 407:
				
			   	activity.loaderHandler = (Handler)msg.obj;
			   	
			   	activity.loaderHandler.sendMessage(activity.loaderHandler.obtainMessage(401));
				
				break;
				
			default:
				
				break;
		}
	}
}
