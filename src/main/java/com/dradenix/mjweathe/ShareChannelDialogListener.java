/*
 * Opens CWSOAuthShareActivity for the channel picked in a dialog, passing the activity's weathInfo
 * as contents plus a status string, then dismisses the dialog.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ShareChannelDialogListener implements DialogInterface.OnClickListener
{
	private CWShareSettingActivity m_Activity;
	
	ShareChannelDialogListener(final CWShareSettingActivity activity)
	{
		m_Activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		Intent registerIntent = new Intent(m_Activity, CWSOAuthShareActivity.class);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("contents", m_Activity.weathInfo);
		// which indexes channelNames directly, so the dialog items must follow that array's order.
		// For example, picking item 1 sends "0|" + channelNames[1].
		bundle.putString("status", "0|" + m_Activity.channelNames[which]);
		
		registerIntent.putExtras(bundle);
		m_Activity.startActivity(registerIntent);
		
		dialog.dismiss();
	}
}
