/*
 * Dialog click listener whose onClick does nothing, so pressing its button changes no app state.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class NoopCancelListener implements DialogInterface.OnClickListener
{
   	private MessageDialog owner;
   	
   	NoopCancelListener(MessageDialog msgDialog)
   	{
   		owner = msgDialog;
   	}
   	
   	public final void onClick(DialogInterface dialog, int whichButton)
   	{	
   	}
}
