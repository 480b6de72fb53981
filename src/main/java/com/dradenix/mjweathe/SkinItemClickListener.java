/*
 * Opens COSDSkinDetailActivity for a tapped skin row, passing skinList's entry at the same
 * position as the "detailInfo" extra.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SkinItemClickListener implements AdapterView.OnItemClickListener
{
	private SkinListBaseActivity activity;
	
	SkinItemClickListener(SkinListBaseActivity activity)
	{
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id)
    {
		// While a footer view is attached, the last row is the footer, so tapping it does nothing.
		// Every other position indexes skinList directly.
		if(activity.listView.getCount() == (position+1) && activity.listView.getFooterViewsCount() != 0)
	    {
		}
	    else
	    {
	    	Intent intent = new Intent(activity, COSDSkinDetailActivity.class);
	    	intent.putExtra("detailInfo", activity.skinList.get(position));
            activity.startActivity(intent);
	    }
	}
}
