/*
 * A dialog button listener whose only action is to dismiss the dialog it belongs to.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
private MessageDialog owner;
	
	DismissDialogListener(MessageDialog messageDialog) {
		this.owner = messageDialog;
	}
	
	public final void onClick(DialogInterface dialog, int id)
	{
        dialog.dismiss();
	}
}
