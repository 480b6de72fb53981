/*
 * On cancel, dismisses the dialog and then finishes CWShareSettingActivity, so backing out of the
 * dialog also closes that screen.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareSettingCancelExitListener implements DialogInterface.OnCancelListener
{
	private CWShareSettingActivity owner;
	
	ShareSettingCancelExitListener(CWShareSettingActivity activity)
	{
		owner = activity;
	}
	
	public final void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
		owner.finish();
	}

}
