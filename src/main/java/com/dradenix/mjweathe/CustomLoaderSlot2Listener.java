/*
 * Sets editingSlot so CustomLoaderOptionListener writes the choice back to slot 2, loads labels
 * only while they are null, and preselects the index matching slot2Command before showing the
 * dialog.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot2Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot2Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		activity.editingSlot = 2;

		if(activity.labels == null)
			CCustomLoaderActivity.loadLauncherApps(activity);
		
		activity.choiceIndex = activity.indexOfValue(activity.slot2Command);
		CCustomLoaderActivity.showAppChoiceDialog(activity, activity.choiceIndex);
	}
}
