/*
 * Shows the about screen: a transparent window holding the about layout, with the workspace's
 * background cleared, and an image view showing the about drawable scaled by two ratios read from
 * resources. onDestroy recycles both the decoded bitmap and the scaled bitmap, so their pixel
 * memory is given back when the activity goes away.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**

 *	使用说明页
 */
public class AboutActivity extends Activity {
	
	private ImageView imageView;
    private Resources resources;
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Color 0 is fully transparent, so the window draws nothing behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.about);
		
		AboutWorkspace workspace = (AboutWorkspace) findViewById(R.id.workspace);
		workspace.setBackgroundColor(0);
        
		this.imageView = ((ImageView) findViewById(R.id.about_menu));
		this.resources = getResources();

        this.sourceBitmap = BitmapFactory.decodeStream(
        		getResources().openRawResource(R.drawable.about), null, new BitmapFactory.Options());
        
        Matrix matrix = new Matrix();
        // The two ratios are read as strings and parsed as floats. X and Y scale separately, so
        // the image's aspect can change.
        matrix.postScale(Float.parseFloat(this.resources.getString(R.dimen.about_ratio)), Float.parseFloat(this.resources.getString(R.dimen.about_ratio_y)));
        
        // The filter flag smooths the scaled pixels. For an immutable source and an identity
        // matrix, createBitmap can return the source itself, and the isRecycled checks in
        // onDestroy then keep the second recycle from running.
        this.scaledBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), matrix, true);
        this.imageView.setImageBitmap(this.scaledBitmap);
	
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Each bitmap is checked for null and for recycled state before it is recycled. The field
		// is then cleared, so nothing later holds a recycled bitmap.
		if(null != this.sourceBitmap && !this.sourceBitmap.isRecycled()) {
			this.sourceBitmap.recycle();
			this.sourceBitmap = null;
		}
		
		if(null != this.scaledBitmap && !this.scaledBitmap.isRecycled()) {
			this.scaledBitmap.recycle();
			this.scaledBitmap = null;
		}
	}
	
}
