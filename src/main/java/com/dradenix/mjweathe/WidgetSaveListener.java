/*
 * Save handler for the widget settings screen. It reads the checked radio buttons, writes each
 * choice to widgetPrefs and mirrors the same number into appData. It then starts the
 * immediate-update service for each enabled widget size, so the widgets redraw with the new
 * values, and closes the screen.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

final class WidgetSaveListener implements View.OnClickListener {
	WidgetSaveListener(CWidgetSetting owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
	
		RadioButton displayLessRadio = (RadioButton) owner.findViewById(R.id.wdsetting_rb_display_less);
		RadioButton miniIconRadio = (RadioButton) owner.findViewById(R.id.wdsetting_rb_img_mini_icon);
		RadioButton miniPicRadio = (RadioButton) owner.findViewById(R.id.wdsetting_rb_img_mini_pic);
		RadioButton locationChangeRadio = (RadioButton) owner.findViewById(R.id.wdsetting_rb_in_location_change);
		// Each group is mapped to a number, and the unchecked case picks the other value.
		// Display-less gives type 0, otherwise 1. Mini icon gives style 0, mini picture 1,
		// anything else 2.
		if (displayLessRadio.isChecked()) {
			owner.widgetPrefs.setWidgetType(0);
			owner.appData.digitColor = 0;
		} else {
			owner.widgetPrefs.setWidgetType(1);
			owner.appData.digitColor = 1;
		}
		if (miniIconRadio.isChecked()) {
			owner.widgetPrefs.setWidgetStyle(0);
			owner.appData.clockMode = 0;
		} else if (miniPicRadio.isChecked()) {
			owner.widgetPrefs.setWidgetStyle(1);
			owner.appData.clockMode = 1;
		} else {
			owner.widgetPrefs.setWidgetStyle(2);
			owner.appData.clockMode = 2;
		}

		// Update on location change is stored as 0, and any other choice as 1.
		if (locationChangeRadio.isChecked()) {
			owner.widgetPrefs.setUpdateChoice(0);
			owner.appData.backgroundMode = 0;
		} else {
			owner.widgetPrefs.setUpdateChoice(1);
			owner.appData.backgroundMode = 1;
		}
		// A service is started only for a widget size that is enabled. setClass makes each intent
		// explicit even though its action string is empty.
		if (owner.widgetPrefs.isWidget4x1Enabled()) {
			Intent intent = new Intent("");
			intent.setClass(owner, CMojiWidget4x1$W41UpdateImmediatelyService.class);
			owner.startService(intent);
		}

		if (owner.widgetPrefs.isWidget4x2Enabled()) {
			Intent intent = new Intent("");
			intent.setClass(owner, CMojiWidget4x2$W42UpdateImmediatelyService.class);
			owner.startService(intent);
		}
		owner.finish();
	}

	private CWidgetSetting owner;
}
