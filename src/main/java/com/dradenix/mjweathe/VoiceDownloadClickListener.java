package com.dradenix.mjweathe;

import android.content.DialogInterface;

final class VoiceDownloadClickListener implements DialogInterface.OnClickListener
{
  private CVAutoVoiceSetActivity host;
  
  VoiceDownloadClickListener(CVAutoVoiceSetActivity paramCVAutoVoiceSetActivity)
  {
    this.host = paramCVAutoVoiceSetActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String str1 = "http://voice.example/android/mjVolice.zip";
    String str2 = "mjVolice.zip";

    VoiceDownloader localVoiceDownloader = new VoiceDownloader(this.host, str1, str2);
    localVoiceDownloader.start();
  }
}
