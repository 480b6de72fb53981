/*
 * Sets editingSlot so CustomLoaderOptionListener writes the choice back to slot 1, loads labels
 * only while they are null, and preselects the index matching slot1Command before showing the
 * dialog.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot1Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot1Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		activity.editingSlot = 1;

		if(activity.labels == null)
			CCustomLoaderActivity.loadLauncherApps(activity);
		
		activity.choiceIndex = activity.indexOfValue(activity.slot1Command);
		CCustomLoaderActivity.showAppChoiceDialog(activity, activity.choiceIndex);
	}
}
