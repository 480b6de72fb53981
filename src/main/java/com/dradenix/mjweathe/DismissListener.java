/*
 * Click handler that dismisses whichever dialog delivered the click, whatever button was pressed.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissListener implements
			DialogInterface.OnClickListener {

	private MessageDialog owner;
	
	DismissListener(MessageDialog sender) {
		owner = sender;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
