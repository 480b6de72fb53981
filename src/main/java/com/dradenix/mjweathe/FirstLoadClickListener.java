/*
 * Click listener for the first-load screen's OK button that hands the widget id back to the caller
 * as a RESULT_OK result.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

/**
 * OK on the first-load screen: reports the widget as configured to the widget host and closes.
 */
final class FirstLoadClickListener implements View.OnClickListener {
	private CWidgetFirstLoad activity;

	FirstLoadClickListener(CWidgetFirstLoad activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent result = new Intent();
		// Configuration results carry the widget id under EXTRA_APPWIDGET_ID, here taken from the
		// activity's appWidgetId field.
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		// setResult has to come before finish, or the result does not reach the caller.
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
