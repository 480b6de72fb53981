/*
 * Click handler that closes the CWidgetSetting screen without writing any of its choices.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class WidgetCancelListener implements View.OnClickListener {
	WidgetCancelListener(CWidgetSetting owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		this.owner.finish();
	}

	private CWidgetSetting owner;
}
