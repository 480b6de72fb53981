/*
 * Handles a dialog being cancelled by dismissing the dialog and then finishing the
 * CVAutoVoiceSetActivity passed to the constructor.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class AutoVoiceCancelListener implements DialogInterface.OnCancelListener	{

    private CVAutoVoiceSetActivity m_Activity;

    AutoVoiceCancelListener(final CVAutoVoiceSetActivity activity)
    {
        m_Activity = activity;
    }

	public final void onCancel(DialogInterface dialog)	{
        dialog.dismiss();
        m_Activity.finish();
	}

}
