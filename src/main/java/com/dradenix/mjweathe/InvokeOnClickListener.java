package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class InvokeOnClickListener implements DialogInterface.OnClickListener
{
  private DialogHolder host;
  
  InvokeOnClickListener(DialogHolder paramDialogHolder)
  {
    this.host = paramDialogHolder;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DialogHolder localDialogHolder = this.host;
    RequestInvoker localRequestInvoker = localDialogHolder.invoker;
    localRequestInvoker.invoke();
  }
}
