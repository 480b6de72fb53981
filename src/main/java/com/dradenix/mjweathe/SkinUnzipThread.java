/*
 * Unpacks a downloaded skin archive for COSDSkinDetailActivity on a thread named "ZipFileThread"
 * and reports to its handler. On success it copies the cached preview image as logo.jpg into
 * parentDir, writes SkinInfo.txt into the unzip folder and sends 310. On failure it sends 311 with
 * the unzip path. cancel() only suppresses the info file and the messages; the unzip and the logo
 * copy still run.
 */
package com.dradenix.mjweathe;

import android.os.Message;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * 解析皮肤压缩包的线程
 * 
 */
public final class SkinUnzipThread extends Thread {
	private COSDSkinDetailActivity activity;
	private String zipFile;
	private String unzipPath;
	private boolean canceled;

	SkinUnzipThread(COSDSkinDetailActivity activity, String zipFile,
			String unzipPath) {
		super("ZipFileThread");
		this.activity = activity;
		this.unzipPath = unzipPath;
		this.zipFile = zipFile;
		this.canceled = false;
	}

	public void cancel() {
		this.canceled = true;
	}

	@Override
	public void run() {
		
		Log.d("COSDSkinDetailActivity", "CUnzipThread---m_zipFile="+zipFile+"  m_unzipPath=="+unzipPath);
		
		if (this.activity.unzipSkin(this.zipFile, this.unzipPath)) {
			// 将预览图片拷贝成为logo图片

			COSDSkinDetailActivity.copyFile(this.activity.imageCacheDir + "/"
					+ this.activity.skinInfo.getSkinId() + "_preview.jpg",
					this.activity.parentDir.toString() + "/logo.jpg");

			// Cancel is checked only after unzipping and copying, so a canceled run still leaves
			// the files on disk.
			if (!canceled) {
				// 将皮肤信息写入SkinInfo.txt
				COSDSkinInfo info = this.activity.skinInfo;
				// Lines are id, score, publish date, size, then the paths of the 4x1 and 4x2
				// banners, the order SkinInfoParser.loadSkinInfoFile reads them in. Name, author
				// and description come from the skin's setting.xml.
				String infoPath = this.unzipPath + "/SkinInfo.txt";
				try {
					// If a write throws, the catch only logs it, and 310 below is still sent even
					// though SkinInfo.txt may be partial or missing.
					FileWriter fileWriter = new FileWriter(infoPath);
					BufferedWriter writer = new BufferedWriter(fileWriter);
					writer.write(info.getSkinId());
					writer.newLine();
					writer.write(info.getScore());
					writer.newLine();
					writer.write(info.getPublishDate());
					writer.newLine();
					writer.write(info.getSizeText());
					writer.newLine();
					writer.write(info.getBanner4x1Path());
					writer.newLine();
					writer.write(info.getBanner4x2Path());
					writer.newLine();
					// writer.flush() is what pushes the buffered lines into the file. It runs
					// before fileWriter.close(), so the later writer.close() has nothing left to
					// write.
					fileWriter.flush();
					writer.flush();
					fileWriter.close();
					writer.close();
				} catch (Exception ex) {
					Log.e("COSDSkinDetailActivity", "file write error");
				}
				
				Message msg = this.activity.handler.obtainMessage(310);
				this.activity.handler.sendMessage(msg);
			}
			
		} else {
			if (!canceled) {
				// obj carries the unzip path so the handler knows which folder failed.
				Message msg = this.activity.handler.obtainMessage(311);
				msg.obj = this.unzipPath;
				this.activity.handler.sendMessage(msg);
			}
		}
	}
}
