/*
 * Downloads a voice data file, with dialogs around the download. start decides once whether a WAP
 * proxy is needed, then either shows the storage notice or starts a DownloadThread that works with
 * this object. The UI side runs through the DownloadHandler created in the constructor. showDialog
 * maps ids 1 to 5 to a cancelable horizontal progress bar, the storage notice, a non-cancelable
 * unzip spinner, the download-failed notice and the unzip-failed notice.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import org.apache.http.client.HttpClient;

public final class VoiceDownloader
{
  ProgressDialog progressDialog;
  DownloadThread downloadTask;
  Handler threadHandler;
  HttpClient httpClient;
  boolean useProxy;
  public String tempDirectory;
  Handler uiHandler;
  private Context context;
  String url;
  String fileName;

  
  public VoiceDownloader(Context context, String url, String fileName)
  {
    // start can only set this to true, so a later start on the same object keeps the proxy choice.
    this.useProxy = false;
    this.tempDirectory = Environment.getExternalStorageDirectory().getPath() + "/moji/tempdata/";
    this.uiHandler = new DownloadHandler(this);
    this.context = context;
    this.url = url;
    this.fileName = fileName;
  }
  
  public final void start()
  {
    String apnName = AppUtils.getApnName();
    // The proxy is used only with one of the three WAP APN names and never on Wi-Fi; a null APN
    // name matches none of them.
    if ((("cmwap".equals(apnName)) || ("uniwap".equals(apnName)) || ("3gwap".equals(apnName))) && (!AppUtils.isWifi(this.context)))
    {
      this.useProxy = true;
    }
    // Any state other than MEDIA_MOUNTED, read-only included, shows dialog 2, and no thread is
    // started.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      showDialog(2);
    }
    else
    {
      this.downloadTask = new DownloadThread(this);
      this.downloadTask.start();
    }
  }
  
  public final void showDialog(int id)
  {
    switch (id)
    {
    case 1:
      // Ids 1 and 3 each build a new ProgressDialog into the same field, so the field holds
      // whichever was shown last.
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog.setTitle(R.string.dialog_title);
      this.progressDialog.setMessage("正在下载请稍后...");
      this.progressDialog.setMax(100);
      this.progressDialog.setIndeterminate(false);
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new CancelDownloadCancelListener(this));
      this.progressDialog.setButton("取消下载", new CancelDownloadClickListener(this));
      this.progressDialog.show();
      break;
    case 2:
      new AlertDialog.Builder(this.context).setTitle(R.string.dialog_title).setIcon(R.drawable.alert_dialog_icon).setMessage(R.string.skin_external_storage_not_available)
          .setPositiveButton(R.string.ok, new DialogDismissClickListener(this)).setOnCancelListener(new DialogDismissCancelListener(this)).show();
      break;
    case 3:
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.progressDialog.setTitle(R.string.voice_unzip_title);
      this.progressDialog.setIndeterminate(false);
      // The back key cannot close it; code must dismiss progressDialog.
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
      break;
    case 4:
      new AlertDialog.Builder(this.context).setTitle(R.string.dialog_title).setIcon(R.drawable.alert_dialog_icon).setMessage(R.string.voice_download_failed)
          .setPositiveButton(R.string.ok, new DismissAndCancelClickListener(this)).setOnCancelListener(new CancelMessageCancelListener(this)).show();
      break;
    case 5:
      new AlertDialog.Builder(this.context).setTitle(R.string.dialog_title).setIcon(R.drawable.alert_dialog_icon).setMessage(R.string.voice_unzip_failed)
          .setPositiveButton(R.string.ok, new ClearTempDataClickListener(this)).show();
      break;
    default:
      break;
    }
  }
  
}
