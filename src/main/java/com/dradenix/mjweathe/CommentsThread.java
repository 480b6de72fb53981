/*
 * Fetches a skin list from url on its own thread by calling the owner's parseSkinList, then posts
 * a non-null result to the owner's uiHandler as message 123.
 */
package com.dradenix.mjweathe;

import android.os.Message;

import java.util.List;

/*
* 评论线程类
*/
public final class CommentsThread  extends Thread{
	boolean cancelled;
	private COSDSkinDownloadDetailActivity owner;
	private String url;

	public CommentsThread(COSDSkinDownloadDetailActivity activity,String url) {
		super("GetMyCommentsThread");
		cancelled = false;
		owner = activity;
		this.url = url;
	}

	public final void run() {
		List skinList = owner.parseSkinList(url);
		// Setting cancelled only stops the result from being delivered; the parse itself still
		// runs to the end.
		if (!cancelled && skinList != null){
			Message message = owner.uiHandler.obtainMessage(123, skinList);
			owner.uiHandler.sendMessage(message);
		}
	}

}
