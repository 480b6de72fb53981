/*
 * Click listener built with a MessageDialog; it closes only the dialog that reported the click.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class SdcardErrorOkListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	
	SdcardErrorOkListener(MessageDialog dialog)
	{
		owner = dialog;
	}
	
	/**
	 * Any button just dismisses the dialog.
	 */
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}

}
