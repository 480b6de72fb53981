package com.dradenix.mjweathe;

final class ContactsRefreshRunnable implements Runnable {
	private CWSContactsActivity activity;

	ContactsRefreshRunnable(CWSContactsActivity activity) {
		this(activity, (byte) 0);
	}

	private ContactsRefreshRunnable(CWSContactsActivity activity, byte marker) {
		this.activity = activity;
	}

	public final void run() {
		// This runnable does nothing except hide the stored activity's overlay.
		this.activity.hideOverlay();
	}
}
