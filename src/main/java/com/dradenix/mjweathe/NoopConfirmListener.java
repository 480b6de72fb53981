/*
 * Confirm-button listener with an empty onClick; pressing it triggers no action of its own.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class NoopConfirmListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	
	NoopConfirmListener(MessageDialog msgDialog)
	{
		owner = msgDialog;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
{	
}
}
