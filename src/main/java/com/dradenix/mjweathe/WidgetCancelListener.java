package com.dradenix.mjweathe;

import android.view.View;

final class WidgetCancelListener implements View.OnClickListener {
	WidgetCancelListener(CWidgetSetting cwidgetsetting) {
		this.owner = cwidgetsetting;
	}

	public final void onClick(View v) {
		this.owner.finish();
	}

	private CWidgetSetting owner;
}
