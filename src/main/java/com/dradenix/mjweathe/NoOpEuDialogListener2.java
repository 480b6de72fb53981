package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own; the press only gets the dialog's default handling.
 */
final class NoOpEuDialogListener2 implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	NoOpEuDialogListener2(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
	  // No implementation
	}
}
