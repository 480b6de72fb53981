package com.dradenix.mjweathe;

import android.graphics.Bitmap;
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
  
  ColorPickTouchListener(CChangeColorActivity paramCChangeColorActivity)
  {
    this.activity = paramCChangeColorActivity;
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    try
    {
      ImageView localImageView1 = (ImageView)this.activity.findViewById(2131492909);
      float f = paramMotionEvent.getX();
      // Map the touch position on the palette view to a column of the source bitmap
      int i = (int)((float)this.activity.sourceBitmap.getWidth() / localImageView1.getWidth() * f);
      Log.d("onTouch", " x=" + paramMotionEvent.getX() + ",y=" + paramMotionEvent.getY());
      Log.d("onTouch", " realX=" + i + ",realY=28");
      if ((paramMotionEvent.getX() < 0.0F) || (paramMotionEvent.getY() < 0.0F))
      {
        return false;
      }
      Bitmap localBitmap = this.activity.sourceBitmap;
      int j = localBitmap.getPixel(i, 28);

      SeekBar localSeekBar1 = (SeekBar)this.activity.findViewById(2131492910);
      ImageView localImageView = (ImageView)this.activity.findViewById(2131492908);
      SeekBar localSeekBar2 = (SeekBar)this.activity.findViewById(2131492911);
      SeekBar localSeekBar3 = (SeekBar)this.activity.findViewById(2131492913);
      SeekBar localSeekBar4 = (SeekBar)this.activity.findViewById(2131492915);
      if (localSeekBar1.getProgress() < 15)
        localSeekBar1.setProgress(83);
      localSeekBar2.setProgress(Color.red(j));
      localSeekBar3.setProgress(Color.green(j));
      localSeekBar4.setProgress(Color.blue(j));

      Canvas localCanvas = new Canvas(this.activity.previewBitmap);
      localCanvas.drawBitmap(this.activity.swatchBitmap, 0.0F, 0.0F, null);

      RectF localRectF = new RectF(5.0F, 5.0F, 245.0F, 32.0F);

      Paint localPaint = new Paint();
      localPaint.setARGB(localSeekBar1.getProgress(), Color.red(j), Color.green(j), Color.blue(j));
      localCanvas.drawRoundRect(localRectF, 8.0F, 8.0F, localPaint);
      localImageView.setImageBitmap(this.activity.previewBitmap);

      RadioButton localRadioButton = (RadioButton)this.activity.findViewById(2131492906);
      if (localRadioButton.isChecked())
        this.activity.selectedColor = localPaint.getColor();
      else
        this.activity.otherColor = localPaint.getColor();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return true;
  }
}
