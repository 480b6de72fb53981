/*
 * Touch handler for a colour sample strip. The touch's x is scaled into sourceBitmap and the pixel
 * on a fixed row is read. previewBitmap is then redrawn as swatchBitmap with a translucent rounded
 * box in that colour. The preview view shows previewBitmap, and the activity's selectedColor takes
 * the box's colour. The activity must have created all three bitmaps before the first touch.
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

final class SampleColorPickTouchListener implements View.OnTouchListener {
    SampleColorPickTouchListener(CChangeColorSampleActivity activity) {
        m_activity = activity;
    }

    private CChangeColorSampleActivity m_activity;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        try {

            ImageView img = (ImageView) m_activity.findViewById(R.id.pick_sample);

            // Only x is scaled from view to bitmap pixels. A 480-wide bitmap shown 240 wide maps
            // touch x 100 to 200.
            float imgW = m_activity.sourceBitmap.getWidth();
            // If the view is 0 wide, imgW / viewW is infinite: a touch at x 0 gives NaN, which
            // casts to tx 0, and any larger x gives Integer.MAX_VALUE, which getPixel rejects.
            float viewW = img.getWidth();

            // 将触摸位置换算为源图片中的横坐标，纵坐标固定
            int tx = (int) (imgW / viewW * e.getX());
            // The sample row is fixed at y 28, so the bitmap must be at least 29 pixels high.
            int ty = 28;
            Log.d("onTouch", " x=" + e.getX() + ",y=" + e.getY());

            Log.d("onTouch", " realX=" + tx + ",realY=" + ty);

            if (e.getX() < 0 || e.getY() < 0) {
                return false;
            }

            // getPixel throws for x at or past the bitmap width; the catch then leaves the preview
            // unchanged.
            int pixel = m_activity.sourceBitmap.getPixel(tx, ty);

            img = (ImageView) m_activity.findViewById(R.id.preview);
            Canvas canvas = new Canvas(m_activity.previewBitmap);
            // Drawing the swatch first covers the previous box, so the translucent boxes do not
            // pile up on each other.
            canvas.drawBitmap(m_activity.swatchBitmap, 0, 0, null);

            RectF rect;
            rect = new RectF(5, 5, 245, 32);
            Paint paint;
            paint = new Paint();
            // The sampled RGB at alpha 125 is drawn and stored as selectedColor, alpha included.
            paint.setARGB(125, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
            canvas.drawRoundRect(rect, 8, 8, paint);

            img.setImageBitmap(m_activity.previewBitmap);

            m_activity.selectedColor = paint.getColor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Every touch is consumed, even one that failed or was rejected as negative.
        return true;
    }

}
