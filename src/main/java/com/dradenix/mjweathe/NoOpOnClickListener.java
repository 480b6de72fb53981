package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class NoOpOnClickListener implements DialogInterface.OnClickListener
{
  private DialogHolder host;
  
  NoOpOnClickListener(DialogHolder paramDialogHolder)
  {
    this.host = paramDialogHolder;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
