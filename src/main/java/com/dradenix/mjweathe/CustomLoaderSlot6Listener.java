/*
 * Sets editingSlot to 6 so CustomLoaderOptionListener writes the choice to slot3Command4x2, loads
 * labels only while they are null, and preselects that command's index before showing the dialog.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot6Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot6Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		activity.editingSlot = 6;

		if(activity.labels == null)
			CCustomLoaderActivity.loadLauncherApps(activity);
		
		activity.choiceIndex = activity.indexOfValue(activity.slot3Command4x2);
		CCustomLoaderActivity.showAppChoiceDialog(activity, activity.choiceIndex);
	}
}
