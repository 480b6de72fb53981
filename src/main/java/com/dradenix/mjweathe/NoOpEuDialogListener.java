package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own; the dialog's default behaviour still applies.
 */
final class NoOpEuDialogListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	NoOpEuDialogListener(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
	  // No implementation
	}
}
