/*
 * The click body is empty; the MessageDialog passed in is only stored, and an AlertDialog button
 * using this listener simply dismisses.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own; the dialog decides what a press does.
 */
final class NoOpMessageCancelListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	NoOpMessageCancelListener(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	  // No implementation
	}
}
