package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot5Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot5Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		// Set before the dialog opens so the option click handler writes back into slot 5.
		activity.editingSlot = 5;

		if(activity.optionLabels == null)
			activity.buildOptions();
		
		activity.selectedIndex = activity.indexOfValue(activity.slot5Value);
		activity.showOptionDialog(activity.selectedIndex);
	}
}
