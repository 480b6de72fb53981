package com.dradenix.mjweathe;

import android.widget.SeekBar;

final class GreenSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private CChangeColorActivity m_Activity;

	GreenSeekBarListener(final CChangeColorActivity activity)
	{
		m_Activity = activity;
	}
	
	/**
	 * Updates the preview on every progress change, whether or not it came from the user.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		m_Activity.updatePreview();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
