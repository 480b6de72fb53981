/*
 * Lets the user pick a color by touching a palette image. The touch's x position is scaled to a
 * column of the source bitmap, the pixel on row 28 is sampled, and its red, green and blue values
 * are pushed into the seek bars. A rounded preview rectangle is then drawn over the swatch into
 * the preview bitmap with the current alpha. The resulting color is stored as selectedColor or
 * accentColor, depending on the header_text radio button, for ColorConfirmClickListener to save.
 */
package com.dradenix.mjweathe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

final class ColorPickTouchListener implements View.OnTouchListener
{
  private CChangeColorActivity activity;
  
  ColorPickTouchListener(CChangeColorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    try
    {
      ImageView sampleImage = (ImageView)this.activity.findViewById(R.id.pick_sample);
      // Map the touch position on the palette view to a column of the source bitmap
      int realX = (int)((float)this.activity.sourceBitmap.getWidth() / sampleImage.getWidth() * event.getX());
      Log.d("onTouch", " x=" + event.getX() + ",y=" + event.getY());
      Log.d("onTouch", " realX=" + realX + ",realY=28");
      // Touches left of or above the view are ignored and not consumed.
      if ((event.getX() < 0.0F) || (event.getY() < 0.0F))
      {
        return false;
      }
      // Row 28 is fixed, so only the horizontal position matters; a column past the bitmap's edge
      // throws and ends in the catch below.
      int pixel = this.activity.sourceBitmap.getPixel(realX, 28);

      SeekBar alphaBar = (SeekBar)this.activity.findViewById(R.id.alpha);
      ImageView previewImage = (ImageView)this.activity.findViewById(R.id.preview);
      SeekBar redBar = (SeekBar)this.activity.findViewById(R.id.red);
      SeekBar greenBar = (SeekBar)this.activity.findViewById(R.id.green);
      SeekBar blueBar = (SeekBar)this.activity.findViewById(R.id.blue);
      // An alpha below 15 is raised to 83 before the color is built, so the stored color's alpha
      // is never below 15.
      if (alphaBar.getProgress() < 15)
        alphaBar.setProgress(83);
      redBar.setProgress(Color.red(pixel));
      greenBar.setProgress(Color.green(pixel));
      blueBar.setProgress(Color.blue(pixel));

      Canvas canvas = new Canvas(this.activity.previewBitmap);
      // Drawing the swatch first covers the previous preview before the new rectangle goes on top.
      canvas.drawBitmap(this.activity.swatchBitmap, 0.0F, 0.0F, null);

      RectF rect = new RectF(5.0F, 5.0F, 245.0F, 32.0F);

      Paint paint = new Paint();
      // paint.getColor() below packs this alpha and RGB into one ARGB int.
      paint.setARGB(alphaBar.getProgress(), Color.red(pixel), Color.green(pixel), Color.blue(pixel));
      canvas.drawRoundRect(rect, 8.0F, 8.0F, paint);
      previewImage.setImageBitmap(this.activity.previewBitmap);

      RadioButton headerRadio = (RadioButton)this.activity.findViewById(R.id.header_text);
      if (headerRadio.isChecked())
        this.activity.selectedColor = paint.getColor();
      else
        this.activity.accentColor = paint.getColor();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The touch is consumed even when an exception was caught.
    return true;
  }
}
