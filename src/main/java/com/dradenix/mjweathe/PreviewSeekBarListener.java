/*
 * Seek bar listener for the colour screen that refreshes the activity's preview on each move;
 * touch start and stop are ignored.
 */
package com.dradenix.mjweathe;

import android.widget.SeekBar;

final class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  private CChangeColorActivity activity;
  
  PreviewSeekBarListener(CChangeColorActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Updates the preview on every progress change, whether or not it came from the user.
   */
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // progress is not passed on, so updatePreview has to read the current value by itself.
    this.activity.updatePreview();
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }
  
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
