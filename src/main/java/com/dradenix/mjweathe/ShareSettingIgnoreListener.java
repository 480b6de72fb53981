/*
 * Button listener with an empty onClick, so this choice leaves the share settings untouched.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareSettingIgnoreListener implements DialogInterface.OnClickListener
{
	private CWShareSettingActivity owner;
	
	ShareSettingIgnoreListener(CWShareSettingActivity activity)
	{
		owner = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{

	}
}
