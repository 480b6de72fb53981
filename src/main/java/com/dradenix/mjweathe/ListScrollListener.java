package com.dradenix.mjweathe;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener
{
	private SkinListBaseActivity owner;
	
	ListScrollListener(SkinListBaseActivity activity)
	{
		owner = activity;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
		owner.firstVisible = firstVisibleItem;
        owner.visibleCount = visibleItemCount;

        // True once the last item of a shown page is visible (an empty list, before the first page
        // is shown, has no bottom). The loading flag blocks repeat requests until it is cleared.
        if(totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount)
        {	
        	// loaderHandler stays null until message 407 delivers it.
        	if(owner.loaderHandler != null && !owner.loadingMore)
        	{	
        		// Next page of ten, e.g. totalItemCount 10 gives "10" to "19".
        		owner.startIndex = String.valueOf(totalItemCount);
        		owner.endIndex = String.valueOf((totalItemCount + 9));
        		
        		//加入下一页内容
                owner.loaderHandler.sendMessage(owner.loaderHandler.obtainMessage(401));//加入下一页的内容
                owner.loadingMore = true;
        	}
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
}
