/*
 * Dialog button handler that calls invoke on the DialogHolder's invoker, whichever button was
 * pressed.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class InvokeOnClickListener implements DialogInterface.OnClickListener
{
  private DialogHolder host;
  
  InvokeOnClickListener(DialogHolder holder)
  {
    this.host = holder;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.host.invoker.invoke();
  }
}
