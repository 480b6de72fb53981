/*
 * Dialog button handler that finishes the activity held by the DialogHolder, whichever button it
 * is attached to.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
  private DialogHolder host;
  
  FinishOnClickListener(DialogHolder holder)
  {
    this.host = holder;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.host.activity.finish();
  }
}
