package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
  private DialogHolder host;
  
  FinishOnClickListener(DialogHolder paramDialogHolder)
  {
    this.host = paramDialogHolder;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DialogHolder localDialogHolder = this.host;
    Activity localActivity = localDialogHolder.activity;
    localActivity.finish();
  }
}
