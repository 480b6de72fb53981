/*
 * Holds 13 full-size guide pages side by side and lets the user swipe between them. onMeasure and
 * onLayout give every page the workspace's size and place the pages left to right.
 * onInterceptTouchEvent decides when a horizontal drag begins, which it marks as touchState 1.
 * onTouchEvent moves the view with the finger, and on release it picks a page by fling speed or by
 * nearest position. snapToPage starts a Scroller animation, and computeScroll advances it until
 * targetPage becomes currentPage. dispatchDraw draws only the pages that can be on screen.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**

 *	向导页
 */
public class AboutWorkspace extends ViewGroup {
	
	/**
	 * Cleared after the first measure, so the scroll to currentPage runs only once.
	 */
	private boolean firstLayout = true;
	/**
	 * -1 means no page change is pending. snapToPage sets it, and computeScroll clears it when the
	 * scroll ends.
	 */
	private int targetPage = -1;
    /**
     * 0 means at rest and 1 means a horizontal drag; only these two values are used.
     */
    private int touchState = 0;
    private int currentPage;
    private int initialPage = 0;
	private float lastTouchX;
	private float lastTouchY;
	private int touchSlop;
	private int maxFlingVelocity;
	private Scroller scroller;
	private VelocityTracker velocityTracker;

	public AboutWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public AboutWorkspace(Context context, AttributeSet attrs, int defStyle) {
        
        super(context, attrs, defStyle);
        
        setBackgroundColor(0x00000000); 
        
        init();
        
    }

	private void init() {
		
	      //默认从首页开始
	      currentPage = initialPage;                           
	      
	      //实例化滚动器
	      scroller = new Scroller(getContext());               
	      
	      //获取系统中定义好的配置常量
	      ViewConfiguration configuration = ViewConfiguration.get(getContext());  
	      
	      //控件被识别为滑动的最小移动像素数 
	      touchSlop = configuration.getScaledTouchSlop();
	      
	      //获取 fling 的最大速度
	      maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	      
	      //创建占满父布局的布局参数
	      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	      
	      // Page i gets style i, so page 0 is the page without text.
	      for(int i = 0; i < 13; i++){
	        AboutCustomView pageView = new AboutCustomView(getContext());
	        pageView.setStyle(i);
	        addView(pageView, i, layoutParams);
	      }
	}

	/**
	 * 翻到参数指定的页
	 * 
	 * 如果正在动画则不接受该指令
	 * 翻页时清除原页面上的焦点
	 */
	private void snapToPage(int whichPage) {

		// While a scroll is running the request is ignored, so currentPage and targetPage change
		// at most once per animation.
		if (scroller.isFinished()) {

			// Clamped to 0..childCount - 1; with 13 pages, -1 becomes 0 and 20 becomes 12.
			whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
			boolean changingPages = (whichPage != currentPage);
			targetPage = whichPage;

			View focusedChild = getFocusedChild();

			//如果有焦点则焦点将移动或消失，对原有焦点的控件执行清除焦点
			if ((focusedChild != null) && changingPages
					&& (focusedChild == getChildAt(currentPage))) {
				focusedChild.clearFocus();
			}

			// The scroll lasts twice the pixel distance in milliseconds; a 480 px jump takes 960
			// ms. A zero delta still sets targetPage, which computeScroll then makes current.
			final int newX = whichPage * getWidth();
			final int delta = newX - getScrollX();
			
			//执行翻页的动画
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			invalidate();
		}
	}

	/**
	 * 滚动动画进行中时移动到当前位置，动画结束后更新当前页
	 */
	@Override
	public void computeScroll() {

		// computeScrollOffset returns true while the animation is still moving.
		if (scroller.computeScrollOffset()) {
			//动画进行中，移动到当前位置
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		} else if (targetPage != -1) {
			//动画结束，目标页成为当前页
			currentPage = targetPage;
			targetPage = -1;
		}
	}

