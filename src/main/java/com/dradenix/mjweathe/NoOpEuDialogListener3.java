package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own; the dialog decides what a press does.
 */
final class NoOpEuDialogListener3 implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	NoOpEuDialogListener3(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
	  // No implementation
	}
}
