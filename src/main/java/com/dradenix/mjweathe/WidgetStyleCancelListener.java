/*
 * Click listener built with a MessageDialog; a click on any button closes only the dialog that
 * reported it.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class WidgetStyleCancelListener implements DialogInterface.OnClickListener
{													
	private MessageDialog owner;
	
	WidgetStyleCancelListener(MessageDialog dialog)
{	
	owner = dialog;
}

	/**
	 * Any button just dismisses the dialog.
	 */
	public final void onClick(DialogInterface dialog, int whichButton)
{
	dialog.dismiss();
	
}}
