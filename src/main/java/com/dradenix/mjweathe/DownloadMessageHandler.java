/*
 * Runs download jobs on the download thread's message loop, chosen by message code, and reports
 * each outcome to the downloader's uiHandler. Code 1 fetches the URL into tempDirectory +
 * fileName. For every chunk it posts 2 with the percent in arg1, then 3 on completion, 9 on a
 * non-200 reply or an error, or 12 after deleting the partial file when the thread was stopped.
 * Code 6 unzips the archive into tempDirectory and answers 8 or 10, while codes 4, 5 and 11 clean
 * up or quit the loop. Every path, flag and client is read from the downloader object that the
 * thread shares.
 */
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

	private DownloadThread thread;

	DownloadMessageHandler(DownloadThread thread) {
		this.thread = thread;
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
				// Creates the temp directory first so the FileOutputStream below has a parent
				// directory to write into.
				tempDir = new File(thread.downloader.tempDirectory);
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}

				try {
					// A new client is stored on the downloader for every request, replacing any
					// earlier one.
					thread.downloader.httpClient = new DefaultHttpClient();
					int contentLength = thread.getContentLength();
					int downloadedLength = 0;

					// Both branches set a 35000 ms connect and read timeout. The proxy branch also
					// routes through AppUtils.getProxy() and names an explicit target host for
					// execute.
					if (thread.downloader.useProxy) {
						proxy = new HttpHost("forum.weatherapp.example", 80, "http");
						thread.downloader.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 35000);
						thread.downloader.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 35000);
						thread.downloader.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppUtils.getProxy());
						resource = new HttpGet(thread.downloader.url);
						response = thread.downloader.httpClient.execute(proxy, resource);
					} else {
						thread.downloader.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 35000);
						thread.downloader.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 35000);
						resource = new HttpGet(thread.downloader.url);
						response = thread.downloader.httpClient.execute(resource);
					}

					if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						input = response.getEntity().getContent();
						// The path is a plain concatenation, so tempDirectory must end with a
						// separator for the file to land inside it.
						out = new FileOutputStream(thread.downloader.tempDirectory
								+ thread.downloader.fileName);
						// Reads up to 1 MiB per call, and progress is posted once per read.
						byte[] buffer = new byte[1048576];
						int len;

						while ((len = input.read(buffer)) != -1) {
							downloadedLength += len;
							out.write(buffer, 0, len);

							// The probe gives 0 when it fails and -1 without a length: the bar then stays at 0.
							int progress = contentLength > 0 ? (int) (downloadedLength * 100L / contentLength) : 0;
							// The percent uses a long multiply so large files do not overflow:
							// 1,048,576 of 2,000,000 bytes gives 104,857,600 / 2,000,000 = 52.
							Message message1 = thread.downloader.uiHandler
									.obtainMessage(2);
							message1.arg1 = progress;
							thread.downloader.uiHandler.sendMessage(message1);
						}

						// stopped is checked only after the loop, so a stopped download that still
						// read to the end sends no completion message.
						if (!thread.stopped) {
							thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(3));
						}

						out.close();
						input.close();
					} else {
						thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(9));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// When the thread was stopped, the exception counts as a cancel: the partial
					// archive is removed and 12 is reported instead of 9.
					if (thread.stopped) {
						thread.deleteArchive();
						thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(12));
					} else {
						thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(9));
					}
				}
				break;
			case 4:
				thread.deleteArchive();
				thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(12));
				// falls through: the looper is quit after deleting as well
			case 5:
				Looper.myLooper().quit();
				break;
			case 6:
				boolean result = thread.unzip(thread.downloader.tempDirectory
						+ thread.downloader.fileName, thread.downloader.tempDirectory);
				// The archive is removed only after a successful unzip, so after a failed one it
				// stays on disk.
				if (result) {
					thread.deleteArchive();
					thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(8));
				} else {
					thread.downloader.uiHandler.sendMessage(thread.downloader.uiHandler.obtainMessage(10));
				}
				break;
			case 11:
				thread.clearDirectory(thread.downloader.tempDirectory);
				// Ends the download thread's loop after clearing, so no later codes are handled.
				Looper.myLooper().quit();
				break;
			default:
				break;
		}
	}
}
