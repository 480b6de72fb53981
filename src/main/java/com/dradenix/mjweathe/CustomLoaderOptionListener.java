/*
 * Writes the entry picked in the choice dialog into the slot being edited. Each slot listener sets
 * editingSlot and choiceIndex before it opens the dialog. On click, editingSlot selects one of
 * seven label views and command fields, labels[choiceIndex] is shown in the view and
 * values[choiceIndex] is stored as the command, and saveSettings runs afterwards.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class CustomLoaderOptionListener implements DialogInterface.OnClickListener {

	private CCustomLoaderActivity activity;
	
	CustomLoaderOptionListener(CCustomLoaderActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) { 
		// choiceIndex reads both labels and values, so the two arrays must share length and order. Any
		// other editingSlot value changes no slot, but saveSettings still runs.
		if(activity.editingSlot == 1) {
			activity.slot1Text.setText(activity.labels[activity.choiceIndex]);
			// The cast requires each entry of values to be a String; any other type throws
			// ClassCastException, and saveSettings is then skipped.
			activity.slot1Command = (String) activity.values[activity.choiceIndex];
		}
		else if(activity.editingSlot == 2) {
			activity.slot2Text.setText(activity.labels[activity.choiceIndex]);
			activity.slot2Command = (String) activity.values[activity.choiceIndex];
		}
		else if(activity.editingSlot == 3) {
			activity.slot3Text.setText(activity.labels[activity.choiceIndex]);
			activity.slot3Command = (String) activity.values[activity.choiceIndex];
		}
		else if(activity.editingSlot == 4) {
			// Values 4 to 6 target slots 1 to 3 of the 4x2 fields, while 7 targets only slot 2 of
			// the 4x1 fields.
			activity.slot1Text4x2.setText(activity.labels[activity.choiceIndex]);
			activity.slot1Command4x2 = (String) activity.values[activity.choiceIndex];
		}
		else if(activity.editingSlot == 5) {
			activity.slot2Text4x2.setText(activity.labels[activity.choiceIndex]);
			activity.slot2Command4x2 = (String) activity.values[activity.choiceIndex];
		}
		else if(activity.editingSlot == 6) {
			activity.slot3Text4x2.setText(activity.labels[activity.choiceIndex]);
			activity.slot3Command4x2 = (String) activity.values[activity.choiceIndex];
		}
		else if(activity.editingSlot == 7) {
			activity.slot2Text4x1.setText(activity.labels[activity.choiceIndex]);
			activity.slot2Command4x1 = (String) activity.values[activity.choiceIndex];
		}		
		
		activity.saveSettings();
	}
}
