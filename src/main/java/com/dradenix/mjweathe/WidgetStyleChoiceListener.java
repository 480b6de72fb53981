package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class WidgetStyleChoiceListener implements DialogInterface.OnClickListener {

	private MessageDialog owner;

	WidgetStyleChoiceListener(MessageDialog sender) {
		owner = sender;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		// Saves the chosen row, copies it into clockMode, then refreshes the enabled widgets at
		// once.
		owner.prefs.setWidgetStyle(which);
		owner.shareData.clockMode = which;
		owner.startImmediateUpdate();
		dialog.dismiss();
	}
}
