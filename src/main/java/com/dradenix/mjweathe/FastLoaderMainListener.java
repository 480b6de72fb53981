/*
 * Opens MainActivity from the fast-loader screen and finishes the loader, so it does not stay on
 * the back stack.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;

final class FastLoaderMainListener implements View.OnClickListener {
	private CFastLoaderActivity activity;

	FastLoaderMainListener(CFastLoaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
