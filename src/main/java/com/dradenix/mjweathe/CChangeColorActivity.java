/*
 * Lets the user mix a colour with alpha, red, green and blue seek bars, and shows it as a rounded
 * bar drawn over a swatch image. updatePreview redraws the 250x37 preview bitmap from the current
 * bar positions. It stores the result in selectedColor when the header_text radio is checked,
 * otherwise in accentColor. Both colours start from the values held in CShareData. Picking,
 * applying, cancelling and resetting are handled by listener objects that receive this activity.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.io.IOException;
import java.io.InputStream;

public class CChangeColorActivity extends Activity {
	private boolean enabled = true;
	private int previewWidth = 300;
	Bitmap sourceBitmap = null;
	Bitmap previewBitmap = null;
	Bitmap swatchBitmap = null;
	WidgetPrefs prefs = null;
	
	int selectedColor = 0;
	int accentColor = 0;
	CShareData shareData = null;
	
	/**
	 * update the preview
	 */
	final void updatePreview() {
		try {
			SeekBar alphaBar = (SeekBar)this.findViewById(R.id.alpha);
			ImageView previewImage = (ImageView)this.findViewById(R.id.preview);
			SeekBar redBar = (SeekBar)this.findViewById(R.id.red);
			SeekBar greenBar = (SeekBar)this.findViewById(R.id.green);
			SeekBar blueBar = (SeekBar)this.findViewById(R.id.blue);
			
			Canvas canvas = new Canvas(previewBitmap);
			
			//first draw the swatch on the canvas
			canvas.drawBitmap(swatchBitmap, 0, 0, null);
			
			//then draw the color rectangle
			RectF rectf = new RectF(5, 5, 245, 32);
			Paint paint = new Paint();
			paint.setARGB(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
			canvas.drawRoundRect(rectf, 8, 8, paint);
			
			previewImage.setImageBitmap(previewBitmap);
			RadioButton selectedRadio = (RadioButton)this.findViewById(R.id.header_text);
			// The radio state decides which of the two colours the current bar positions
			// overwrite; the other keeps its last value.
			if(selectedRadio.isChecked()){
				selectedColor = paint.getColor();
			}else{
				accentColor = paint.getColor();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changecolor);
		RadioButton headerText = (RadioButton)this.findViewById(R.id.header_text);
		// Checked before the bars are filled, so the bars start from selectedColor and the first
		// updatePreview writes back into selectedColor.
		headerText.setChecked(true);
		headerText.setOnClickListener(new ColorResetClickListener(this));
		shareData = (CShareData)this.getApplicationContext();
		selectedColor = shareData.widgetColor;
		accentColor = shareData.accentColor;
		this.prefs = new WidgetPrefs(this.getSharedPreferences(
		WeatherInfoConfig.infoKey, 0));
				
		// create the preview bitmap once
		InputStream sourceStream = this.getResources().openRawResource(R.drawable.bottle);
		InputStream swatchStream = this.getResources().openRawResource(R.drawable.bottle_title_rect);
		this.sourceBitmap = BitmapFactory.decodeStream(sourceStream);
		// Allocated once and reused by every updatePreview call, which draws over its whole
		// content each time.
		this.previewBitmap = Bitmap.createBitmap(250, 37, Bitmap.Config.ARGB_8888);
		this.swatchBitmap = BitmapFactory.decodeStream(swatchStream);
		try {
			sourceStream.close();
			swatchStream.close();
		} catch (IOException e) {
		}
		// Replaces the decoded swatch with a mutable ARGB_8888 copy.
		this.swatchBitmap = this.swatchBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		SeekBar alphaBar = (SeekBar) this.findViewById(R.id.alpha);
		SeekBar redBar = (SeekBar) this.findViewById(R.id.red);
		SeekBar greenBar = (SeekBar) this.findViewById(R.id.green);
		SeekBar blueBar = (SeekBar) this.findViewById(R.id.blue);
		
		// Set before the listeners are attached, so these calls do not trigger
		// PreviewSeekBarListener; updatePreview is called explicitly at the end instead.
		alphaBar.setProgress(Color.alpha(selectedColor));
		redBar.setProgress(Color.red(selectedColor));
		greenBar.setProgress(Color.green(selectedColor));
		blueBar.setProgress(Color.blue(selectedColor));
		
		alphaBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
		redBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
		greenBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
		blueBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
		
		ImageView sampleImage = (ImageView) this.findViewById(R.id.pick_sample);
		sampleImage.setOnTouchListener(new ColorPickTouchListener(this));
		
		Button confirmButton = (Button) this.findViewById(R.id.apply_button);
		confirmButton.setOnClickListener(new ColorConfirmClickListener(this));
		Button cancelButton = (Button) this.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new FinishActivityOnClickListener(this));
		// update the preview.
		this.updatePreview();
	}
	
	@Override
	public void onDestroy()
	{
		// The catch covers a bitmap that was never created, for example when onCreate failed
		// before decoding.
		try {
			this.prefs = null;
			this.sourceBitmap.recycle();
			this.sourceBitmap = null;
			this.previewBitmap.recycle();
			this.previewBitmap = null;
			this.swatchBitmap.recycle();
			this.swatchBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
