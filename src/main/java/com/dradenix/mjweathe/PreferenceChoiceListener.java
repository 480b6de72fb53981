/*
 * Saves the picked update row to prefs and shareData.backgroundMode, runs an immediate widget
 * update, sets the linked preference's state, then closes the picker.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.preference.Preference;

final class PreferenceChoiceListener implements DialogInterface.OnClickListener {

	private MessageDialog owner;
	private Preference preference = null;

	PreferenceChoiceListener(MessageDialog sender, Preference pref) {
		owner = sender;
		preference = pref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 保存更新设置
		owner.prefs.setUpdateChoice(which);
		owner.shareData.backgroundMode = which;
		owner.startImmediateUpdate();

		// Row 1 disables the linked preference; any other row enables it.
		if (which == 1) {
			preference.setEnabled(false);
		} else {
			preference.setEnabled(true);
		}

		dialog.dismiss();
	}

}
