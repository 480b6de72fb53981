/*
 * The click body is empty, so pressing a button that uses it only dismisses the AlertDialog; the
 * stored MessageDialog is left untouched.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own; the press only gets the dialog's default handling.
 */
final class NoOpTextDialogListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	NoOpTextDialogListener(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	  // No implementation
	}
}
