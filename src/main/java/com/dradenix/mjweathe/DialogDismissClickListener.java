package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DialogDismissClickListener implements
		DialogInterface.OnClickListener {

	private VoliceDownloader owner;

	DialogDismissClickListener(VoliceDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
