/*
 * Dialog button handler whose onClick has an empty body, so its button carries no action of its
 * own.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class NoOpOnClickListener implements DialogInterface.OnClickListener
{
  private DialogHolder host;
  
  NoOpOnClickListener(DialogHolder holder)
  {
    this.host = holder;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
