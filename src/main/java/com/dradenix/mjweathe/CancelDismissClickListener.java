package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class CancelDismissClickListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	
	CancelDismissClickListener(MessageDialog dialog)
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
