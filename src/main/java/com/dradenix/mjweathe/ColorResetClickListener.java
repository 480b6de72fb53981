/*
 * On click, looks up the activity's resizer SeekBar by id, sets its progress back to 83 and
 * enables it again.
 */
package com.dradenix.mjweathe;

import android.view.View;
import android.widget.SeekBar;

final class ColorResetClickListener implements View.OnClickListener
{
	private CChangeColorActivity m_Activity;

	ColorResetClickListener(final CChangeColorActivity activity)
	{
		m_Activity = activity;
	}
	
	public void onClick(View view) 
	{
		SeekBar resizer = (SeekBar)m_Activity.findViewById(R.id.resizer);
		resizer.setProgress(83);
		resizer.setEnabled(true);
	}

}
