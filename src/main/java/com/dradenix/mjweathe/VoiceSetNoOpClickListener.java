package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class VoiceSetNoOpClickListener implements DialogInterface.OnClickListener
{
  private CVAutoVoiceSetActivity activity;
  
  VoiceSetNoOpClickListener(CVAutoVoiceSetActivity paramCVAutoVoiceSetActivity)
  {
    this.activity = paramCVAutoVoiceSetActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
