package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissFinishOnCancelListener implements DialogInterface.OnCancelListener
{
  private CVAutoVoiceSetActivity host;
  
  DismissFinishOnCancelListener(CVAutoVoiceSetActivity paramCVAutoVoiceSetActivity)
  {
    this.host = paramCVAutoVoiceSetActivity;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    paramDialogInterface.dismiss();
    CVAutoVoiceSetActivity localCVAutoVoiceSetActivity = this.host;
    localCVAutoVoiceSetActivity.finish();
  }
}
