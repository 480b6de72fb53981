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
  Handler handler;
  HttpClient httpClient;
  boolean cancelled;
  public String tempDirectory;
  Handler messageHandler;
  private Context context;
  String url;
  String fileName;

  
  public VoiceDownloader(Context paramContext, String paramString1, String paramString2)
  {
    this.cancelled = false;
    String str = Environment.getExternalStorageDirectory().getPath() + "/moji/tempdata/";
    this.tempDirectory = str;
    DownloadHandler localDownloadHandler = new DownloadHandler(this);
    this.messageHandler = localDownloadHandler;
    this.context = paramContext;
    this.url = paramString1;
    this.fileName = paramString2;
  }
  
  public final void start()
  {
    String str1 = AppUtils.getApnName();
    boolean bool1 = AppUtils.isWifi(this.context);
    if ((("cmwap".equals(str1)) || ("uniwap".equals(str1)) || ("3gwap".equals(str1))) && (!bool1))
    {
      this.cancelled = true;
    }
    String str2 = Environment.getExternalStorageState();
    boolean bool = str2.equals("mounted");
    if (!bool)
    {
      showDialog(2);
    }
    else
    {
      DownloadThread localDownloadThread = new DownloadThread(this);
      this.downloadTask = localDownloadThread;
      this.downloadTask.start();
    }
  }
  
  public final void showDialog(int paramInt)
  {
    switch (paramInt)
    {
    case 1:
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setProgressStyle(1);
      this.progressDialog.setTitle(2131361812);
      this.progressDialog.setMessage("正在下载请稍后...");
      this.progressDialog.setMax(100);
      this.progressDialog.setIndeterminate(false);
      this.progressDialog.setCancelable(true);
      this.progressDialog.setOnCancelListener(new CancelDownloadCancelListener(this));
      this.progressDialog.setButton("取消下载", new CancelDownloadClickListener(this));
      this.progressDialog.show();
      break;
    case 2:
      new AlertDialog.Builder(this.context).setTitle(2131361812).setIcon(2130837558).setMessage(2131361990)
          .setPositiveButton(2131361797, new DialogDismissClickListener(this)).setOnCancelListener(new DialogDismissCancelListener(this)).show();
      break;
    case 3:
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setProgressStyle(0);
      this.progressDialog.setTitle(2131362053);
      this.progressDialog.setIndeterminate(false);
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
      break;
    case 4:
      new AlertDialog.Builder(this.context).setTitle(2131361812).setIcon(2130837558).setMessage(2131362054)
          .setPositiveButton(2131361797, new DismissAndCancelClickListener(this)).setOnCancelListener(new CancelMessageCancelListener(this)).show();
      break;
    case 5:
      new AlertDialog.Builder(this.context).setTitle(2131361812).setIcon(2130837558).setMessage(2131362055)
          .setPositiveButton(2131361797, new MessageSendClickListener(this)).show();
      break;
    default:
      break;
    }
  }
  
}
