/*
 * Sets editingSlot to 7 so CustomLoaderOptionListener writes the choice to slot2Command4x1, loads
 * labels only while they are null, and preselects that command's index before showing the dialog.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot7Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot7Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		activity.editingSlot = 7;

		if(activity.labels == null)
			CCustomLoaderActivity.loadLauncherApps(activity);
		
		activity.choiceIndex = activity.indexOfValue(activity.slot2Command4x1);
		CCustomLoaderActivity.showAppChoiceDialog(activity, activity.choiceIndex);
	}
}
