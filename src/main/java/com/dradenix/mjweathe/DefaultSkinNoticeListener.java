/*
 * Dialog button listener that keeps the SkinDeleteClickListener it was created with as owner and
 * does no work when clicked.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DefaultSkinNoticeListener implements DialogInterface.OnClickListener
{
	private SkinDeleteClickListener owner;
	
	DefaultSkinNoticeListener(SkinDeleteClickListener skinDeleteClickListener)
	{
		owner = skinDeleteClickListener;
	}
	
	
	
	/**
	 * AlertDialog closes itself after a button click, so nothing more is done.
	 */
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		
	}
}
