package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

final class DownloadMessageHandler extends Handler {

	private DownloadThread downloader;

	DownloadMessageHandler(DownloadThread thread) {
		downloader = thread;
	}

	@Override
	public final void handleMessage(Message msg) {
		HttpHost proxy;
		HttpGet resource;
		HttpResponse response;
		InputStream input;
		File tempDir;
		FileOutputStream out;

		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				tempDir = new File(downloader.task.tempDirectory);
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}

				try {
					downloader.task.httpClient = new DefaultHttpClient();
					int contentLength = downloader.getContentLength();
					int downloadedLength = 0;

					if (downloader.task.useProxy) {
						proxy = new HttpHost("forum.weatherapp.example", 80, "http");
						downloader.task.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 35000);
						downloader.task.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 35000);
						downloader.task.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());
						resource = new HttpGet(downloader.task.url);
						response = downloader.task.httpClient.execute(proxy, resource);
					} else {
						downloader.task.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 35000);
						downloader.task.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 35000);
						resource = new HttpGet(downloader.task.url);
						response = downloader.task.httpClient.execute(resource);
					}

					if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						input = response.getEntity().getContent();
						out = new FileOutputStream(downloader.task.tempDirectory
								+ downloader.task.fileName);
						byte[] buffer = new byte[1048576];
						int len;

						while ((len = input.read(buffer)) != -1) {
							downloadedLength += len;
							out.write(buffer, 0, len);

							// The probe gives 0 when it fails and -1 without a length: the bar then stays at 0.
							int progress = contentLength > 0 ? (int) (downloadedLength * 100L / contentLength) : 0;
							Message message1 = downloader.task.uiHandler
									.obtainMessage(2);
							message1.arg1 = progress;
							downloader.task.uiHandler.sendMessage(message1);
						}

						if (!downloader.stopped) {
							Message message1 = downloader.task.uiHandler
									.obtainMessage(3);
							downloader.task.uiHandler.sendMessage(message1);
						}

						out.close();
						input.close();
					} else {
						Message message1 = downloader.task.uiHandler
								.obtainMessage(9);
						downloader.task.uiHandler.sendMessage(message1);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (downloader.stopped) {
						downloader.deleteArchive();
						Message message1 = downloader.task.uiHandler
								.obtainMessage(12);
						downloader.task.uiHandler.sendMessage(message1);
					} else {
						Message message1 = downloader.task.uiHandler
								.obtainMessage(9);
						downloader.task.uiHandler.sendMessage(message1);
					}
				}
				break;
			case 4:
				downloader.deleteArchive();
				Message message = downloader.task.uiHandler
						.obtainMessage(12);
				downloader.task.uiHandler.sendMessage(message);
				// falls through: the looper is quit after deleting as well
			case 5:
				Looper.myLooper().quit();
				break;
			case 6:
				boolean result = downloader.unzip(downloader.task.tempDirectory
						+ downloader.task.fileName, downloader.task.tempDirectory);
				if (result) {
					downloader.deleteArchive();
					Message message2 = downloader.task.uiHandler
							.obtainMessage(8);
					downloader.task.uiHandler.sendMessage(message2);
				} else {
					Message message2 = downloader.task.uiHandler
							.obtainMessage(10);
					downloader.task.uiHandler.sendMessage(message2);
				}
				break;
			case 11:
				downloader.clearDirectory(downloader.task.tempDirectory);
				Looper.myLooper().quit();
				break;
			default:
				break;
		}
	}
}
