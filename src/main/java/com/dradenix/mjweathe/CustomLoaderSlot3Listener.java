/*
 * Sets editingSlot so CustomLoaderOptionListener writes the choice back to slot 3, loads labels
 * only while they are null, and preselects the index matching slot3Command before showing the
 * dialog.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot3Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot3Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		activity.editingSlot = 3;

		if(activity.labels == null)
			CCustomLoaderActivity.loadLauncherApps(activity);
		
		activity.choiceIndex = activity.indexOfValue(activity.slot3Command);
		CCustomLoaderActivity.showAppChoiceDialog(activity, activity.choiceIndex);
	}
}
