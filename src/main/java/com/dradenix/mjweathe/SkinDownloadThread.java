/*
 * Downloads a skin on a background thread through the activity's downloadSkin and reports the
 * outcome to its handler. It sends message 301 on success, and message 302 on failure after
 * deleting the file at zipPath.
 */
package com.dradenix.mjweathe;

import android.os.Message;

public final class SkinDownloadThread extends Thread
{
  private COSDSkinDetailActivity activity;
  /**
   * Set by cancel; once it is true no message is sent, though the download itself is not stopped.
   */
  private boolean cancelled = false;
  
  SkinDownloadThread(COSDSkinDetailActivity activity)
  {
    super("DownloadSkinThread");
    this.activity = activity;
  }
  
  public final void cancel()
  {
    this.cancelled = true;
  }
  
  @Override
  public final void run()
  {
    // The request URL ends with the skin's id from skinInfo.
    String url = "http://skins.example/skin/SkinDownload?SkinID=" + this.activity.skinInfo.getSkinId();
    if (this.activity.downloadSkin(url, this.activity))
    {
      if (!this.cancelled)
      {
        Message msg = this.activity.handler.obtainMessage(301);
        this.activity.handler.sendMessage(msg);
      }
    }
    else if (!this.cancelled)
    {
      FileUtils.deleteFile(this.activity.zipPath);
      Message msg = this.activity.handler.obtainMessage(302);
      this.activity.handler.sendMessage(msg);
    }
  }
}
