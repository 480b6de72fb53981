package com.dradenix.mjweathe;

import android.widget.SeekBar;

final class RedSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private CChangeColorActivity m_Activity;

	RedSeekBarListener(final CChangeColorActivity activity)
	{
		m_Activity = activity;
	}
	
	/**
	 * Refreshes the preview on every change, including programmatic ones, because fromUser is
	 * ignored.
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
