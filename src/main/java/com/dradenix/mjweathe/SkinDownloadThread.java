package com.dradenix.mjweathe;

import android.os.Message;

public final class SkinDownloadThread extends Thread
{
  private COSDSkinDetailActivity activity;
  private boolean cancelled = false;
  
  SkinDownloadThread(COSDSkinDetailActivity paramCOSDSkinDetailActivity)
  {
    super("DownloadSkinThread");
    this.activity = paramCOSDSkinDetailActivity;
  }
  
  public final void cancel()
  {
    this.cancelled = true;
  }
  
  @Override
  public final void run()
  {
    String str1 = "http://skins.example/skin/SkinDownload?SkinID=" + this.activity.skinInfo.getSkinId();
    COSDSkinDetailActivity localCOSDSkinDetailActivity = this.activity;
    if (localCOSDSkinDetailActivity.downloadSkin2(str1, localCOSDSkinDetailActivity))
    {
      if (!this.cancelled)
      {
        Message localMessage = localCOSDSkinDetailActivity.handler.obtainMessage(301);
        localCOSDSkinDetailActivity.handler.sendMessage(localMessage);
      }
    }
    else if (!this.cancelled)
    {
      FileUtils.deleteFile(localCOSDSkinDetailActivity.zipPath);
      Message localMessage = localCOSDSkinDetailActivity.handler.obtainMessage(302);
      localCOSDSkinDetailActivity.handler.sendMessage(localMessage);
    }
  }
}
