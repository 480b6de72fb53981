/*
 * Displays the image saved as temp.jpg in this app's files folder, in a window 95% wide and 85%
 * high. It closes as soon as it leaves the foreground.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class CScreenShotActivity extends Activity{
	private ImageView imageView;
	private Bitmap screenBitmap;
	private String tempPath = "/data/data/com.dradenix.mjweathe/files/temp.jpg";
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
		setContentView(R.layout.screenshot);
		
		Display get_display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int heightWin = (int) (get_display.getHeight() * 0.85);
		int widthWin = (int) (get_display.getWidth() * 0.95);
		lp.height = heightWin;
		lp.width = widthWin;
		getWindow().setAttributes(lp); 		
		
		imageView = (ImageView)findViewById(R.id.imgSrc);
		// If the file is missing or cannot be decoded, decodeFile returns null and the view keeps
		// its layout content.
		screenBitmap = BitmapFactory.decodeFile(getFileStreamPath("temp.jpg").getPath());
		if (screenBitmap != null) {
			imageView.setImageBitmap(screenBitmap);
		}
		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (screenBitmap != null) {
			if(!screenBitmap.isRecycled()) {
				screenBitmap.recycle();
				screenBitmap = null;
				
			}
		}
	}
	
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the preview never resumes; onDestroy then frees the bitmap.
		finish();
	}
}
