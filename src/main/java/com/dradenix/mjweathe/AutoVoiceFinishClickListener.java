/*
 * Finishes the CVAutoVoiceSetActivity passed to the constructor when any dialog button is clicked,
 * ignoring both the dialog and the button index.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class AutoVoiceFinishClickListener implements DialogInterface.OnClickListener	{

    private CVAutoVoiceSetActivity m_Activity;

    AutoVoiceFinishClickListener(final CVAutoVoiceSetActivity activity)
    {
        m_Activity = activity;
    }

	public final void onClick(DialogInterface dialog, int which)	{
        m_Activity.finish();
	}

}
