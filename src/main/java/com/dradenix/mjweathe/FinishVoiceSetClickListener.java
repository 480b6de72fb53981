package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishVoiceSetClickListener implements DialogInterface.OnClickListener
{
  private CVAutoVoiceSetActivity activity;
  
  FinishVoiceSetClickListener(CVAutoVoiceSetActivity paramCVAutoVoiceSetActivity)
  {
    this.activity = paramCVAutoVoiceSetActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
