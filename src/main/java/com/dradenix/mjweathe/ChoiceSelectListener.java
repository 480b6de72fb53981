/*
 * Records which list item was tapped in activity.choiceIndex; it neither dismisses the dialog nor
 * acts on the choice.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener
{
	private CCustomLoaderActivity activity;
	
	ChoiceSelectListener(CCustomLoaderActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.choiceIndex = which;
    }
}
