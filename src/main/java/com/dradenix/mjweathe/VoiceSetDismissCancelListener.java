/*
 * Cancel listener built with a CVAutoVoiceSetActivity; on cancel it dismisses the dialog and does
 * nothing else.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class VoiceSetDismissCancelListener implements DialogInterface.OnCancelListener
{
  private CVAutoVoiceSetActivity host;
  
  VoiceSetDismissCancelListener(CVAutoVoiceSetActivity activity)
  {
    this.host = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
  }
}
