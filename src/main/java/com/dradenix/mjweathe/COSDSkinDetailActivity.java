/*
 * Shows one online skin's details in a list and manages getting that skin onto the device.
 * onCreate takes the skin from the intent, derives the zip, temp and image-cache paths from its
 * ID, and checks whether a matching skin directory already exists. It then posts a message to
 * SkinDetailHandler to start the page. Worker threads call downloadSkin, unzipSkin, downloadImage
 * and loadComments, and these report back only through the shared handler using numeric message
 * codes. The dialogs opened by ID show that progress, and onDestroy cancels and interrupts
 * whichever threads were started.
 */
package com.dradenix.mjweathe;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.client.HttpClient;

public class COSDSkinDetailActivity extends ListActivity {

	/**
	 * Resolved once per instance; every path below is built on this root.
	 */
	private File externalStorageDir = Environment.getExternalStorageDirectory();
	/* 应用外部存储路径 */
	private String appDir = (externalStorageDir + "/moji");
	LayoutInflater inflater;
	CShareData shareData;
	/* 皮肤ZIP存放路径，下载临时存储目录、缓存目录 */
	String zipPath, tempDir, imageCacheDir, image1Path, image2Path,
			appDirPath;
	int screenHeight, screenWidth;
	WidgetPrefs prefs;
	private FileUtils fileManager;
	/**
	 * Filled by loadComments; it stays null until a load runs, and it may hold a server notice
	 * entry instead of real comments.
	 */
	List<COSDSkinInfo> comments;
	/**
	 * commentCount is the full list size; visibleCommentCount is the same number capped at 3.
	 */
	int commentCount, visibleCommentCount;
	LinearLayout footerLayout;
	boolean hasComments;
	/**
	 * While true, Back collapses the comment view instead of leaving the activity.
	 */
	boolean commentsShown;
	String skinPath;
	/**
	 * Set in onCreate from hasSkinDirectory, before the adapter is built.
	 */
	boolean isDownloaded;
	HttpClient httpClient;
	File parentDir;
	File image1File, image2File;
	SkinDetailAdapter adapter;
	Handler handler;
	ProgressDialog progressDialog;
	SkinDownloadThread downloadThread;
	CommentsLoader commentsLoader;
	/**
	 * One thread per preview slot; a non-null field marks that slot's download as started, and
	 * onDestroy stops it.
	 */
	OnlineImageDownloadThread image1Download, image2Download;
	SkinUnzipThread unzipThread;
	COSDSkinInfo skinInfo;

	/**
	 * Field initializers run before this body, so appDir is already built when the three paths are
	 * derived from it. The handler is created here, so it exists before onCreate posts to it.
	 */
	public COSDSkinDetailActivity() {
		appDirPath = appDir + "/";
		tempDir = appDirPath + "temp/";
		imageCacheDir = appDirPath + "imgCache/";
		handler = new SkinDetailHandler(this);
	}

	/**
	 * 显示两张预览图：本地已有时直接通知Handler，否则启动下载线程
	 */
	static void downloadPreviewImages(COSDSkinDetailActivity activity) {
		// For slot 1, a cached file is announced to the handler with message 306, carrying its
		// path and arg1 = 1. Otherwise a download starts unless one already has, so repeated calls
		// never start a second thread.
		if (activity.image1File != null && activity.image1File.exists()) {
			Message message = activity.handler.obtainMessage(306);
			message.obj = activity.image1Path;
			message.arg1 = 1;
			activity.handler.sendMessage(message);
		} else if (activity.image1Download == null) {
			String url = "http://c.weatherapp.example/download/skin"
					+ activity.skinInfo.getBanner4x1Path();
			activity.image1Download = new OnlineImageDownloadThread(activity, url,
					activity.image1Path, activity, 1);
			activity.image1Download.start();
		}
		// Slot 2 follows the same rule with arg1 = 2 and the 4x2 banner.
		if (activity.image2File != null && activity.image2File.exists()) {
			Message message = activity.handler.obtainMessage(306);
			message.obj = activity.image2Path;
			message.arg1 = 2;
			activity.handler.sendMessage(message);
		} else if (activity.image2Download == null) {
			String url = "http://c.weatherapp.example/download/skin"
					+ activity.skinInfo.getBanner4x2Path();
			activity.image2Download = new OnlineImageDownloadThread(activity, url,
					activity.image2Path, activity, 2);
			activity.image2Download.start();
		}
	}

