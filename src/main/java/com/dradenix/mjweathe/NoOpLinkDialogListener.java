/*
 * The click body is empty, so an AlertDialog button using it just closes the dialog, as such
 * buttons do after their listener runs.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own; the dialog's default behaviour still applies.
 */
final class NoOpLinkDialogListener implements DialogInterface.OnClickListener
{
	private MessageDialog owner;
	NoOpLinkDialogListener(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	  // No implementation
	}
}
