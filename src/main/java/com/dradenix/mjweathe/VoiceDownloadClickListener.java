/*
 * Dialog button handler that starts a VoiceDownloader for the voice zip, passing the activity, the
 * download address and the local file name mjVolice.zip.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class VoiceDownloadClickListener implements DialogInterface.OnClickListener
{
  private CVAutoVoiceSetActivity host;
  
  VoiceDownloadClickListener(CVAutoVoiceSetActivity activity)
  {
    this.host = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new VoiceDownloader(this.host, "http://voice.example/android/mjVolice.zip", "mjVolice.zip").start();
  }
}
