/*
 * Draws a row of 13 page dots. First it draws the plain cursor image in each slot at x = i *
 * spacing + start, then the selected cursor over the slot given by selectedIndex. Each bitmap is
 * decoded from its raw resource on every draw, drawn, then recycled at once, so no bitmap is held
 * between frames. setSelectedIndex stores the index and asks for a redraw.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**

 *	向导页的圆点View
 */
public class AboutDotView extends ImageView {
	
	/**
	 * This field is static, so every instance shares it. Setting it through one view, or building
	 * a new view (which resets it to 0), changes what all of them draw.
	 */
	private static int selectedIndex;
	private Bitmap dotBitmap;
    private Resources resources;
	
	public AboutDotView(Context context) {
        this(context, null);
    }
	
    public AboutDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AboutDotView(Context context, AttributeSet attrs, int defStyle) {
    
        super(context, attrs, defStyle);
        
        this.resources = this.getContext().getResources();
        selectedIndex = 0;
    
    }
    
    public final void setSelectedIndex(int index) {

      selectedIndex = index;
      invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
      super.onDraw(canvas);
      
      // 13 slots, the same number of pages AboutWorkspace creates.
      for(int i = 0; i < 13; i++) {
    	InputStream dotStream = this.getContext().getResources().openRawResource(R.drawable.about_cursor);
    	this.dotBitmap = BitmapFactory.decodeStream(dotStream);
    	close(dotStream);
          
        // For example, a spacing of 20 and a start of 100 put slot 3 at x = 160.
        canvas.drawBitmap(this.dotBitmap, i * this.resources.getInteger(R.integer.about_dot_space) + this.resources.getInteger(R.integer.about_dot_start_x), this.resources.getInteger(R.integer.about_dot_y), null);
        
        if(null != this.dotBitmap && !this.dotBitmap.isRecycled()) {
        	this.dotBitmap.recycle();
        	this.dotBitmap = null;
        }
      }
      
      InputStream selectedStream = this.getContext().getResources().openRawResource(R.drawable.about_selected_cursor);
      this.dotBitmap = BitmapFactory.decodeStream(selectedStream);
      close(selectedStream);
      
      // Drawn after the plain dots, so it covers the plain dot in the same slot.
      canvas.drawBitmap(this.dotBitmap, selectedIndex * this.resources.getInteger(R.integer.about_dot_space) + this.resources.getInteger(R.integer.about_dot_start_x), this.resources.getInteger(R.integer.about_dot_y), null);
      
      if(null != this.dotBitmap  && !this.dotBitmap.isRecycled()) {
    	this.dotBitmap.recycle();
    	this.dotBitmap = null;
      }
    }

    /**
     * A close failure is only printed, so drawing carries on.
     */
    private static void close(InputStream stream) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
}
