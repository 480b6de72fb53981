/*
 * Dialog click handler that takes no action on any button; it only keeps the loader activity
 * passed in.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class EmptyClickListener
	implements android.content.DialogInterface.OnClickListener {

	private CCustomLoaderActivity owner;

	EmptyClickListener(CCustomLoaderActivity sender) {
		owner = sender;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
