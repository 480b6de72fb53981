/*
 * Extracts a skin archive into targetDir on a background thread. It reports each entry's path with
 * message 0, success with 1 and any failure with -1 to the given handler. Each entry goes through
 * a name re-decoding and a containment check against targetDir, and is then either created as a
 * folder or copied byte for byte. The ZipFile is closed in finally, whether the run succeeded or
 * failed.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class MjaUnzipThread extends Thread {
	private CSkinInstallerActivity activity;
	private Handler handler = null;
	private String targetDir = "";
	private String zipPath = "";
	private String skinDirName = "";

	public MjaUnzipThread(CSkinInstallerActivity activity, Handler handler, String zipPath, String targetDir, String dirName) {
		this.activity = activity;
		this.handler = handler;
		this.zipPath = zipPath;
		this.targetDir = targetDir;
		// The stored folder name always starts with "skin".
		this.skinDirName = "skin" + dirName;
	}

	public final void run() {
		ZipFile zipFile = null;
		try {
			File zip = new File(this.zipPath);
			File targetFile = new File(this.targetDir);

			// If mkdirs cannot create the folder, writing the first file throws and the run ends
			// with message -1.
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}
			zipFile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> zipFiles = zipFile.entries();
			while (zipFiles.hasMoreElements()) {
				ZipEntry entry = zipFiles.nextElement();
				// The stream is opened before the checks below, so each skip path has to close it
				// itself.
				InputStream inputStream = zipFile.getInputStream(entry);

				// Example: targetDir /a/skin and entry images/x.png give /a/skin/images/x.png.
				String entryName = this.targetDir + File.separator + entry.getName();

				// Message 0 reports each entry's path before the name is decoded again, so it can
				// differ from the file that gets written.
				Message message = this.handler.obtainMessage(0);
				message.obj = entryName;
				this.handler.sendMessage(message);
				
				// Treats each char as one ISO-8859-1 byte and decodes those bytes as GB2312.
				entryName = new String(entryName.getBytes("8859_1"), "GB2312");

				File entryFile = new File(entryName);
				// Entries whose canonical path falls outside targetDir, such as "../x", are
				// skipped and not written.
				if (!isInsideTarget(entryFile)) {
					inputStream.close();
					continue;
				}
				// A folder entry, such as "images/", is made as a folder and has nothing to copy.
				if (entry.isDirectory()) {
					entryFile.mkdirs();
					inputStream.close();
					continue;
				}
				if (!entryFile.exists()) {
					File parent = entryFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					entryFile.createNewFile();
				}

				// FileOutputStream truncates an existing file, so extracting again overwrites
				// earlier content.
				OutputStream outputStream = new FileOutputStream(entryFile);
				// A new 1 MB buffer is made for each entry.
				byte[] buffer = new byte[1048576];
				for (int len = -1;;) {
					len = inputStream.read(buffer);
					// read gives -1 at end of stream; a result of 0 also ends the copy.
					if (len <= 0) {
						break;
					}
					outputStream.write(buffer, 0, len);
				}
				inputStream.close();
				outputStream.close();
			}
			// Message 1 goes out only after all entries; the first exception stops the loop and
			// sends -1.
			Message message = this.handler.obtainMessage(1);
			this.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = this.handler.obtainMessage(-1);
			this.handler.sendMessage(message);
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both paths are made canonical, so "." and ".." segments and symbolic links are resolved
	 * before comparing. Example: targetDir /a/skin and entry sub/../../b resolve to /a/b, which
	 * lacks the /a/skin/ prefix.
	 */
	private boolean isInsideTarget(File file) throws IOException {
		// The canonical form drops any trailing separator, which is why one is added again below.
		String base = new File(this.targetDir + File.separator).getCanonicalPath();
		// The trailing separator stops "/a/skin" from matching "/a/skin2/x".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// The target folder itself, /a/skin, does not start with /a/skin/, so it counts as
		// outside.
		return file.getCanonicalPath().startsWith(base);
	}
}
