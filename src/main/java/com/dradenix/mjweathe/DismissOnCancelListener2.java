package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener
{
  private CVAutoVoiceSetActivity host;
  
  DismissOnCancelListener2(CVAutoVoiceSetActivity paramCVAutoVoiceSetActivity)
  {
    this.host = paramCVAutoVoiceSetActivity;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    paramDialogInterface.dismiss();
  }
}
