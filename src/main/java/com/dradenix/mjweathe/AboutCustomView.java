/*
 * Draws one page of the about guide. setStyle maps a page number to a WeatherAnimation style code
 * and starts that animation; page 0 instead turns the text off. onDraw scales and translates the
 * canvas by resource values for a page with text, draws that page's string centred across the
 * view, draws the animation, and invalidates to keep redrawing. Otherwise it draws the last-page
 * drawable. Every size and offset comes from resources.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.raltaria.WeatherAnimation;

/**

 *	向导页的自定义页面布局
 */
public class AboutCustomView extends View {
	
	private int style;
	private WeatherAnimation pageRenderer;
    private int page;
	/**
	 * Starts at 1. setStyle overwrites it for every page except 0, because page 0 returns early.
	 */
	private int pageIndex = 1;
	private boolean showText = true;
	/**
	 * Replaced in the constructor by the about_text array; entry pageIndex - 1 holds a page's
	 * text.
	 */
	private String[] pageTexts = new String[12];
    /**
     * Field initializers run after the View super constructor returns, so getContext is already
     * set here.
     */
    private Resources resources = this.getContext().getResources();
	/**
	 * onDraw passes it the current page number on each frame.
	 */
	private AboutDotView dotView;
	
	public AboutCustomView(Context context) {
        this(context, null);
    }
	
    public AboutCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutCustomView(Context context, AttributeSet attrs, int defStyle) {
    	
        super(context, attrs, defStyle);
        
        this.pageTexts = this.getResources().getStringArray(R.array.about_text);
        this.dotView = new AboutDotView(this.getContext());
        
    }
    
    public final void setStyle(int page) {
    	
      this.page = page;

      // Page 0 returns before an animation is created, so pageRenderer stays null. onDraw never
      // uses it for this page, because showText is false and the else branch runs.
      if (page == 0) {
        this.showText = false;
        return;
      }
      
      // For example, page 3 gets style 31 and page 12 gets style 33. A page outside 1..12 keeps
      // style 0, the same code page 1 uses.
      switch (page) {
      
        default:
          break;
          
        case 1:
          this.style = 0;
          break;
          
        case 2:
          this.style = 1;
          break;
          
        case 3:
          this.style = 31;
          break;
          
        case 4:
          this.style = 30;
          break;
          
        case 5:
          this.style = 3;
          break;
          
        case 6:
          this.style = 7;
          break;
          
        case 7:
          this.style = 8;
          break;
          
        case 8:
          this.style = 20;
          break;
          
        case 9:
          this.style = 18;
          break;
          
        case 10:
          this.style = 6;
          break;
          
        case 11:
          this.style = 2;
          break;
          
        case 12:
          this.style = 33;
          break;
      }
      
      this.pageIndex = page;
      // A new animation bound to this view is created on each call.
      this.pageRenderer = new WeatherAnimation(this, getContext(), this.style);
      this.pageRenderer.start();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
      super.onDraw(canvas);
      canvas.save();
      
      this.dotView.setSelectedIndex(page);
      
      // With a 12-string array, pages 1..12 pass the bound check; page 5, for example, uses
      // pageTexts[4]. Page 0, or any page past the array, takes the last-page branch.
      if (this.pageIndex - 1 < this.pageTexts.length && this.showText) {
    	canvas.scale(Float.parseFloat(this.resources.getString(R.dimen.about_animation_ratio)), Float.parseFloat(this.resources.getString(R.dimen.about_animation_ratio)));
    	canvas.translate(this.resources.getInteger(R.integer.about_custom_translate_x_2), this.resources.getInteger(R.integer.about_custom_translate_y_2));
    	
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(this.resources.getInteger(R.integer.about_text_size));
        float width = paint.measureText(this.pageTexts[(this.pageIndex - 1)], 0, this.pageTexts[(this.pageIndex - 1)].length());
        // The x position centres the text: half the view width minus half the text width, plus an
        // offset. For example, a width of 480 and a text of 200 give 140 before the offset.
        canvas.drawText(this.pageTexts[(this.pageIndex - 1)],this.getWidth() / 2 - width / 2.0F + this.resources.getInteger(R.integer.about_text_pos_x), this.resources.getInteger(R.integer.about_text_pos_y), paint);
        this.pageRenderer.draw(canvas);
        // Calling invalidate inside onDraw schedules the next frame, so the animation keeps
        // running while the page is drawn.
        invalidate();
      }
      else {
        // This branch is reached for page 0 and for any page whose index passes the end of the
        // text array.
        Drawable lastPageDrawable = getResources().getDrawable(R.drawable.about_last_page);
        canvas.scale(Float.parseFloat(this.resources.getString(R.dimen.about_last_page_ratio)), Float.parseFloat(this.resources.getString(R.dimen.about_last_page_ratio_y)));
        canvas.translate(this.resources.getInteger(R.integer.about_custom_translate_x), this.resources.getInteger(R.integer.about_custom_translate_y));
        lastPageDrawable.setBounds(this.resources.getInteger(R.integer.about_last_page_bound_x1), this.resources.getInteger(R.integer.about_last_page_bound_y1), this.resources.getInteger(R.integer.about_last_page_bound_x2), this.resources.getInteger(R.integer.about_last_page_bound_y2));
        lastPageDrawable.draw(canvas);
      }
    }
}