	/**
	 * 绘制子页面
	 * 
	 * 无拖动和翻页时只绘制当前页，相邻翻页时绘制当前页和目标页，否则绘制全部页面
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Saved here for the restore at the end.
		canvas.save();

		// With no drag and no pending page, only the current page can be on screen.
		final boolean fastDraw = (touchState != 1 && targetPage == -1);
		if (fastDraw) {
			drawChild(canvas, getChildAt(currentPage), getDrawingTime());
		} else {
			final long drawingTime = getDrawingTime();
			// For an adjacent target, only the two pages the scroll passes over are visible.
			if (targetPage >= 0 && targetPage < getChildCount()
					&& Math.abs(currentPage - targetPage) == 1) {
				drawChild(canvas, getChildAt(currentPage), drawingTime);
				drawChild(canvas, getChildAt(targetPage), drawingTime);
			} else {
				// Otherwise, during a drag with no target or a jump of several pages, every page
				// is drawn.
				final int pageCount = getChildCount();
				for (int i = 0; i < pageCount; i++) {
					drawChild(canvas, getChildAt(i), drawingTime);
				}
			}
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 截获屏幕事件，用做用户的翻页需求判断
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();

		// Once a drag has begun, every move event is taken away from the pages.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			//截获屏幕移动和非默认的动作，表示启动翻页模式
			return true;
		}

		float x = ev.getX();
		float y = ev.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN: //用户按下屏幕
			//touchState初始化为0(默认),当动画已结束时置为1，准备开始拖动状态
			touchState = scroller.isFinished() ? 1 : 0;
			break;

		case MotionEvent.ACTION_MOVE: //用户拖动屏幕

			// lastTouchX is updated only in onTouchEvent, so dx is measured from the last point
			// recorded there.
			final int dx = (int) Math.abs(x - lastTouchX);
			final int dy = (int) Math.abs(y - lastTouchY);

			// Only horizontal movement past the slop starts a drag; vertical movement alone leaves
			// the state as it was.
			final boolean xMoved = dx > touchSlop;
			final boolean yMoved = dy > touchSlop;

			if (xMoved || yMoved) {
				if (xMoved) {
					touchState = 1;
				}
			}
			break;

		case MotionEvent.ACTION_UP: //用户抬起屏幕

		case MotionEvent.ACTION_CANCEL: //触摸事件被取消

			touchState = 0;
			break;
		}

		return (touchState != 0);

	}

	/**
	 * 将可见的子页面水平依次排列
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int childCount = getChildCount();
		int childLeft = 0;

		// Pages marked GONE take no space. With a width of 480, page 2 spans 960 to 1440.
		for (int i = 0; i < childCount; i++) {

			final View child = getChildAt(i);

			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}

	}

	/**
	 * 测量所有子页面
	 * 
	 * 首次测量时滚动到当前页的位置
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		
		Log.d("www", "the value of width is ====="+width);

		for (int i = 0; i < getChildCount(); i++) {
			// Each page gets the workspace's own measure specs, so with exact specs every page
			// fills the workspace.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Runs only on the first measure, so later measures do not pull the view back from a page
		// the user moved to.
		if (firstLayout) {
			scrollTo(currentPage * width, 0);
			firstLayout = false;
		}

	}

	/**
	 * 处理拖动和快速滑动翻页，滑动速度由 VelocityTracker 计算
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {

		case MotionEvent.ACTION_DOWN:

			// Touching during a snap stops the scroll where it is. targetPage stays set, so the
			// next computeScroll makes it current.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchX = x;
			break;

		case MotionEvent.ACTION_MOVE:

			if (touchState == 1) {

				// deltaX is positive when the finger moves left, which scrolls toward later pages.
				int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;

				if (deltaX < 0) {
					if (getScrollX() > 0) {
						// Clamped so that scrollX never drops below 0.
						scrollBy(Math.max(-getScrollX(), deltaX), 0);
					}
				} else if (deltaX > 0) {
					// The distance left before the last page's right edge meets the view's right
					// edge.
					final int availableToScroll = getChildAt(getChildCount() - 1)
							.getRight()
							- getScrollX() - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:

			if (touchState == 1) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				// Velocity is in pixels per second, capped at the system maximum; a positive value
				// means the finger moved right.
				final int velocity = (int) velocityTracker
						.getXVelocity();
				// A rightward fling above 600 px/s goes back one page and a leftward one goes
				// forward one; neither goes past the first or last page.
				if (velocity > 600 && currentPage > 0) {
					// Fling hard enough to move left
					snapToPage(currentPage - 1);
				} else if (velocity < -600 && currentPage < getChildCount() - 1) {
					// Fling hard enough to move right
					snapToPage(currentPage + 1);
				} else {
					final int screenWidth = getWidth();
					// Picks the page under the screen centre: a width of 480 and scrollX of 700
					// give (700 + 240) / 480 = 1.
					final int whichPage = (getScrollX() + (screenWidth / 2))
							/ screenWidth;
					snapToPage(whichPage);
				}

				// The tracker is recycled only when a drag ends, so after a tap it is kept for the
				// next gesture.
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}

			touchState = 0;
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;

	}

}
