package com.dradenix.mjweathe;

import android.content.DialogInterface;

/**
 * Applies the dialog choice to the slot named by editingSlot (1 to 7), then saves every slot.
 */
final class CustomLoaderOptionListener implements DialogInterface.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderOptionListener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) { 
		// selectedIndex reads both optionLabels and optionValues, so the two arrays must share
		// length and order. Any other editingSlot value changes no slot, but saveAll still runs.
		if(activity.editingSlot == 1) {
			activity.slot1View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot1Value = (String) activity.optionValues[activity.selectedIndex];
		}
		else if(activity.editingSlot == 2) {
			activity.slot2View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot2Value = (String) activity.optionValues[activity.selectedIndex];
		}
		else if(activity.editingSlot == 3) {
			activity.slot3View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot3Value = (String) activity.optionValues[activity.selectedIndex];
		}
		else if(activity.editingSlot == 4) {
			activity.slot4View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot4Value = (String) activity.optionValues[activity.selectedIndex];
		}
		else if(activity.editingSlot == 5) {
			activity.slot5View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot5Value = (String) activity.optionValues[activity.selectedIndex];
		}
		else if(activity.editingSlot == 6) {
			activity.slot6View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot6Value = (String) activity.optionValues[activity.selectedIndex];
		}
		else if(activity.editingSlot == 7) {
			activity.slot7View.setText(activity.optionLabels[activity.selectedIndex]);
			activity.slot7Value = (String) activity.optionValues[activity.selectedIndex];
		}		
		
		activity.saveAll();
	}
}