	/**
	 * 是否存在某个皮肤目录
	 * 
	 * @param skinId
	 *            皮肤ID
	 * @return 存在：true，不存在：false
	 */
	private boolean hasSkinDirectory(String skinId) {
		boolean exists = false;
		List skinDirs = FileUtils.listSkinDirs(appDir);
		// Names are matched exactly with a "skin" prefix: skin ID "12" matches only the directory
		// "skin12", not "skin120".
		skinId = "skin" + skinId;
		Iterator i = skinDirs.iterator();
		String dirName;
		while (i.hasNext()) {
			dirName = (String) i.next();
			Log.d("COSDSkinListActivity", "found dir " + dirName);
			if (skinId.equals(dirName)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * 复制文件
	 * 
	 * @param sourcePath
	 *            源文件路径
	 * @param targetPath
	 *            目标文件路径
	 */
	static void copyFile(String sourcePath, String targetPath) {
		FileInputStream ins = null;
		FileOutputStream outs = null;
		try {
			File sourceFile = new File(sourcePath);
			ins = new FileInputStream(sourceFile);
			outs = new FileOutputStream(targetPath);
			byte[] content = new byte[10240];
			int length;
			// Copies in 10 KB chunks until read returns 0 or -1.
			while ((length = ins.read(content)) > 0) {
				outs.write(content, 0, length);
			}
		} catch (IOException ex) {
			Log.e("COSDSkinDownloadListActivity",
					"writeDataToFile:IOException-" + ex.toString());
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
				if (outs != null) {
					outs.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取皮肤的所有评论记录
	 * 
	 * @param url
	 *            皮肤详细信息的URL
	 * @return 成功：true，失败：false
	 */
	final boolean loadComments(String url) {
		boolean loaded = false;
		try {
			InputStream ins = AppUtils.openStream(url, this);
			if (ins != null) {
				SkinInfoParser parser = new SkinInfoParser();
				comments = parser.parseComments(ins);
				// A status code on the first entry means the server returned a notice rather than
				// comments, so this path returns false.
				if (comments != null
						&& (comments.get(0).getStatusCode() != null)) {
					Log.d("COSDSkinDetailActivity-getComments()", "提示码:"
							+ comments.get(0).getStatusCode()
							+ "  提示内容:"
							+ comments.get(0).getStatusMessage());
					return loaded;
				} else {
					if (comments == null) {
						return loaded;
					}
					commentCount = comments.size();
					visibleCommentCount = commentCount;
					if (commentCount == 0) {
						return loaded;
					} else {
						// Only the first three are shown at first: 5 comments give commentCount 5
						// and visibleCommentCount 3, while 2 comments give 2 and 2.
						if (commentCount > 3) {
							visibleCommentCount = 3;
						}
						loaded = true;
						return loaded;
					}
				}
			} else {
				return loaded;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return loaded;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.log(3, "COSDSkinDetailActivity", "---onCreate()---");
		super.onCreate(savedInstanceState);
		LinearLayout footerLayout;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView view = getListView();
		view.setBackgroundColor(Color.BLACK);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prefs = new WidgetPrefs(getSharedPreferences(
				WeatherInfoConfig.infoKey, MODE_PRIVATE));
		shareData = ((CShareData) getApplicationContext());
		screenWidth = shareData.screenWidth;
		screenHeight = shareData.screenHeight;
		fileManager = new FileUtils();
		// Every path derived below depends on this "detailInfo" extra being present.
		skinInfo = getIntent().getParcelableExtra("detailInfo");
		Log.d("-----SkinInfo-----", "ID:" + skinInfo.getSkinId() + "--Rating："
				+ skinInfo.getScore() + "--PublishTime："
				+ skinInfo.getPublishDate() + "--SkinSize："
				+ skinInfo.getSizeText());
		// For skin ID "12", zipPath is <appDir>/temp/12.zip and the previews are
		// <appDir>/imgCache/12_4x1.jpg and 12_4x2.jpg.
		zipPath = tempDir + skinInfo.getSkinId() + ".zip";
		image1Path = imageCacheDir + skinInfo.getSkinId()
				+ "_4x1.jpg";
		image2Path = imageCacheDir + skinInfo.getSkinId()
				+ "_4x2.jpg";

		/* 设置列表的空视图 */
		footerLayout = (LinearLayout) inflater.inflate(
				R.layout.skin_detail_footer_delegate, null);
		((ViewGroup) view.getParent()).addView(footerLayout);
		// The footer is added to the list's parent first so that it is part of the layout. It is
		// shown whenever the adapter has no rows.
		view.setEmptyView(footerLayout);
		view.setDividerHeight(0);
		view.setScrollbarFadingEnabled(true);
		// Computed before the adapter is built and before the start message is posted.
		isDownloaded = hasSkinDirectory(skinInfo.getSkinId());
		adapter = new SkinDetailAdapter(this);
		// Posting message 312 instead of acting directly defers the work until the handler
		// processes it, after onCreate returns.
		Message msg = handler.obtainMessage(312);
		handler.sendMessage(msg);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		// Dialog 307 is a determinate bar from 0 to 100, matching the percentages downloadSkin
		// sends. It cannot be dismissed with Back, only through the stop button's listener.
		case 307:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(R.string.main_tip_title);
			progressDialog.setMessage(getResources().getString(
					R.string.main_download_title));
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setButton(getResources().getString(
					R.string.skindetail_stop_downlaod),
					new SkinDetailConfirmListener(this));
			progressDialog.show();
			dialog = progressDialog;
			break;
		// Dialog 308 is an indeterminate spinner for unzipping with no button, so it stays until
		// code dismisses it.
		case 308:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.skindetail_unzip_title));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			dialog = progressDialog;
			break;
		}
		// Any other ID returns null.
		return dialog;
	}

	/**
	 * 返回键：commentsShown为true时只刷新列表，不退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.log(3, "COSDSkinDetailActivity", "---onKeyDown()---");
		boolean ret = false;
		System.gc();
		// Back while comments are shown is consumed here. Every other key, and Back otherwise,
		// falls through to the default handling.
		if (commentsShown && (keyCode == KeyEvent.KEYCODE_BACK)) {
			commentsShown = false;
			adapter.notifyDataSetChanged();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 退出Activity时停止后台线程
	 */
	@Override
	protected void onDestroy() {
		// Each started thread is cancelled and then interrupted. Threads that were never started
		// stay null and are skipped.
		if (downloadThread != null) {
			downloadThread.cancel();
			downloadThread.interrupt();
		}
		if (unzipThread != null) {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			unzipThread.cancel();
			unzipThread.interrupt();
		}
		if (image1Download != null) {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			image1Download.cancel();
			image1Download.interrupt();
		}
		if (image2Download != null) {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			image2Download.cancel();
			image2Download.interrupt();
		}
		if (commentsLoader != null) {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			// The comments loader is stopped through its cancelled field rather than a method.
			commentsLoader.cancelled = true;
			commentsLoader.interrupt();
		}
		super.onDestroy();
		return;
	}

	/**
	 * 解压皮肤包
	 * 
	 * @param originPath
	 *            皮肤包的路径
	 * @param targetDirPath
	 *            皮肤目标路径
	 * @return 成功为true，失败为false
	 */
	public final boolean unzipSkin(String originPath, String targetDirPath) {
		ZipFile zipFile = null;
		InputStream ins = null;
		FileOutputStream outs = null;
		Enumeration e;
		boolean unzipped = false;
		try {
			File originFile = new File(originPath);
			File targetDir = new File(targetDirPath);
			// mkdirs creates the whole chain, so the skin directory need not exist yet.
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}
			zipFile = new ZipFile(originFile);
			ZipEntry zipEntry;
			e = zipFile.entries();
			while (e.hasMoreElements()) {
				zipEntry = (ZipEntry) e.nextElement();
				ins = zipFile.getInputStream(zipEntry);
				String path = targetDirPath + File.separator
						+ zipEntry.getName();
				/* 将文件路径发送到Handler，在窗口中更新显示文件解压进度 */
				Message message = handler.obtainMessage(309);
				message.obj = path;
				handler.sendMessage(message);
				// The progress message already went out with the undecoded path. Here the string's
				// ISO-8859-1 bytes are reinterpreted as GB2312, so the file is created under that
				// decoding of the entry name.
				path = new String(path.getBytes("8859_1"), "GB2312");
				File targetFile = new File(path);
				// Every resolved path must stay inside the target directory. An entry such as
				// "../x" makes this throw; the catch then returns false, and entries already
				// written stay on disk.
				if (!isInsideDir(targetDir, targetFile)) {
					throw new IOException("Zip entry outside target dir: "
							+ zipEntry.getName());
				}
				/* 目录条目只建目录 */
				if (zipEntry.isDirectory()) {
					targetFile.mkdirs();
					continue;
				}
				// Parent folders are created on demand because an archive may list a file before,
				// or without, its directory entry.
				if (!targetFile.exists()) {
					parentDir = targetFile.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					targetFile.createNewFile();
				}
				// An existing file at that path is overwritten from the start.
				outs = new FileOutputStream(targetFile);
				byte[] content = new byte[512];
				int readBytes;
				while (true) {
					readBytes = ins.read(content);
					if (readBytes <= 0) {
						break;
					}
					outs.write(content, 0, readBytes);
				}
				// Each entry's streams are closed before the next entry is opened.
				outs.close();
				ins.close();
			}
			unzipped = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (outs != null) {
					outs.flush();
					outs.close();
				}
				if (ins != null) {
					ins.close();
				}
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return unzipped;
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
	 * prefix stops a sibling such as /moji/skin12x from passing as inside /moji/skin12, while the
	 * directory itself counts as inside.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath
				+ File.separator;
		return filePath.equals(dirPath) || filePath.startsWith(prefix);
	}

	/**
	 * 下载皮肤文件，保存到临时文件区中
	 * 
	 * @param url
	 *            皮肤下载地址的URL
	 * @return 成功为true，失败为false
	 */
	public final boolean downloadSkin(String url, Context context) {
		AppUtils.log(3, "COSDSkinDetailActivity", "---downloadSkin()---"
				+ "URL:" + url);
		InputStream ins = null;
		FileOutputStream outs = null;
		boolean downloaded = false;
		try {
			File tempDirFile = new File(tempDir);
			if (!tempDirFile.exists()) {
				tempDirFile.mkdir();
			}
			// An empty .nomedia marker in the app root keeps the Android media scanner from
			// indexing downloaded images.
			File noMediaFile = new File(appDirPath + ".nomedia");
			if (!noMediaFile.exists()) {
				noMediaFile.createNewFile();
			}
			// Any earlier zip for this skin is removed before the stream is opened, so if opening
			// fails no old archive remains at zipPath.
			FileUtils.deleteFile(zipPath);
			ins = AppUtils.openStream(url, context);
			int fileSize = skinInfo.getSize();
			// A null stream returns false without creating the zip file.
			if (ins != null) {
				outs = new FileOutputStream(zipPath);
				byte[] content = new byte[16384];
				int newPercentage;
				int readBytes;
				int percentage = 0;
				int totalSize = 0;

				/* 将从服务器端拿到的文件另存到SD卡对应的目录下，文件名根据皮肤ID确定 */
				while ((readBytes = ins.read(content)) != -1) {
					totalSize += readBytes;
					outs.write(content, 0, readBytes);

					/* 将当前下载百分比数发送到Handler，在下载窗口中更新显示下载进度 */
					newPercentage = fileSize > 0 ? totalSize * 100 / fileSize : 0;
					// A message goes out only when the whole percentage changes, so a chunk that
					// moves it by less than one percent sends nothing.
					if (percentage != newPercentage) {
						Message msg = handler.obtainMessage(304);
						msg.arg1 = newPercentage;
						handler.sendMessage(msg);
						percentage = newPercentage;
					}
				}
				// True means the stream reached its end; the byte count is never compared with the
				// expected size.
				downloaded = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (outs != null) {
					outs.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return downloaded;
	}

	/**
	 * 下载预览图片
	 * 
	 * @param url
	 *            下载链接
	 * @param localFilePath
	 *            从网络上下载下来的文件临时保存路径
	 * @return 成功：true，失败：false
	 */
	public final boolean downloadImage(String url, String localFilePath,
			Context context) {
		AppUtils.log(3, "COSDSkinDetailActivity", "---downloadImage()---");
		Log.i("downloadImage()-----", "url:" + url);
		InputStream ins = null;
		FileOutputStream outs = null;
		boolean downloaded = false;
		try {
			File tempDirFile = new File(tempDir);
			Log.d("COSDSkinDetailActivity","downloadImage():-mTempFilePath:"
					+ localFilePath);
			// Only the temp directory is created here. localFilePath may point elsewhere, such as
			// the image cache, whose directory must already exist for the output stream to open.
			if (!tempDirFile.exists()) {
				tempDirFile.mkdir();
			}
			// A null stream returns false and leaves no file.
			if ((ins = AppUtils.openStream(url, context)) != null) {
				outs = new FileOutputStream(localFilePath);
				byte[] content = new byte[8192];
				int readBytes;
				while ((readBytes = ins.read(content)) != -1) {
					outs.write(content, 0, readBytes);
				}
				downloaded = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			/* 下载中断时删除不完整的图片 */
			new File(localFilePath).delete();
		} finally {
			try {
				if (outs != null) {
					outs.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return downloaded;
	}
}
