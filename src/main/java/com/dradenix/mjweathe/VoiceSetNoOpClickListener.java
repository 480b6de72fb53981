/*
 * Dialog button handler for CVAutoVoiceSetActivity whose onClick has an empty body, so its button
 * carries no action of its own.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class VoiceSetNoOpClickListener implements DialogInterface.OnClickListener
{
  private CVAutoVoiceSetActivity activity;
  
  VoiceSetNoOpClickListener(CVAutoVoiceSetActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
