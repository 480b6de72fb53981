/*
 * Button listener that dismisses its dialog and then finishes CWShareSettingActivity, closing the
 * settings screen along with the dialog.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ShareSettingExitListener implements DialogInterface.OnClickListener
{	
	private CWShareSettingActivity owner;
	
	ShareSettingExitListener(CWShareSettingActivity activity)
{	
	owner = activity;
}

	public final void onClick(DialogInterface dialog, int whichButton)
{
	dialog.dismiss();
	
	owner.finish();
}}
