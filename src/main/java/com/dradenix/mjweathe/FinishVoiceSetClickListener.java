/*
 * Dialog button handler that finishes CVAutoVoiceSetActivity; the dialog and the button index are
 * not used.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class FinishVoiceSetClickListener implements DialogInterface.OnClickListener
{
  private CVAutoVoiceSetActivity activity;
  
  FinishVoiceSetClickListener(CVAutoVoiceSetActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
