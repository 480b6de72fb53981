/*
 * Renders a three-page sliding weather screen onto a SurfaceHolder by compositing two off-screen
 * bitmaps: a front buffer three pages wide that holds every page side by side, and a back buffer
 * built from a banner image that scrolls more slowly for a parallax effect. initialize sizes both
 * buffers and creates the three page views with their offsets, and must succeed before redrawAll,
 * which paints every page into the front buffer and starts the weather animation. drawFrame,
 * animateSwipe and animateRebound then show the buffers shifted by a drag or slide offset,
 * wrapping from the last page to the first and back. Smaller methods repaint pressed buttons,
 * highlights and decoration over the current page, with shared state kept in currentView and the
 * CShareData flags.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;

import com.raltaria.WeatherAnimation;

import java.nio.ByteBuffer;

// ==========================================================================
//  PageSlideRenderer  --  Multi-page surface canvas renderer
//
//  Manages the full-screen SurfaceView page-slide UI: three views drawn
//  side by side into one front buffer, over a parallax back buffer.
// ==========================================================================

public final class PageSlideRenderer
{
	/**
	 * The page currently on screen; its m_fX and m_fY are the offsets at which the front and back
	 * buffers are drawn, and its m_stg picks the edge-wrapping branch. It stays null until
	 * initialize sets it to the index view, and the slide methods replace it once their loop
	 * finishes.
	 */
	TextLayoutItem currentView = null;

	// ==========================================================
	//  External state injected after construction
	// ==========================================================

	/** Host view; its width offsets the weather animation while sliding */
	private View mBaseView = null;
	/** Surface used for all canvas lock/unlock calls */
	private SurfaceHolder mSurfaceHolder = null;

	/**
	 * The three pages held in the front buffer; getAlternateView and getViewForType cycle through
	 * them in the order index, city, detail.
	 */
	private CityIndexPainter indexView = null;
	private CityPageDrawer cityView = null;
	private TrendChartRenderer detailView = null;

	Context context = null;


	/**
	 * Shared application state: current city, orientation, bitmaps, and the pressed and refreshing
	 * flags that these methods read and write.
	 */
	CShareData shareData = null;

	private DataHolder redrawHolder = null;
	/**
	 * Set while redrawAll or drawIndexButton is drawing; a call arriving while it is set returns
	 * without drawing.
	 */
	private boolean isDrawing = false;

	/** handler receiving redraw requests for the current view */
	private Handler handler = null;

	/**
	 * Cleared during animateSwipe and animateRebound so drawFrame, which checks it first, does not
	 * draw over the slide loop; written only through setDrawEnabled.
	 */
	private boolean drawEnabled = true;

	
	/**
	 * Front buffer size: three page widths by the screen height, set in initialize.
	 */
	private int bufferWidth = 0;
	private int bufferHeight = 0;
	
	/**
	 * Parallax background, the banner scaled up to the screen height when shorter; backBitmapWidth
	 * and backBitmapHeight record its size after scaling.
	 */
	private Bitmap backBuffer = null;
	private int backBitmapWidth = 0;
	private int backBitmapHeight = 0;
	
	private ByteBuffer pixelBuffer = null;
	
	/** width of one page, in pixels */
	int pageWidth = 0;
	/**
	 * Set to 3 by initialize; the back buffer's spare width is divided over pageCount - 1 page
	 * steps.
	 */
	private int pageCount = 0;
	/**
	 * Pixels the back buffer moves for each full page step; computed in initialize.
	 */
	private float pageSpacing = 0.0f;
	/**
	 * pageSpacing divided by pageWidth: the factor applied to a drag offset for the back buffer so
	 * it moves slower than the front buffer.
	 */
	private float scaleRatio = 0.0f;
	/**
	 * Vertical position of the back buffer: -80 in the PD_HORIZONAL orientation, 0 otherwise.
	 */
	private float backBitmapY = 0.0f;
	private Bitmap frontBuffer = null;
	/**
	 * Panel image painted first into the front buffer at its origin by redrawAll; reloaded there
	 * when refreshImg is true.
	 */
	private Bitmap panelBitmap = null;
	
	/**
	 * Weather animation for the current city, recreated by each successful redrawAll; drawn
	 * translated by overlayTransX and overlayOffsetY and scaled by overlayScale, all three read
	 * from resources in the constructor.
	 */
	WeatherAnimation overlay;
	int overlayTransX;
	int overlayOffsetY;
	float overlayScale;
	

	private Matrix matrix = null;
	
	private ProgressDirection scrollOrientation = ProgressDirection.PD_VERTICAL;


	private int destIndex = -1;
	/** Decoration layer drawn over the page buffers ({@link AnimationFrameRenderer}) */

	private AnimationFrameRenderer decorRenderer = null;

	/**
	 * Supplies the WidgetLayout for shareData.orientation, whose rectangles place the page dots,
	 * buttons, touch areas and text.
	 */
	ScreenLayoutBuilder styleProvider = null;

	// ==========================================================
	//  Construction
	// ==========================================================

	public PageSlideRenderer(View mBaseView, SurfaceHolder mSurfaceHolder, Context context, CShareData mShareData, ScreenLayoutBuilder styleProv)
	{
		this.mBaseView = mBaseView;
		this.mSurfaceHolder = mSurfaceHolder;
		this.context = context;
		this.shareData = mShareData;
		this.styleProvider = styleProv;

		// Both helpers receive this renderer; decorRenderer is drawn by drawDecorOnly and fed by
		// updateDecor.
		decorRenderer = new AnimationFrameRenderer(this);
		redrawHolder = new DataHolder(this);

		// Placement of the weather animation comes from resources; the scale is stored as a string
		// resource, so a value that is not a float makes Float.parseFloat throw here.
		overlayTransX = this.context.getResources().getInteger(R.integer.weather_translate_x);
		overlayOffsetY = this.context.getResources().getInteger(R.integer.weather_translate_y);
		overlayScale = Float.parseFloat(this.context.getResources().getString(R.string.weather_scale_factor));



		// Requests a surface format with transparency, matching the front buffer, which redrawAll
		// clears to transparent before painting.
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

 
	// ==========================================================
	//  Static helpers
	// ==========================================================

	/** Scales a bitmap to the given width and height */
	public static Bitmap scaleBitmap(Bitmap bmLoaded, int destWidth, int destHeight)
	{
		float tmpWidth = (float)bmLoaded.getWidth();
		float tmpHeight = (float)bmLoaded.getHeight();
		
		Matrix matrix = new Matrix();
		// Scale factors are computed per axis, so the aspect ratio is not kept: a 100 x 50 bitmap
		// resized to 200 x 200 gets factors 2 and 4. The last argument turns on bitmap filtering.
		matrix.postScale(destWidth/tmpWidth, destHeight/tmpHeight);
		bmLoaded = Bitmap.createBitmap(bmLoaded, 0, 0, (int)tmpWidth, (int)tmpHeight, matrix, true);
		
		return bmLoaded;
	}
	
	/**
	 * Maps a screen size to a known resolution, accepting either orientation: 800 x 480 and 480 x
	 * 800 both give SR_480_800. Any size not in the list, such as 720 x 1280, gives SR_OTHER.
	 */
	public static ScreenResolution resolveScreenResolution(int width, int height) {
		ScreenResolution out;
		if (width == 320 && height == 480 || width == 480 && height == 320) {
			out = ScreenResolution.SR_320_480;
		} else if (width == 320 && height == 240 || width == 240 && height == 320) {
			out = ScreenResolution.SR_240_320;
		} else if (width == 480 && height == 800 || width == 800 && height == 480) {
			out = ScreenResolution.SR_480_800;
		} else if (width == 480 && height == 854 || width == 854 && height == 480) {
			out = ScreenResolution.SR_480_854;
		} else if (width == 360 && height == 640 || width == 640 && height == 360) {
			out = ScreenResolution.SR_360_640;
		} else if (width == 400 && height == 240 || width == 240 && height == 400) {
			out = ScreenResolution.SR_240_400;
		} else if (width == 960 && height == 640 || width == 640 && height == 960) {
			out = ScreenResolution.SR_640_960;
		} else if (width == 960 && height == 540 || width == 540 && height == 960) {
			out = ScreenResolution.SR_540_960;
		} else {
			out = ScreenResolution.SR_OTHER;
		}
		return out;
	}


	/** Returns the view preceding the given view type, wrapping around */
	private TextLayoutItem getViewForType(ViewType type) {
		// Returns the page before the given one: index gives detail, city gives index, and detail
		// or any other type gives city. Used for rightward slides.
		switch (type) {
			case VT_INDEX:
				return detailView;
			case VT_CITY:
				return indexView;
			default:
				return cityView;
		}
	}

	/** Draws the weather animation when the current city has valid data */
	private void drawOverlay(Canvas canvas, float dx) {
		WeatherInfoHolder info = shareData.getCity(shareData.currentPage);
		// The weather animation appears only once redrawAll has created it and the current city
		// has loaded data with a non-empty updateTime.
		if (overlay == null || info.status != UpdateState.ST_OK
				|| info.updateTime.length() <= 0) return;
		// The saved count restores the canvas exactly, so the translate and scale do not carry
		// over to later draws on the same canvas.
		int restore = canvas.save();
		canvas.translate(overlayTransX + dx, overlayOffsetY);
		canvas.scale(overlayScale, overlayScale);
		overlay.draw(canvas);
		canvas.restoreToCount(restore);
	}

	/**
	 * Draws the per-view icons for the given view type on the given canvas.
	 * @param includeTab  whether the top bitmap is drawn first at (dx, 0)
	 * @param canvas      target canvas
	 * @param dx          horizontal offset added to every icon
	 * @param viewType    which view's icons to render
	 */
	private void drawViewBitmaps(ViewType viewType, float dx, Canvas canvas, boolean includeTab) {
		// Day or night variants of the dot bitmaps follow the current city's data.
		boolean isDay = CShareData.isDaytime(shareData.getCity(shareData.currentPage));
		if (includeTab) {
			canvas.drawBitmap(shareData.getTabStripBitmap(), dx, 0, null);
		}
		// On SR_480_854 screens all three dots move 10 px down from their layout positions.
		float yOff = shareData.resolutionType == ScreenResolution.SR_480_854 ? 10.0f : 0.0f;
		WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
		// The dot at the view's own position (0 index, 1 city, 2 detail) uses getDotBitmap and the
		// other two getOtherDotBitmap; a type outside these three draws no dots, only the tab
		// strip if requested.
		switch (viewType) {
			case VT_INDEX:
				canvas.drawBitmap(shareData.getDotBitmap(isDay),
						layout.pageDots[0].left + dx,
						layout.pageDots[0].top + yOff, null);
				canvas.drawBitmap(shareData.getOtherDotBitmap(isDay),
						layout.pageDots[1].left + dx,
						layout.pageDots[1].top + yOff, null);
				canvas.drawBitmap(shareData.getOtherDotBitmap(isDay),
						layout.pageDots[2].left + dx,
						yOff + layout.pageDots[2].top, null);
				break;
			case VT_CITY:
				canvas.drawBitmap(shareData.getOtherDotBitmap(isDay),
						layout.pageDots[0].left + dx,
						layout.pageDots[0].top + yOff, null);
				canvas.drawBitmap(shareData.getDotBitmap(isDay),
						layout.pageDots[1].left + dx,
						layout.pageDots[1].top + yOff, null);
				canvas.drawBitmap(shareData.getOtherDotBitmap(isDay),
						layout.pageDots[2].left + dx,
						yOff + layout.pageDots[2].top, null);
				break;
			case VT_DETAIL:
				canvas.drawBitmap(shareData.getOtherDotBitmap(isDay),
						layout.pageDots[0].left + dx,
						layout.pageDots[0].top + yOff, null);
				canvas.drawBitmap(shareData.getOtherDotBitmap(isDay),
						layout.pageDots[1].left + dx,
						layout.pageDots[1].top + yOff, null);
				canvas.drawBitmap(shareData.getDotBitmap(isDay),
						layout.pageDots[2].left + dx,
						yOff + layout.pageDots[2].top, null);
				break;
		}
	}

	/** Draws the neighbour page icons for swipe animations */
	private void drawNeighborView(boolean isForward, Canvas canvas) {
		ViewType neighborType = ViewType.VT_NOTSET;
		// Forward follows index, city, detail and wraps to index; backward goes the other way. An
		// unknown type leaves VT_NOTSET, for which drawViewBitmaps draws only the tab strip.
		switch (currentView.m_Type) {
			case VT_INDEX:
				neighborType = isForward ? ViewType.VT_CITY : ViewType.VT_DETAIL;
				break;
			case VT_CITY:
				neighborType = isForward ? ViewType.VT_DETAIL : ViewType.VT_INDEX;
				break;
			case VT_DETAIL:
				neighborType = isForward ? ViewType.VT_INDEX : ViewType.VT_CITY;
				break;
			default:
				break;
		}
		// Drawn at dx 0 on the screen canvas, so the tab strip and dots stay fixed while the pages
		// move beneath them.
		drawViewBitmaps(neighborType, 0.0f, canvas, true);
	}

	/** Returns the view following the given view type, wrapping around */
	private TextLayoutItem getAlternateView(ViewType type) {
		// Returns the page after the given one, the reverse of getViewForType: index gives city,
		// city gives detail, anything else gives index. Used for leftward slides.
		if (type == ViewType.VT_INDEX)
			return cityView;
		else if (type == ViewType.VT_CITY)
			return detailView;
		else
			return indexView;
	}

	/**
	 * Writes drawEnabled while holding the surface holder's monitor.
	 */
	private void setDrawEnabled(boolean enabled)
	{
		synchronized (mSurfaceHolder)
		{
			drawEnabled = enabled;
		}
	}

	/**
	 * Draws one frame of a finger drag, xOffset being the drag distance in pixels from the current
	 * page, negative when dragging left. The current view's stage decides whether the neighbouring
	 * page is already in the buffers or must be wrapped in from the opposite end.
	 */
	public final void drawFrame(float xOffset)
	{
		shareData.resetFlags();
		if (drawEnabled)
		{
			Canvas canvas = mSurfaceHolder.lockCanvas(null);
			Log.d("tag", "m_currentView = "+currentView);
			// Without a stage no buffers are drawn, but the locked canvas must still be posted to
			// release the surface.
			if (currentView.m_stg == null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
				return;
			}

			switch (currentView.m_stg)
			{
				// Middle page: the front buffer moves by xOffset, the back buffer by scaleRatio *
				// xOffset. With scaleRatio 1/3, a 90 px drag moves the background 30 px.
				case VST_MID:
					canvas.drawBitmap(backBuffer, (currentView.m_fY + (scaleRatio * (xOffset))), backBitmapY, null);
					canvas.drawBitmap(frontBuffer, (currentView.m_fX + xOffset), 0.0f, null);
					drawOverlay(canvas, xOffset);
					break;
				case VST_END:
					// Dragging left from the last page wraps: both buffers move at full speed, and
					// a second copy of each is drawn from pageWidth - |xOffset|, so the start of
					// the buffers, the first page, slides in from the right edge. With pageWidth
					// 480 and xOffset -100 the copy starts at x 380.
					if (xOffset < 0)
					{
						canvas.drawBitmap(backBuffer, (currentView.m_fY + (xOffset)), backBitmapY, null);
						canvas.drawBitmap(frontBuffer, (currentView.m_fX + xOffset), 0.0f, null);
						
						canvas.drawBitmap(backBuffer, (pageWidth - Math.abs(xOffset)), backBitmapY, null);  
						canvas.drawBitmap(frontBuffer, (pageWidth - Math.abs(xOffset)), 0.0f, null);
					}
					else 
					{
						canvas.drawBitmap(backBuffer, (currentView.m_fY + (scaleRatio * (xOffset))), backBitmapY, null);
						canvas.drawBitmap(frontBuffer, (currentView.m_fX + xOffset), 0.0f, null);  
						
						// The weather animation belongs to the city page, one page width left of
						// the last page, so its offset is -width + xOffset.
						drawOverlay(canvas, mBaseView.getWidth() * -1 + xOffset);
					}
					break;
				case VST_FIRST:
					if (xOffset > 0)
					{
						// Dragging right from the first page wraps the other way: copies shifted
						// one full buffer width left show the buffers' right end, the last page,
						// entering from the left edge. With bufferWidth 1440 and xOffset 100 the
						// front copy is drawn at -1340.
						canvas.drawBitmap(backBuffer, (backBitmapWidth * -1 + xOffset), backBitmapY, null);
						canvas.drawBitmap(frontBuffer, (bufferWidth * -1 + xOffset), 0.0f, null);
						
						canvas.drawBitmap(backBuffer, (currentView.m_fY + xOffset), backBitmapY, null);  
						canvas.drawBitmap(frontBuffer, (currentView.m_fX + xOffset), 0.0f, null);
					}
					else 
					{
						canvas.drawBitmap(backBuffer, (currentView.m_fY + (scaleRatio * (xOffset))), backBitmapY, null);
						canvas.drawBitmap(frontBuffer, (currentView.m_fX + xOffset), 0.0f, null);  
						
						// The city page sits one page width right of the first page, hence width +
						// xOffset.
						drawOverlay(canvas, mBaseView.getWidth() + xOffset);
					}
					break;
				default:
					break;
			}
			
			// Negative offsets reveal the following page, so its tab and dots are shown; zero or
			// positive offsets show the preceding page's.
			if (xOffset < 0)
			{
				drawNeighborView(true, canvas);
			}
			else
			{
				drawNeighborView(false, canvas);
			}
						
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * Renders the current page without any drag offset into a display-sized bitmap, halves it and
	 * passes it to AppUtils.saveScreenshot. The context argument must be an Activity, since it is
	 * cast to read the display size.
	 */
	public final void captureScreenshot(Context context)
	{
		// Garbage collection is requested before allocating a full-screen ARGB_8888 bitmap, which
		// needs width * height * 4 bytes, e.g. 1,536,000 for 480 x 800.
		System.gc();
		System.runFinalization();
	    System.gc();
	        
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
		canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
		drawViewBitmaps(currentView.m_Type, 0.0f, canvas, true);
		WeatherInfoHolder weatherInfo = shareData.getCity(shareData.currentPage);
		// The weather animation is included only on the city page and only under the same data
		// checks as drawOverlay; the transform is not restored because nothing else is drawn on
		// this canvas.
		if (overlay != null && weatherInfo.status == UpdateState.ST_OK && weatherInfo.updateTime.length() > 0 && currentView.m_Type == ViewType.VT_CITY)
		{
			canvas.translate(overlayTransX, overlayOffsetY);
			canvas.scale(overlayScale, overlayScale);
			overlay.draw(canvas);
		}
		

		// Halving uses integer division: 480 x 800 becomes 240 x 400.
		Bitmap bm2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
		// Both bitmaps are recycled only when saving reports success.
		if( AppUtils.saveScreenshot(bm2, this.context) )
		{
	    	if ( bitmap != null ) 
			{   
	    		if (!bitmap.isRecycled())
	    		{
	    			bitmap.recycle();
	    		}
			}
	    	
	    	if ( bm2 != null ) 
			{   
	    		if (!bm2.isRecycled())
	    		{
	    			bm2.recycle();
	    		}
			}
		}
	}

	// ==========================================================
	//  Setters / Getters
	// ==========================================================

	public final void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Animates a full page slide in the given direction and makes the
	 * neighbouring view current.
	 */
	public final void animateSwipe(ViewDirection direction)
	{
		// Runs the whole slide on the calling thread until it finishes; drawFrame is disabled
		// meanwhile so it cannot post frames between the loop's frames.
		setDrawEnabled(false);

		TextLayoutItem viewTmp = null;

		// Duration grows with page width, 800 per 320 px: a 480 px page gives 1200.
		int time = (int) ((pageWidth / (float) 320) * 800);

		// Four cases: wrapping right from the first page, wrapping left from the last page, and
		// plain left or right slides otherwise. A right swipe on the first page makes the view
		// before it, found by getViewForType, current.
		if (currentView.m_stg == ViewStage.VST_FIRST && direction == ViewDirection.VCD_RIGHT)
		{
			viewTmp = this.getViewForType(currentView.m_Type);

			// The slide covers one pageWidth, and each iteration draws the position SlideMotion
			// reports at that moment.
			SlideMotion numAnimation = new SlideMotion(SlideEdgeMode.MT_SLIDE_EDGE_STOP, MoveDirection.MD_RIGHT, time, pageWidth, 0.0f);
			numAnimation.start();
			
			while (!numAnimation.isFinished())
			{
				Canvas canvas = mSurfaceHolder.lockCanvas(null);
				
				float x = numAnimation.getPosition();
								
				// Same wrap layout as drawFrame's VST_FIRST branch, with x in place of xOffset.
				canvas.drawBitmap(backBuffer, (backBitmapWidth * -1 + x), backBitmapY, null);
				canvas.drawBitmap(frontBuffer, (bufferWidth * -1 + x), 0.0f, null);							
				
				canvas.drawBitmap(backBuffer, (currentView.m_fY + x), backBitmapY, null);  
				canvas.drawBitmap(frontBuffer, (x + currentView.m_fX), 0.0f, null);
				
				// The destination view's tab and dots are shown throughout the slide.
				drawViewBitmaps(viewTmp.m_Type, 0.0f, canvas, true);

				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}

			// currentView changes only after the last frame, so every frame above uses the old
			// page's offsets.
			currentView = viewTmp;
		}
		else if (currentView.m_stg == ViewStage.VST_END && direction == ViewDirection.VCD_LEFT)
		{
			// A left swipe on the last page wraps to the view after it; frames use drawFrame's
			// VST_END wrap layout.
			viewTmp = getAlternateView(currentView.m_Type);

			SlideMotion numAnimation = new SlideMotion(SlideEdgeMode.MT_SLIDE_EDGE_STOP, MoveDirection.MD_LEFT, time, pageWidth, 0.0f);
			numAnimation.start();
			
			while (!numAnimation.isFinished())
			{
				Canvas canvas = mSurfaceHolder.lockCanvas(null);
				
				float x = numAnimation.getPosition();				
				
				canvas.drawBitmap(backBuffer, (currentView.m_fY + x), backBitmapY, null);
				canvas.drawBitmap(frontBuffer, (currentView.m_fX + x), 0.0f, null);
				
				canvas.drawBitmap(backBuffer, (pageWidth - Math.abs(x)), backBitmapY, null);  
				canvas.drawBitmap(frontBuffer, (pageWidth - Math.abs(x)), 0.0f, null);
				
				drawViewBitmaps(viewTmp.m_Type, 0.0f, canvas, true);

				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}

			currentView = viewTmp;
		}
		else
		{
			if (direction == ViewDirection.VCD_LEFT)
			{
				viewTmp = getAlternateView(currentView.m_Type);

				SlideMotion numAnimation = new SlideMotion(SlideEdgeMode.MT_SLIDE_EDGE_STOP, MoveDirection.MD_LEFT, time, pageWidth, 0.0f);
				numAnimation.start();
				
				while (!numAnimation.isFinished())
				{
					Canvas canvas = mSurfaceHolder.lockCanvas(null);
					
					float x = numAnimation.getPosition();
					// The background moves at the parallax rate, as in drawFrame's middle-page
					// case.
					float x1 = scaleRatio * x;
					
					canvas.drawBitmap(backBuffer, (x1 + currentView.m_fY), backBitmapY, null);
					canvas.drawBitmap(frontBuffer, (currentView.m_fX + x), 0.0f, null);
					
					// Leaving the first page leftwards brings the city page, which carries the
					// weather animation, into view, so the animation is drawn offset by the base
					// view's width plus the current front offset.
					if (currentView.m_stg == ViewStage.VST_FIRST)
					{
						drawOverlay(canvas, x + (mBaseView.getWidth() + currentView.m_fX));
					}
					
					drawViewBitmaps(viewTmp.m_Type, 0.0f, canvas, true);

					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}

				currentView = viewTmp;
			}
			else if (direction == ViewDirection.VCD_RIGHT)
			{
				viewTmp = this.getViewForType(currentView.m_Type);

				SlideMotion numAnimation = new SlideMotion(SlideEdgeMode.MT_SLIDE_EDGE_STOP, MoveDirection.MD_RIGHT, time, pageWidth, 0.0f);
				numAnimation.start();
				
				while (!numAnimation.isFinished())
				{
					Canvas canvas = mSurfaceHolder.lockCanvas(null);
					
					float x = numAnimation.getPosition();
					float x1 = scaleRatio * x;
					
					canvas.drawBitmap(backBuffer, (x1 + currentView.m_fY), backBitmapY, null);
					canvas.drawBitmap(frontBuffer, (currentView.m_fX + x), 0.0f, null);  
					
					// A right slide from the last page likewise brings the city page in, using the
					// same offset formula as the left slide.
					if (currentView.m_stg == ViewStage.VST_END)
					{
						drawOverlay(canvas, x + (mBaseView.getWidth() + currentView.m_fX));
					}
					
					drawViewBitmaps(viewTmp.m_Type, 0.0f, canvas, true);

					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}

				currentView = viewTmp;
			}
		}
		

		// Drawing is re-enabled before a final lock and post of the surface with nothing drawn.
		setDrawEnabled(true);
		
		Canvas canvas = mSurfaceHolder.lockCanvas(null);
		mSurfaceHolder.unlockCanvasAndPost(canvas);	
	}

	/** Forwards a state update to the decoration renderer */
	public final void updateDecor(AutoUpdateType type, int value)
	{
		decorRenderer.setState(type, value);
	}

	public final void drawRefreshButton(boolean pressed)
	{

		WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
		
		Canvas canvas = mSurfaceHolder.lockCanvas(null);

		WeatherInfoHolder weatherInfo = null;
		weatherInfo = shareData.getCity(shareData.currentPage);

		// Only for a city without fresh data are both buffers and the tab strip repainted;
		// otherwise only the icons are drawn.
		if ((weatherInfo.status == UpdateState.ST_NOSET || weatherInfo.status == UpdateState.ST_NEED_BE_UPDATE))
		{
			canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
			canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
			
			canvas.drawBitmap(shareData.getTabStripBitmap(), 0, 0, null);
		}
		
		// City dots are drawn without the tab strip, whatever page is current, then the pressed
		// refresh icon goes on top when pressed is true.
		drawViewBitmaps(ViewType.VT_CITY, 0.0f, canvas, false);
		if (pressed)
		{
			
			canvas.drawBitmap(shareData.getRefreshPressedIcon(), layout.refreshButton.left, layout.refreshButton.top, null);
		}
		
		mSurfaceHolder.unlockCanvasAndPost(canvas);
		
	}

	/**
	 * Repaints the current page with index-view dots and, when bModify is true, stretches the
	 * nine-patch title bitmap over cellAreas[layerIdx] as a highlight; with bModify false the page
	 * is repainted without one.
	 */
	public final void drawHighlight(boolean bModify, int layerIdx)
	{
		WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
		Canvas canvas = mSurfaceHolder.lockCanvas(null);

		canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
		canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
		
		drawViewBitmaps(ViewType.VT_INDEX, 0.0f, canvas, true);
		
		Bitmap tmp = shareData.getTitleBitmap();
		// The nine-patch chunk comes from the title bitmap itself.
		NinePatch patchBg = new NinePatch(tmp, tmp.getNinePatchChunk(), null);

		if (bModify)
		{
			// layerIdx is not range-checked here and must be a valid cellAreas index.
			patchBg.draw(canvas, new RectF(layout.cellAreas[layerIdx].left, layout.cellAreas[layerIdx].top,
					layout.cellAreas[layerIdx].right, layout.cellAreas[layerIdx].bottom));
		}

		if( canvas != null )
		{
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	
	/**
	 * Repaints all three pages into the front buffer and shows the current page. isVisibleCityPage
	 * makes the city page current and bakes its dots into the buffer; refreshImg reloads the panel
	 * and bModifyBB rebuilds the back buffer from the banner for the current day or night state.
	 */
	public final void redrawAll(boolean isVisibleCityPage, boolean screenshot, boolean refreshImg, boolean bModifyBB)
	{
		Log.d("SurfaceView", "DrawAllView = " + shareData.isVibrate + "fb = "+frontBuffer+"bb = "+backBuffer);
		// Nothing is drawn while shareData.isVibrate is set or before initialize has produced both
		// buffers.
		if ((shareData.isVibrate == true) || (frontBuffer == null) || (backBuffer == null))
		{
			Log.d("SurfaceView", "DrawAllView  return");
			return;
		}

		WeatherInfoHolder info = shareData.getCity(shareData.currentPage);
		boolean isDay = CShareData.isDaytime(info);

		// Guards against re-entry; the flag is cleared after the finally block.
		if ( !isDrawing )
		{
			isDrawing = true;
			Canvas canvas =null;
			try
			{					
				/* recreate the bitmap */
				if( refreshImg == true )
				{
					panelBitmap = shareData.getPanelBitmap(isDay);					
				}
				
				if( bModifyBB == true)
				{					
					Bitmap mTmpImg = shareData.getBannerBitmap(isDay);
					// Scale the banner up when it is shorter than the target height.
					int screenHeight = shareData.screenHeight;
					// The banner is scaled uniformly up to the shared screenHeight height; e.g.
					// height 400 and screenHeight 800 give scale 2. It is never scaled down.
					if (screenHeight > mTmpImg.getHeight())
					{
						float scale = (float) screenHeight / (float) (mTmpImg.getHeight());
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						try
						{
							backBuffer = Bitmap.createBitmap(mTmpImg, 0, 0, mTmpImg.getWidth(), mTmpImg.getHeight(), matrix, true);
						}
						catch (OutOfMemoryError e)
						{
							// Without memory for the scaled copy the banner is used unscaled.
							backBuffer = mTmpImg;
						}
						Log.d("moji system ***********", " m_imgBB w = " +
								backBuffer.getWidth() + ", m_imgBB h = " + backBuffer.getHeight());
					}
					else
					{
						backBuffer = mTmpImg;
					}
				}

				// The front buffer is cleared to transparent and every page painted again from
				// scratch, panel first, so nothing from an earlier redraw remains.
				frontBuffer.eraseColor(Color.TRANSPARENT);
				Canvas canvasFB = new Canvas(frontBuffer);

				/* draw the background image on the front buffer */
				canvasFB.drawBitmap(panelBitmap, 0.0f, 0.0f, null);

				if (isVisibleCityPage)
				{
					currentView = cityView;
				}
				
				// A new weather animation is created and started on each redraw from the current
				// city's weather code; drawOverlay and drawFullFrame draw whichever one is stored
				// here.
				overlay = new WeatherAnimation(mBaseView, context, info.currentWeather.weatherCode);
				overlay.start();
				
				
				// From here on the finally block posts the screen canvas even if a page's drawing
				// throws.
				canvas = mSurfaceHolder.lockCanvas(null);
				canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
				
				
				// Each view paints its own page region into the shared front buffer.
				indexView.draw(canvasFB);
				cityView.drawWeather(canvasFB, isVisibleCityPage, shareData.currentPage);
				WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
				if (isVisibleCityPage == false)
				{
					// The index icon goes into the city page's region: |cityView.m_fX| is that
					// page's left edge inside the buffer.
					canvasFB.drawBitmap(shareData.getIndexIcon(), Math.abs(cityView.m_fX) + layout.indexButton.left, layout.indexButton.top, null);
				}
				detailView.draw(canvasFB );
				
				// A save immediately followed by restore leaves the canvas state unchanged.
				canvasFB.save( Canvas.ALL_SAVE_FLAG );
				canvasFB.restore();
				
				if (isVisibleCityPage == true)
				{
					// For the city page the tab and dots are drawn into the front buffer at the
					// current page's region, so later frames that draw the buffer show them;
					// otherwise they are drawn straight onto the screen canvas below and are not
					// kept in the buffer.
					drawViewBitmaps(currentView.m_Type, Math.abs(currentView.m_fX), canvasFB, true);
				}
				
				
				canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
				
				if (isVisibleCityPage == false)
				{
					drawViewBitmaps(currentView.m_Type, 0.0f, canvas, true);
				}
			}
			catch (Exception e)	
			{
				// Exceptions while drawing are only printed.
				e.printStackTrace();
			}
			finally
			{
				if( canvas != null )
				{
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
				
			isDrawing = false;			
		}	
	}

	public final boolean isRefreshPending()
	{
		// True while a redraw request sent by notifyViewChanged is outstanding for the index or
		// city view; clearRefreshFlags resets both.
		return shareData.indexRefreshing || shareData.cityRefreshing;
	}

	/**
	 * Sizes the buffers for a screen and creates the three page views; returns false when a bitmap
	 * allocation fails, after which the drawing methods that check the buffers do nothing.
	 */
	public final boolean initialize(int screenWidth, int screenHeight, ProgressDirection orientation)
	{
		WeatherInfoHolder weatherInfo = shareData.getCity(shareData.currentPage);
		pageWidth = screenWidth;
		// Three pages side by side: for a 480 x 800 screen the ARGB_8888 front buffer is 1440 x
		// 800 and takes 1440 * 800 * 4 = 4,608,000 bytes.
		bufferWidth = screenWidth * 3;
		bufferHeight = screenHeight;
		boolean isDay = CShareData.isDaytime(weatherInfo);

		// Same upscaling rule as redrawAll: a banner shorter than the screen is scaled uniformly
		// to the screen height; a taller one is used as is.
		if (screenHeight > shareData.getBannerBitmap(isDay).getHeight())
		{
			Bitmap mTmpImg = shareData.getBannerBitmap(isDay);
			float scale = (float) (screenHeight) / (float) (mTmpImg.getHeight());
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			try
			{
				backBuffer = Bitmap.createBitmap(mTmpImg, 0, 0, mTmpImg.getWidth(), mTmpImg.getHeight(), matrix, true);
			}
			catch (OutOfMemoryError e)
			{
				backBuffer = null;
				return false;
			}
			// Here the source banner is recycled after the scaled copy is made, so only the copy
			// is kept.
			mTmpImg.recycle();
			Log.d("moji system ***********", " m_imgBB w = " +
					backBuffer.getWidth() + ", m_imgBB h = " + backBuffer.getHeight());
		}
		else
		{
			backBuffer = shareData.getBannerBitmap(isDay);
		}

		backBitmapWidth = backBuffer.getWidth();
		backBitmapHeight = backBuffer.getHeight();
		pageCount = 3;
		scrollOrientation = orientation;
		// integer division: the spacing is a whole number of pixels
		pageSpacing = (backBitmapWidth - pageWidth) / (pageCount - 1);
		// With the numbers above scaleRatio is 160 / 480, about 0.333, so the background moves a
		// third as far as the pages during a drag.
		scaleRatio = (float) ((float) pageSpacing / (float) pageWidth);
	
		if (orientation == ProgressDirection.PD_HORIZONAL)
		{
			backBitmapY = (float) (-80);
		}
		else
		{
			backBitmapY = 0.0f;
		}

		panelBitmap = shareData.getPanelBitmap(isDay);
		try
		{
			frontBuffer = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
		}
		catch (OutOfMemoryError e)
		{
			frontBuffer = null;
			// When the front buffer cannot be allocated, the back buffer is released too and false
			// is returned; redrawAll and drawIndexButton then return without drawing.
			if( backBuffer != null && !backBuffer.isRecycled() )
			{
				backBuffer.recycle();
				backBuffer = null;
			}
			return false;
		}

		// first page
		indexView = new CityIndexPainter(this, ViewType.VT_INDEX, ViewStage.VST_FIRST );
		// second page
		cityView = new CityPageDrawer(this, ((pageWidth + 0) * -1), ((int) (pageSpacing + 0.0f) * -1), ViewType.VT_CITY, ViewStage.VST_MID);
		// third page
		detailView = new TrendChartRenderer(this, ((pageWidth + 0 + pageWidth) * -1),
				((int) ((int) (pageSpacing + 0.0f) + pageSpacing) * -1), ViewType.VT_DETAIL, ViewStage.VST_END);
		// default to the first (index) view.
		currentView = indexView;

		// The city page is offset by one page width and one pageSpacing and the detail page by two
		// of each, both passed as negative values; the index view is current after this.
		return true;
	}

	public final void clearRefreshFlags()
	{
		shareData.indexRefreshing = false;
		shareData.cityRefreshing = false;
	}
	
	/**
	 * Finishes a drag of dx pixels on release: a drag of at least a fifth of a page (integer
	 * pageWidth / 5, 96 for 480) completes the swipe to the neighbouring view, while a shorter one
	 * slides back to the current page with a rebound.
	 */
	public final void animateRebound(float dx)
	{
		shareData.resetFlags();
		
		setDrawEnabled(false);
		float xPos = 0.0f;
		MoveDirection moveDirection = MoveDirection.MD_NONE;
		
		TextLayoutItem viewTmp = null;
		// Duration and rebound distance scale with page width: for 480 px, 750 * 1.5 = 1125 and 12
		// * 1.5 = 18.
		int time = (int)((pageWidth / (float) 320) * 750);
		int distance = (int) ((pageWidth / (float) 320) * 12);

		// With pageWidth 480 and dx -150, -150 <= -96, so the slide covers the remaining 480 - 150
		// = 330 px leftwards to the next view.
		if (dx <= (pageWidth / 5) * -1){
			// swipe left
			moveDirection = MoveDirection.MD_LEFT;
			xPos = pageWidth + dx;
			viewTmp = getAlternateView(currentView.m_Type);
		}else if(dx >= ((pageWidth / 5) * -1) && dx <= 0){
			// short drag: rebound right
			moveDirection = MoveDirection.MD_RIGHT;
			// A short leftward drag slides back by |dx|; dx 0 also lands here, giving a
			// zero-length slide.
			xPos = Math.abs(dx);
		}else if(dx >= (pageWidth / 5)){
			// swipe right
			moveDirection = MoveDirection.MD_RIGHT;
			// With dx 200 the remaining 280 px are covered rightwards to the previous view.
			xPos = pageWidth - dx;
			viewTmp = getViewForType(currentView.m_Type);
		}else if(dx >= 0 && dx <= (pageWidth / 5)){
			// short drag: rebound left
			moveDirection = MoveDirection.MD_LEFT;
			// A short rightward drag slides back left by dx.
			xPos = Math.abs(dx);
		}
		
		// Run the rebound / swipe slide.
		SlideMotion numAnimation = new SlideMotion (SlideEdgeMode.MT_SLIDE_EDGE_REBOUNDING,
				moveDirection, time, xPos, distance);
		numAnimation.start();
		
		while (!numAnimation.isFinished()){
			Canvas canvas = mSurfaceHolder.lockCanvas(null);
			
			float x = numAnimation.getPosition();		
						
			// Positions add the release offset dx to the animated x, so the slide continues from
			// where the finger let go.
			float frontX = currentView.m_fX + dx + x;
			float backX = currentView.m_fY + ((dx + x) * scaleRatio);
			
			// The first page pulled right until its front offset reaches 0 wraps, drawing the last
			// page in from the left as in drawFrame.
			if(currentView.m_stg == ViewStage.VST_FIRST && frontX >= 0){
				canvas.drawBitmap(backBuffer, (backBitmapWidth * -1 + frontX), backBitmapY, null);
				canvas.drawBitmap(frontBuffer, (bufferWidth * -1 + frontX), 0.0f, null);							
				
				canvas.drawBitmap(backBuffer, frontX, backBitmapY, null);  
				canvas.drawBitmap(frontBuffer, frontX, 0.0f, null);
			}else if(currentView.m_stg == ViewStage.VST_END && frontX <= currentView.m_fX){
				canvas.drawBitmap(backBuffer, (currentView.m_fY + dx + x), backBitmapY, null);
				canvas.drawBitmap(frontBuffer, frontX, 0.0f, null);
				
				canvas.drawBitmap(backBuffer, (pageWidth + dx + x), backBitmapY, null);  
				canvas.drawBitmap(frontBuffer, (x + (pageWidth + dx)), 0.0f, null);
			}else{				
				canvas.drawBitmap(backBuffer, backX, backBitmapY, null);
				canvas.drawBitmap(frontBuffer, frontX, 0.0f, null);	
				
				// Weather animation offsets follow the city page's position relative to the
				// current stage, as in drawFrame.
				if(currentView.m_stg == ViewStage.VST_FIRST){
					drawOverlay(canvas, x + (mBaseView.getWidth() + dx));
				}else if(currentView.m_stg == ViewStage.VST_MID){
					drawOverlay(canvas, x + dx);
				}else if(currentView.m_stg == ViewStage.VST_END){
					drawOverlay(canvas, x + (mBaseView.getWidth() * -1 + dx));
				}
			}
			
			// During a completing swipe the destination view's dots are shown, during a rebound
			// the current view's.
			if(viewTmp != null){
				drawViewBitmaps(viewTmp.m_Type, 0.0f, canvas, true);
			}else{
				drawViewBitmaps(currentView.m_Type, 0.0f, canvas, true);
			}
			
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
		
		if(viewTmp != null){
			currentView = viewTmp;
		}
		
		// Unlike animateSwipe, the final empty frame is posted before drawFrame is re-enabled.
		Canvas canvas = mSurfaceHolder.lockCanvas(null);
		mSurfaceHolder.unlockCanvasAndPost(canvas);	
		setDrawEnabled(true);
	}
	
	/**
	 * Same as drawRefreshButton except that the pressed icon is the skin button's.
	 */
	public final void drawSkinButton(boolean pressed)
	{
		WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
		
		Canvas canvas = mSurfaceHolder.lockCanvas(null);

		WeatherInfoHolder weatherInfo = null;
		weatherInfo = shareData.getCity(shareData.currentPage);

		if ((weatherInfo.status == UpdateState.ST_NOSET || weatherInfo.status == UpdateState.ST_NEED_BE_UPDATE))
		{
			canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
			canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
			
			canvas.drawBitmap(shareData.getTabStripBitmap(), 0, 0, null);
		}
		
		drawViewBitmaps(ViewType.VT_CITY, 0.0f, canvas, false);
		if (pressed)
		{
			canvas.drawBitmap(shareData.getSkinPressedIcon(), layout.skinButton.left, layout.skinButton.top, null);
		}
		mSurfaceHolder.unlockCanvasAndPost(canvas);		
	}
		
	// asks the handler to redraw the current index or city view
	public final void notifyViewChanged()
	{
		// Only the index and city views request a redraw; the detail view, or no view yet, sends
		// nothing. The matching refreshing flag is set before the message, so isRefreshPending
		// reports it at once.
		if (handler != null)
		{
			if (getCurrentType() == ViewType.VT_INDEX)
			{
				shareData.indexRefreshing = true;
				handler.sendMessage(handler.obtainMessage(231));
			}
			else if (getCurrentType() == ViewType.VT_CITY)
			{
				shareData.cityRefreshing = true;
				handler.sendMessage(handler.obtainMessage(230));
			}
		}
	}
	
	public final void drawIndexButton(boolean pressed)
	{
		// Returns early under the same conditions as redrawAll and shares its isDrawing flag, so
		// it skips while redrawAll is mid-draw.
		if ((shareData.isVibrate == true) ||
				(frontBuffer == null) ||
						(backBuffer == null))
		{
			return;
		}

		if ( !isDrawing )
		{
			isDrawing = true;
			Canvas canvas = null;
			
			try
			{
				canvas = mSurfaceHolder.lockCanvas(null);
				WeatherInfoHolder weatherInfo = shareData.getCity(shareData.currentPage);
				
				// Full repaint only when the city has no fresh data, as in drawRefreshButton.
				if ((weatherInfo.status == UpdateState.ST_NOSET || weatherInfo.status == UpdateState.ST_NEED_BE_UPDATE))
				{
					canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
					canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
					canvas.drawBitmap(shareData.getTabStripBitmap(), 0, 0, null);
				}
				
				WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
				// The pressed icon is drawn before the dots, so a dot overlapping it stays
				// visible.
				if (pressed)
				{
					canvas.drawBitmap(shareData.getIndexPressedIcon(), layout.indexButton.left, layout.indexButton.top, null);
				}
				
				
				drawViewBitmaps(currentView.m_Type, 0.0f, canvas, false);							
			}
			catch (Exception e)	
			{
				e.printStackTrace();
			}
			finally
			{
				if( canvas != null )
				{
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}	
			
			isDrawing = false;
			
		}
	}

	public final boolean isDrawEnabled() { return drawEnabled; } 
	/**
	 * Null until initialize has set a current view.
	 */
	public final ViewType getCurrentType()
	{
		if (currentView != null)
		{
			return currentView.m_Type;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Shows the current page with the decoration layer from decorRenderer on top; skipped while
	 * isVibrate is set, and any exception is printed.
	 */
	public final void drawDecorOnly()
	{
		try
		{
			if (shareData.isVibrate == true)
			{
				return;
			}

			Canvas canvas = mSurfaceHolder.lockCanvas(null);
			canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);  
			canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
			
			decorRenderer.draw(canvas);               

			mSurfaceHolder.unlockCanvasAndPost(canvas);	
		}
		catch (Exception e)	
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws the city page's temperature text again, where drawWeather put it, with the same grey
	 * blurred copy 1 px right and down under the white text. An empty text draws nothing.
	 */
	public final void drawWidgetTemperature(String text, Canvas canvas)
	{
		// text must not be null, as length() is called on it first.
		if (text.length() <= 0)
		{
			return;
		}
		WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
		Paint titlePt = new Paint();
		// The shadow paint blurs with radius 2 and lacks the anti-alias flag that the white text
		// paint has.
		titlePt.setMaskFilter(new BlurMaskFilter(2.f, BlurMaskFilter.Blur.NORMAL));
		titlePt.setColor(Color.rgb(70, 70, 70));
		titlePt.setTextSize(layout.tempText.textSize);
		titlePt.setTextAlign(layout.tempText.align);
		// The x position comes from tempText while the baseline y comes from titleText's top
		// margin.
		canvas.drawText(text, layout.tempText.leftMargin + 1, layout.titleText.topMargin + 1, titlePt);
		Paint pt = new Paint();
		pt.setColor(Color.WHITE);
		pt.setFlags(Paint.ANTI_ALIAS_FLAG);
		pt.setTextSize(layout.tempText.textSize);
		pt.setTextAlign(layout.tempText.align);
		canvas.drawText(text, layout.tempText.leftMargin, layout.titleText.topMargin, pt);
	}

	/**
	 * Repaints the current page at rest with any pressed feedback and the weather animation. It
	 * needs both overlay and currentView, so it draws nothing until redrawAll has run.
	 */
	public final void drawFullFrame()
	{
		try
		{
			if(overlay == null || currentView == null){
				return;
			}
			
			// The transparent format is requested again before each full repaint.
			mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
			Canvas canvas = mSurfaceHolder.lockCanvas(null);

			canvas.drawBitmap(backBuffer, currentView.m_fY, backBitmapY, null);
			canvas.drawBitmap(frontBuffer, currentView.m_fX, 0.0f, null);
			WidgetLayout layout = styleProvider.getLayout(shareData.orientation);
			// Only one pressed state is shown, checked in order: forecast item, skin, refresh,
			// index button.
			if (shareData.itemPressed)
			{
				int tmpSelCityIdx = shareData.pressedItemIndex;
				
				WidgetLayout layout1 = styleProvider.getLayout(shareData.orientation);
				drawViewBitmaps(ViewType.VT_CITY, 0.0f, canvas, false);
				
				NinePatch patchBg = new NinePatch(shareData.getHighlightBitmap(), shareData.getHighlightBitmap().getNinePatchChunk(), null);

				if (shareData.itemPressed)
				{
					
					// The pressed index must name one of the first five forecastTouchAreas; any
					// other value, such as -1, draws no highlight.
					if(tmpSelCityIdx >= 0 && tmpSelCityIdx < 5)
					{
						patchBg.draw(canvas, new RectF(layout1.forecastTouchAreas[tmpSelCityIdx].left, layout1.forecastTouchAreas[tmpSelCityIdx].top,
								layout1.forecastTouchAreas[tmpSelCityIdx].right, layout1.forecastTouchAreas[tmpSelCityIdx].bottom));
					}
				}				
			}
			else if (shareData.skinPressed)
			{
								
				canvas.drawBitmap(shareData.getSkinPressedIcon(), layout.skinButton.left, layout.skinButton.top, null);
			}
			else if (shareData.refreshPressed)
			{
				canvas.drawBitmap(shareData.getRefreshPressedIcon(), layout.refreshButton.left, layout.refreshButton.top, null);
			}
			else if (shareData.indexButtonPressed)
			{
				
				canvas.drawBitmap(shareData.getIndexPressedIcon(), layout.indexButton.left, layout.indexButton.top, null);
			}
			
			// Tab and dots go over the pressed feedback, then the weather animation on top.
			drawViewBitmaps(currentView.m_Type, 0.0f, canvas, true);
			
			// Unlike drawOverlay, the animation is drawn here with no offset and without checking
			// the city's status or which page is current.
			int save = canvas.save();
			canvas.translate(overlayTransX, overlayOffsetY);
			canvas.scale(overlayScale, overlayScale);
			overlay.draw(canvas);
			canvas.restoreToCount(save);
			
			mSurfaceHolder.unlockCanvasAndPost(canvas);	
		}
		catch (Exception e)	
		{
			e.printStackTrace();
		}
	}
}
