package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener
{
  private CVAutoVoiceSetActivity host;
  
  DismissOnCancelListener2(CVAutoVoiceSetActivity activity)
  {
    this.host = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
  }
}
