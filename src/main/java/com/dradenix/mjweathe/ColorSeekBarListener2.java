package com.dradenix.mjweathe;

import android.widget.SeekBar;

final class ColorSeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
  private CChangeColorActivity activity;
  
  ColorSeekBarListener2(CChangeColorActivity paramCChangeColorActivity)
  {
    this.activity = paramCChangeColorActivity;
  }
  
  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    CChangeColorActivity localCChangeColorActivity = this.activity;
    localCChangeColorActivity.updatePreview();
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
