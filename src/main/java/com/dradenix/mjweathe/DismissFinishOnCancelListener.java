/*
 * When the dialog is cancelled, for example with the back key, dismisses it and finishes
 * CVAutoVoiceSetActivity.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class DismissFinishOnCancelListener implements DialogInterface.OnCancelListener
{
  private CVAutoVoiceSetActivity host;
  
  DismissFinishOnCancelListener(CVAutoVoiceSetActivity activity)
  {
    this.host = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    this.host.finish();
  }
}
