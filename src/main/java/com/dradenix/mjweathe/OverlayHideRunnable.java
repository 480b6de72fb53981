/*
 * A Runnable wrapper that lets the activity's hideOverlay be scheduled, holding the activity given
 * at construction.
 */
package com.dradenix.mjweathe;

final class OverlayHideRunnable implements Runnable {
	private CWSContactsActivity activity;

	OverlayHideRunnable(CWSContactsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// This runnable does nothing except hide the stored activity's overlay.
		this.activity.hideOverlay();
	}
}
