package com.dradenix.mjweathe;

import android.widget.SeekBar;

final class ColorSeekBarTrackListener implements SeekBar.OnSeekBarChangeListener
{
  private CChangeColorActivity activity;
  
  ColorSeekBarTrackListener(CChangeColorActivity paramCChangeColorActivity)
  {
    this.activity = paramCChangeColorActivity;
  }
  
  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    this.activity.updatePreview();
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }
  
  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
