/*
 * Shows the current widget colour as a preview bar and offers buttons to pick from a sample image,
 * apply, cancel or open the colour editor. onCreate reads selectedColor and lastColor from
 * CShareData, loads the colour-bar and swatch bitmaps, wires listeners that receive this activity,
 * and draws the preview once. Unlike CChangeColorActivity, nothing here redraws the preview after
 * onCreate.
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
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CChangeColorSampleActivity extends Activity
{
  private boolean enabled= true;
  private int previewWidth= 300;

  Bitmap sourceBitmap= null;
  Bitmap previewBitmap= null;
  Bitmap swatchBitmap= null;
  WidgetPrefs prefs= null;

  int selectedColor= 0;
  private int lastColor= 0;
  CShareData shareData= null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    try
    {
      // The CalledFrom extra is only logged; a missing extras bundle or key leaves from null and
      // skips the log.
      Bundle extras= getIntent().getExtras();
      String from= null;
      if (extras != null)
      {
        from= extras.getString("CalledFrom");
      }
      if (from != null)
      {
        Log.d(getClass().getName(), "onCreate get from flag = " + from.toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    setContentView(R.layout.changesample);

    shareData= ((CShareData)getApplicationContext());
    this.selectedColor= shareData.widgetColor;
    // lastColor starts from the accent colour, not the widget colour.
    this.lastColor= shareData.accentColor;
    this.prefs= new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, 0));

    // The free_colorbar image is decoded here, and the preview itself is drawn from the swatch
    // only.
    InputStream sourceStream= getResources().openRawResource(R.drawable.free_colorbar);
    InputStream swatchStream= getResources().openRawResource(R.drawable.bottle_title_rect);
    this.sourceBitmap= BitmapFactory.decodeStream(sourceStream);
    this.previewBitmap= Bitmap.createBitmap(250, 37, Bitmap.Config.ARGB_8888);
    this.swatchBitmap= BitmapFactory.decodeStream(swatchStream);
    try
    {
      sourceStream.close();
      swatchStream.close();
    }
    catch (IOException e)
    {
    }
    this.swatchBitmap= this.swatchBitmap.copy(Bitmap.Config.ARGB_8888, true);

    ImageView sampleImage= (ImageView)findViewById(R.id.pick_sample);
    sampleImage.setOnTouchListener(new SampleColorPickTouchListener(this));

    Button confirmButton= (Button)findViewById(R.id.apply_button);
    confirmButton.setOnClickListener(new ApplyColorListener(this));
    Button cancelButton= (Button)findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new CloseSampleListener(this));

    Button changeButton= (Button)findViewById(R.id.change_color);
    changeButton.setOnClickListener(new OpenColorChangeListener(this));
    try
    {
      ImageView previewImage= (ImageView)findViewById(R.id.preview);

      // Same layout as CChangeColorActivity: swatch first, then a round rectangle inset 5 px
      // inside the 250x37 bitmap.
      Canvas canvas= new Canvas(this.previewBitmap);

      canvas.drawBitmap(this.swatchBitmap, 0, 0, null);

      RectF rectf= new RectF(5.0F, 5.0F, 245.0F, 32.0F);
      Paint paint= new Paint();
      paint.setARGB(Color.alpha(this.selectedColor), Color.red(this.selectedColor), 
        Color.green(this.selectedColor), Color.blue(this.selectedColor));
      canvas.drawRoundRect(rectf, 8.0F, 8.0F, paint);

      previewImage.setImageBitmap(this.previewBitmap);
      // Reading the colour back from the paint yields the same ARGB components that were just set
      // from selectedColor.
      this.selectedColor= paint.getColor();
    }
    catch (Exception e)
    {
    }
  }
  @Override
public void onDestroy()
  {
    try
    {
      this.prefs= null;
      // The catch handles a bitmap that is null because onCreate stopped early.
      this.sourceBitmap.recycle();
      this.sourceBitmap= null;
      this.previewBitmap.recycle();
      this.previewBitmap= null;
      this.swatchBitmap.recycle();
      this.swatchBitmap= null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }
}
