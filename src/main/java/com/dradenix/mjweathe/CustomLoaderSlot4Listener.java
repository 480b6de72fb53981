package com.dradenix.mjweathe;

import android.view.View;

final class CustomLoaderSlot4Listener implements View.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderSlot4Listener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) { 
		// Set before the dialog opens so the option click handler writes back into slot 4.
		activity.editingSlot = 4;

		if(activity.optionLabels == null)
			activity.buildOptions();
		
		activity.selectedIndex = activity.indexOfValue(activity.slot4Value);
		activity.showOptionDialog(activity.selectedIndex);
	}
}
