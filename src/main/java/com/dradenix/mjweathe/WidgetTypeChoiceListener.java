package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class WidgetTypeChoiceListener implements DialogInterface.OnClickListener {

	private MessageDialog owner;

	WidgetTypeChoiceListener(MessageDialog sender) {
		owner = sender;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		// Saves the chosen row, copies it into digitColor, then refreshes the enabled widgets at
		// once.
		owner.prefs.setWidgetType(which);
		owner.shareData.digitColor = which;
		owner.startImmediateUpdate();
		dialog.dismiss();
	}
}
