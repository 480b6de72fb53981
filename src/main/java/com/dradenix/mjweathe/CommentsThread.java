package com.dradenix.mjweathe;

import android.os.Message;

import java.util.List;

/*
* 评论线程类
*/
public final class CommentsThread  extends Thread{
	boolean cancelled;
	private COSDSkinDownloadDetailActivity owner;
	private String skinid;

	public CommentsThread(COSDSkinDownloadDetailActivity cosdSkinDownloadDetailActivity,String skinid) {
		super("GetMyCommentsThread");
		cancelled = false;
		owner = cosdSkinDownloadDetailActivity;
		this.skinid = skinid;
	}

	public final void run() {
		List skinList = owner.parseSkinList(skinid);
		if (!cancelled && skinList != null){
			Message message = owner.uiHandler.obtainMessage(123, skinList);
			owner.uiHandler.sendMessage(message);
		}
	}

}
