package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

final class WidgetSaveListener implements View.OnClickListener {
	WidgetSaveListener(CWidgetSetting cwidgetsetting) {
		owner = cwidgetsetting;
	}

	public final void onClick(View v) {
	
		RadioButton rbt1 = (RadioButton) owner.findViewById(R.id.wdsetting_rb_display_less);
		RadioButton rbt2 = (RadioButton) owner.findViewById(R.id.wdsetting_rb_img_mini_icon);
		RadioButton rbt3 = (RadioButton) owner.findViewById(R.id.wdsetting_rb_img_mini_pic);
		RadioButton rbt5 = (RadioButton) owner.findViewById(R.id.wdsetting_rb_in_location_change);
		if (rbt1.isChecked()) {
			owner.widgetPrefs.setWidgetType(0);
			owner.appData.digitColor = 0;
		} else {
			owner.widgetPrefs.setWidgetType(1);
			owner.appData.digitColor = 1;
		}
		if (rbt2.isChecked()) {
			owner.widgetPrefs.setWidgetStyle(0);
			owner.appData.clockMode = 0;
		} else if (rbt3.isChecked()) {
			owner.widgetPrefs.setWidgetStyle(1);
			owner.appData.clockMode = 1;
		} else {
			owner.widgetPrefs.setWidgetStyle(2);
			owner.appData.clockMode = 2;
		}

		if (rbt5.isChecked()) {
			owner.widgetPrefs.setUpdateChoice(0);
			owner.appData.backgroundMode = 0;
		} else {
			owner.widgetPrefs.setUpdateChoice(1);
			owner.appData.backgroundMode = 1;
		}
		if (owner.widgetPrefs.isWidget4x1Enabled()) {
			Intent intent5 = new Intent("");
			intent5.setClass(owner, CMojiWidget4x1$W41UpdateImmediatelyService.class);
			owner.startService(intent5);
		}

		if (owner.widgetPrefs.isWidget4x2Enabled()) {
			Intent intent5 = new Intent("");
			intent5.setClass(owner, CMojiWidget4x2$W42UpdateImmediatelyService.class);
			owner.startService(intent5);
		}
		owner.finish();
	}

	private CWidgetSetting owner;
}
