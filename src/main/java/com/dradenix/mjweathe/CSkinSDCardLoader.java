/*
 * Lets the user browse skin folders on the SD card, preview each one, and turn a chosen skin's
 * digit images into ready-sized PNGs for the 4x1 and 4x2 widgets. onCreate builds the skin list
 * and shows the first entry through refreshPreview. Button listeners and a handler receive this
 * activity and work on its shared fields skinDirs, selectedIndex and prefs. exportSkinImages loads
 * the skin's configuration, draws each digit 0–9 into a widget-sized bitmap, and saves it to the
 * app's private files.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CSkinSDCardLoader extends Activity {
	/**
	 * Skin entries shown by the browser. Index 0 is always the "ORG" placeholder, followed by
	 * subdirectory names of the skin root.
	 */
	List skinDirs = null;

	/**
	 * Stays -1 until onCreate finds entries. Because listSkinDirs always adds "ORG", onCreate
	 * always sets it to 0.
	 */
	int selectedIndex = -1;

	WidgetPrefs prefs = null;

	/**
	 * Assigned in onCreateDialog, so it is null until that dialog has been created.
	 */
	ProgressDialog progressDialog = null;


	/**
	 * Created last in onCreate, after the views and listeners exist.
	 */
	Handler handler = null;

	/**
	 * Returns a decoded bitmap for one digit. When reading a skin, it tries n<digit>.png, then
	 * nw<digit>.png, and finally falls back to the built-in n0 drawable, whatever the digit.
	 */
	private static Bitmap loadSkinBitmap(Context context, boolean useDefault, String skinName,
			int digit) {
		Bitmap retVal = null;

		// When useDefault is true the built-in digit n<k> is loaded, as the widgets draw it.
		if (!useDefault) {
			retVal = BitmapFactory
					.decodeFile("//sdcard//moji//" + skinName + "//n" + digit + ".png");
			// A missing or undecodable file yields null, which moves on to the next candidate.
			if (null == retVal) {
				retVal = BitmapFactory.decodeFile("//sdcard//moji//" + skinName + "//nw" + digit + ".png");
			}
			if (retVal == null) {
				retVal = BitmapFactory.decodeStream(context.getResources().openRawResource(
						R.drawable.n0));
			}
		} else {
			retVal = BitmapFactory.decodeStream(context.getResources().openRawResource(
					CMojiWidget4x1.digitResource(digit, 0)));
		}
		return retVal;
	}

	/**
	 * Returns "ORG" followed by each non-file entry under path. If the listing throws, for example
	 * because File.list() returns null for a missing directory, only the entries gathered so far
	 * are returned.
	 */
	private static List listSkinDirs(String path) {
		List nameSets = new ArrayList();
		nameSets.add("ORG");
		try {
			String[] fileArrays = new File(path).list();
			for (String name : fileArrays) {
				String fullPath = path + "/" + name;
				File file = new File(fullPath);
				// Anything that is not a plain file is kept, so the .nomedia marker file created
				// in onCreate never shows up as a skin.
				if (!file.isFile()) {
					nameSets.add(name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nameSets;
	}

	/**
	 * Redraws the preview image and text fields for skinDirs[selectedIndex]. It assumes
	 * setContentView has already run and that selectedIndex is a valid index.
	 */
	final void refreshPreview() {
		ImageView previewView = (ImageView) findViewById(R.id.cskin_sel_imgview_previewer_id);

		TextView currMarkView = (TextView) findViewById(R.id.cskin_sel_currmark_id);
		TextView skinNameView = (TextView) findViewById(R.id.cskin_sel_skinname_id);
		TextView skinDescView = (TextView) findViewById(R.id.cskin_sel_skindesc);
		TextView skinCountView = (TextView) findViewById(R.id.cskin_sel_skincount);

		// Entry 0 is the "ORG" placeholder, so it shows the bundled preview image and no parsed
		// details.
		if (selectedIndex == 0) {
			previewView.setImageResource(R.drawable.sel_preview_img_default);
			currMarkView.setText("默认官方皮肤");
			skinNameView.setText("");
			skinDescView.setText("");

			// For example, with 3 entries and index 0 the text reports 3 skins and position 1.
			skinCountView.setText("共有皮肤" + skinDirs.size() + "个" + ",当前是第" + (selectedIndex + 1) + "个.");
		} else {
			previewView.setImageURI(Uri.parse("/sdcard/moji/" + skinDirs.get(selectedIndex)
					+ "/preview.jpg"));

			SkinConfigParser configParser = new SkinConfigParser();
			// If parsing fails, the parser's fields are still shown with whatever values they
			// hold.
			try {
				configParser.loadSkinFile((String) skinDirs.get(selectedIndex));
			} catch (Exception e) {
				e.printStackTrace();
			}

			currMarkView.setText("作者:" + configParser.skinName);
			// Skins with a version below 2 get an extra note appended to the name line.
			if (configParser.skinVersion < 2) {
				skinNameView.setText("名称:" + configParser.skinId + "\n(该皮肤是旧版皮肤，若显示异常请下载其最新的版本)");
			} else {
				skinNameView.setText("名称:" + configParser.skinId);
			}
			skinDescView.setText("描述:" + configParser.skinAuthor);
			skinCountView.setText("共有皮肤" + skinDirs.size() + "个" + ",当前是第" + (selectedIndex + 1) + "个.");
		}
	}

	/**
	 * Writes the bitmap as a PNG into the app's private files directory, opened world-readable,
	 * under the given file name.
	 */
	private static void saveBitmapToPng(Context context, String filename, Bitmap bitmap) {		
		Log.d("********widget4x1*********", "saveMyBitmap save to png file , name = " + filename);

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = context.openFileOutput(filename,Context.MODE_WORLD_READABLE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

		try {
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws the bitmap at the entry's position, scaling it with bitmap filtering when its size
	 * differs from the entry's size.
	 */
	private static void drawScaled(Bitmap bitmapSrc, SkinConfig minuteItem, Canvas canvas,
			PaintFlagsDrawFilter filterOn, PaintFlagsDrawFilter filterOff) {
		if (bitmapSrc.getWidth() == minuteItem.width
				&& bitmapSrc.getHeight() == minuteItem.height) {
			canvas.drawBitmap(bitmapSrc, minuteItem.x, minuteItem.y, null);
		} else {
			// Example: a 40x60 source drawn into a 20x30 entry scales by 0.5 on both axes. The
			// translate is applied after the scale, so the x/y offset itself is not scaled.
			Matrix matrix = new Matrix();
			float scaleWidth = (float) minuteItem.width / bitmapSrc.getWidth();
			float scaleHeight = (float) minuteItem.height / bitmapSrc.getHeight();
			matrix.postScale(scaleWidth, scaleHeight);

			matrix.postTranslate(minuteItem.x, minuteItem.y);

			// Filtering is switched on only for this scaled draw, then removed so that later
			// unscaled draws stay unfiltered.
			canvas.setDrawFilter(filterOn);
			canvas.drawBitmap(bitmapSrc, matrix, null);
			canvas.setDrawFilter(filterOff);
		}
	}

	/**
	 * Renders digits 0–9 for the 4x1 and 4x2 minute-units slots and saves them as
	 * <skin>n41_<d>.png and <skin>n42_<d>.png. It returns true only if both passes finish without
	 * an exception.
	 */
	final boolean exportSkinImages(String skinName) {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// The size key always puts the short side first: an 800x480 display gives "480*800".
		String sizeText = "";
		if (screenWidth > screenHeight)
			sizeText = "" + screenHeight + "*" + screenWidth;
		else
			sizeText = "" + screenWidth + "*" + screenHeight;

		boolean isExported = false;

		ScreenResolution resolution = PageSlideRenderer.resolveScreenResolution(screenWidth, screenHeight);
		SkinConfigParser configParser = new SkinConfigParser();

		try {
			// The configuration must be loaded before findScreen can return display settings.
			configParser.loadSkin(this, skinName, sizeText);
			DisplaySettings settings = configParser.findScreen(
					PageSlideRenderer.resolveScreenResolution(screenWidth, screenHeight), ScreenType.ST_4x1);
			Bitmap targetBitmap = null;
			PaintFlagsDrawFilter filterOn = new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG);
			PaintFlagsDrawFilter filterOff = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG,
					0);
			// If the 4x1 layout has no minute-units entry, the 4x1 pass is skipped entirely.
			SkinConfig minuteItem = settings.findEntry(ComponentType.CT_TIME_MINUTE_UNITS);
			if (minuteItem != null) {
				Log.d("tempDrawInfo", "x = " + minuteItem.x + ", w = " + minuteItem.width
						+ "y = " + minuteItem.y + ", h = " + minuteItem.height);
				// The output canvas size depends on the resolution ordinal: 0 and 5 give 240x75, 1
				// gives 320x100, and 2 and 3 give 480x150.
				if (resolution.ordinal() == 0) {
					targetBitmap = Bitmap.createBitmap(240, 75,
							android.graphics.Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 1) {
					targetBitmap = Bitmap.createBitmap(320, 100,
							android.graphics.Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 2 || resolution.ordinal() == 3) {
					targetBitmap = Bitmap.createBitmap(480, 150,
							android.graphics.Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 5) {
					targetBitmap = Bitmap.createBitmap(240, 75,
							android.graphics.Bitmap.Config.ARGB_8888);
				}

				Canvas canvas = new Canvas(targetBitmap);
				// The bitmap and canvas are reused for all ten digits. They are cleared to fully
				// transparent each time so the previous digit does not show through.
				for (int digit = 0; digit < 10; digit++) {
					targetBitmap.eraseColor(Color.argb(0, 0, 0, 0));
					Bitmap bitmapSrc = loadSkinBitmap(this, settings.showHeader, skinName, digit);
					drawScaled(bitmapSrc, minuteItem, canvas, filterOn, filterOff);
					// This save/restore pair leaves the canvas state exactly as it was.
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();

					// For a skin named "abc", digit 3 is saved as "abcn41_3.png".
					saveBitmapToPng(this,skinName + "n41_" + digit + ".png",
							targetBitmap);

					// Each source bitmap is freed right after use, so only one decoded digit is
					// held at a time.
					bitmapSrc.recycle();
				}
			}

			// The 4x1 bitmap is recycled before targetBitmap is reassigned for the 4x2 pass.
			if (targetBitmap != null) {
				targetBitmap.recycle();
			}

			// The 4x2 pass still loads the digit images with the 4x1 settings.
			minuteItem = configParser.findScreen(
					PageSlideRenderer.resolveScreenResolution(screenWidth, screenHeight), ScreenType.ST_4x2)
					.findEntry(ComponentType.CT_TIME_MINUTE_UNITS);
			if (minuteItem != null) {
				Log.d("tempDrawInfo", "x = " + minuteItem.x + ", w = " + minuteItem.width
						+ ", y = " + minuteItem.y + ", h = " + minuteItem.height);
				// The 4x2 sizes differ per ordinal, for example 480x324 for ordinal 2 and 480x342
				// for ordinal 3.
				if (resolution.ordinal() == 0) {
					targetBitmap = Bitmap.createBitmap(240, 137,
							Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 1) {
					targetBitmap = Bitmap.createBitmap(320, 198,
							Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 2) {
					targetBitmap = Bitmap.createBitmap(480, 324,
							Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 3) {
					targetBitmap = Bitmap.createBitmap(480, 342,
							Bitmap.Config.ARGB_8888);
				} else if (resolution.ordinal() == 5) {
					targetBitmap = Bitmap.createBitmap(240, 160,
							Bitmap.Config.ARGB_8888);
				} else {
					targetBitmap = null;
				}
				
				Canvas canvas = new Canvas(targetBitmap);
				for (int digit = 0; digit < 10; digit++) {
					targetBitmap.eraseColor(Color.argb(0, 0, 0, 0));
					Bitmap bitmapSrc = loadSkinBitmap(this, settings.showHeader, skinName, digit);
					drawScaled(bitmapSrc, minuteItem, canvas, filterOn, filterOff);
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();

					// For a skin named "abc", digit 3 is saved as "abcn42_3.png".
					saveBitmapToPng(this,skinName + "n42_" + digit + ".png",
							targetBitmap);
					
					bitmapSrc.recycle();
				}
				targetBitmap.recycle();
			}

			// This is reached only if neither pass threw an exception.
			isExported = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Parsed screens are cleared on both success and failure.
		configParser.clearScreens();

		return isExported;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		prefs = new WidgetPrefs(getSharedPreferences(
				WeatherInfoConfig.infoKey,
				Context.MODE_PRIVATE));

		// The launch counter is incremented on every creation of this activity, including
		// re-creation.
		prefs.setLaunchCount(prefs.getLaunchCount() + 1);

		{
			// Ask the user to place a widget manually when neither widget is in use.
			if (!prefs.isWidget4x1Enabled() && !prefs.isWidget4x2Enabled()) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.dialog_note)
						.setMessage(
								"检测到您没有使用墨迹天气桌面插件，请您手动放置。具体方法如下：\n"
										+ "回到桌面，并且在桌面空白处长按1秒以上（或者按下HOME键，选择添加），在出现的菜单选择' 添加小部件'（部分HTC手机可能不是这个名字），在出现的列表里面选择‘墨迹天气4x1’或者‘墨迹天气4x2’，"
										+ "桌面一般是4x4的网格大小，如果出现桌面没有空余位置的提示，请您手动移动或者删除现有的桌面插件或图标。")
						.setPositiveButton(R.string.dialog_ok, new SdCardNoopClickListener(this))
						.create().show();
			}
		}
		
		// Makes sure the skin root exists and contains a .nomedia marker. Any failure is only
		// logged.
		try{
			File rootDir = new File("/sdcard/moji");
			if(!rootDir.exists()){
				rootDir.mkdirs();
			}
			File nomediaFileTag = new File("/sdcard/moji/.nomedia");
			if(!nomediaFileTag.exists()){
				nomediaFileTag.createNewFile();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Listing runs after the directory setup, so the root normally exists by this point.
		skinDirs = listSkinDirs("/sdcard/moji");

		Iterator iterDirs = skinDirs.iterator();
		while (iterDirs.hasNext()) {
			Log.d("CSkinSDCardLoader", "found dir " + iterDirs.next());
		}

		setContentView(R.layout.cskin_sdcard_loader);

		// This is always true, because listSkinDirs always includes "ORG".
		if (skinDirs.size() > 0) {
			selectedIndex = 0;
			refreshPreview();
		}

		Button previousSkinBtn = (Button) findViewById(R.id.crack_button_build_imgs_id);
		Button nextSkinBtn = (Button) findViewById(R.id.optimize_button_id);
		Button newSkinRefreshBtn = (Button) findViewById(R.id.cskin_new_skin_refresh_id);
		Button newSkinDeleteBtn = (Button) findViewById(R.id.cskin_new_skin_delete_id);
		
		// Each listener receives this activity so it can act on skinDirs and selectedIndex.
		newSkinRefreshBtn.setOnClickListener(new SkinRefreshClickListener(this));
		newSkinDeleteBtn.setOnClickListener(new SkinDeleteClickListener(this));
		
		previousSkinBtn.setOnClickListener(new PreviousSkinListener(this));
		nextSkinBtn.setOnClickListener(new NextSkinListener(this));
		

		TextView skinCountView = (TextView) findViewById(R.id.cskin_sel_skincount);
		// This repeats the count text that refreshPreview already set, using the same format.
		skinCountView.setText("共有皮肤" + skinDirs.size() + "个" + ",当前是第" + (selectedIndex + 1) + "个.");

		this.handler = new SkinSDCardLoaderHandler(this);
	}

	/**
	 * The id is ignored, so every dialog request builds a new cancelable, indeterminate progress
	 * dialog and stores it in progressDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候,正在执行优化...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
}
