/*
 * Builds and plays a layered weather animation. The constructor picks an XML resource from a
 * weather condition code, loadAnimations turns each Element in it into a TimedDrawable, and draw
 * renders them all at one shared timeline position. The Weather tag sets the total duration, the
 * point the loop returns to (repeatOffset) and whether the loop plays back and forth. start()
 * should run before draw() so that startTime is set. draw then plays one pass from zero to
 * duration and afterwards loops between repeatOffset and duration.
 */
package com.raltaria;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import android.view.animation.Animation;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.dradenix.mjweathe.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherAnimation {
	/**
	 * These are milliseconds on the timeline, replaced by the Weather tag's duration and
	 * repeatOffset attributes.
	 */
	private int duration = 3000;
	private int repeatOffset = 1000;
	/**
	 * ended turns true once the first pass runs past duration, and forward then gives the
	 * direction of the looping phase.
	 */
	private boolean ended = false;
	private boolean revertRepeat = false;
	private boolean forward = true;
	private boolean elementRepeat = false;
	/**
	 * Both are set while loading each Element and applied to that element's TimedDrawable when it
	 * closes.
	 */
	private long elementRepeatOffset = 1000;
	private float centerX;
	private float centerY;
	private long startTime;
	private int resourceId;
	private Context context;
	private Paint paint;
	private View view;
	/**
	 * This is the clock time at which the current looping phase began.
	 */
	private long phaseStartTime;
	/**
	 * Elements are kept in document order.
	 */
	private List<TimedDrawable> animations = new ArrayList<TimedDrawable>();
	private static final String TAG = WeatherAnimation.class.getName();
	
	private static final Rect BOUNDS = new Rect(0, 0, 300, 300);
	
	/**
	 * Loading happens right away, and the view's current width and height are handed to each
	 * AnimationSet as its parent size.
	 */
	public WeatherAnimation(View view, Context context, int type){
		this.view = view;
		this.centerX = 210;
		this.centerY = 110;
		this.context = context;
		// XML animation definition for the weather condition code
		switch(type) {
		case 0:
			this.resourceId = R.xml.weather_anim_0;
			break;
		case 1:
			this.resourceId = R.xml.weather_anim_2;
			break;
		case 2:
			this.resourceId = R.xml.weather_anim_3;
			break;
		case 3:
		case 4:
		case 5:
			this.resourceId = R.xml.weather_anim_7;
			break;
		case 6:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 19:
		case 34:
			this.resourceId = R.xml.weather_anim_12;
			break;
		case 7:
			this.resourceId = R.xml.weather_anim_8;
			break;
		case 8:
		case 9:
		case 10:
			this.resourceId = R.xml.weather_anim_9;
			break;
		case 18:
		case 32:
			this.resourceId = R.xml.weather_anim_11;
			break;
		case 20:
		case 29:
		case 35:
		case 36:
			this.resourceId = R.xml.weather_anim_10;
			break;
		case 30:
			this.resourceId = R.xml.weather_anim_6;
			break;
		case 33:
			this.resourceId = R.xml.weather_anim_4;
			break;
		case 31:
			this.resourceId = R.xml.weather_anim_5;
			break;
		// Any code not listed, including 11, 12 and negative values, uses weather_anim_1.
		default:
			this.resourceId = R.xml.weather_anim_1;
			break;
		}
		loadAnimations();
	}
	
	/**
	 * Reads the "interplorator" attribute; when it is missing or unrecognised, the animation's
	 * interpolator is left unchanged.
	 */
	private static void parseInterpolator(XmlPullParser parser, Animation animation){
		String interpolator = parser.getAttributeValue(null,
				"interplorator");
		if ("bounce".equals(interpolator)){
			animation.setInterpolator(new BounceInterpolator());
		} else if ("accelerateDecelerate".equals(interpolator)){
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
		} else if ("accelerate".equals(interpolator)){
			animation.setInterpolator(new AccelerateInterpolator());
		} else if ("linear".equals(interpolator)){
			animation.setInterpolator(new LinearInterpolator());
		} else if ("overshoot".equals(interpolator)){
			animation.setInterpolator(new OvershootInterpolator());
		}
		
	}

	/**
	 * Walks the pull-parser events as a small state machine. set, drawable and moves hold the
	 * Element being built, so child tags only work inside an Element, after its start tag. A
	 * missing or malformed numeric attribute throws NumberFormatException, which propagates.
	 * Parser and I/O errors are rethrown as Resources.NotFoundException.
	 */
	private void loadAnimations() {
		XmlResourceParser parser = null;

		List<Animation> moves = new ArrayList<Animation>();
		AnimationSet set = null;
		Drawable drawable = null;

		try {
			parser = context.getResources().getXml(resourceId);
			if (parser != null) {
				int type = parser.getEventType();
				// This is the largest endTime among the current Element's children, and it becomes
				// the repeat end when elementRepeat is on.
				long maxEndTime = 0;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("Weather".equals(parser.getName())) {
							// Integer.parseInt throws NumberFormatException if the attribute is
							// absent, so duration and repeatOffset are required.
							duration = Integer.parseInt(
									parser.getAttributeValue(null, "duration"));
							repeatOffset = Integer.parseInt(
									parser.getAttributeValue(null, "repeatOffset"));
                            String attribute = parser.getAttributeValue(null, "revertRepeat");
                            revertRepeat = ("true".equals(attribute));
						} else if ("Element".equals(parser.getName())) {
							moves.clear();
							// false lets each child keep its own interpolator instead of sharing
							// the set's.
							set = new AnimationSet(false);
							// Attribute 0 (depth) is read by position. Depth 0 maps to ZORDER_TOP,
							// depth 1 to ZORDER_NORMAL, and any depth of 2 or more to ZORDER_BOTTOM.
							if(Integer.parseInt(parser.getAttributeValue(0)) == 0){
								set.setZAdjustment(Animation.ZORDER_TOP);
							}
							if(Integer.parseInt(parser.getAttributeValue(0)) == 1){
								set.setZAdjustment(Animation.ZORDER_NORMAL);	
							}
							if(Integer.parseInt(parser.getAttributeValue(0)) >= 2){
								set.setZAdjustment(Animation.ZORDER_BOTTOM);	
							}
							try{
								Resources res = context.getResources();
								// drawable for the element's icon index
								switch(Integer.parseInt(parser.getAttributeValue(1))){
								
								case 0:
									drawable = res.getDrawable(R.drawable.w0);
									break;
								case 1:
									drawable = res.getDrawable(R.drawable.w1);
									break;
								case 2: 
									drawable = res.getDrawable(R.drawable.w2);
									break;
								case 3:
									drawable = res.getDrawable(R.drawable.w3);
									break;
								case 4:
									drawable = res.getDrawable(R.drawable.w4);
									break;
								case 5:
									drawable = res.getDrawable(R.drawable.w5);
									break;
								case 6: 
									drawable = res.getDrawable(R.drawable.w6);
									break;
								case 7:
									drawable = res.getDrawable(R.drawable.w7);
									break;
								case 8:
									drawable = res.getDrawable(R.drawable.w8);
									break;
								case 9:
									drawable = res.getDrawable(R.drawable.w9);
									break;
								case 10: 
									drawable = res.getDrawable(R.drawable.w10);
									break;
								case 11:
									drawable = res.getDrawable(R.drawable.w11);
									break;
								case 12:
									drawable = res.getDrawable(R.drawable.w12);
									break;
								case 13:
									drawable = res.getDrawable(R.drawable.w13);
									break;
								case 14: 
									drawable = res.getDrawable(R.drawable.w14);
									break;
								case 15:
									drawable = res.getDrawable(R.drawable.w15);
									break;
								case 16:
									drawable = res.getDrawable(R.drawable.w16);
									break;
								case 17:
									drawable = res.getDrawable(R.drawable.w17);
									break;
								case 18: 
									drawable = res.getDrawable(R.drawable.w18);
									break;
								case 19:
									drawable = res.getDrawable(R.drawable.w19);
									break;
								case 20:
									drawable = res.getDrawable(R.drawable.w20);
									break;
								case 21:
									drawable = res.getDrawable(R.drawable.w21);
									break;
								case 22: 
									drawable = res.getDrawable(R.drawable.w22);
									break;
								case 23:
									drawable = res.getDrawable(R.drawable.w23);
									break;
								case 24:
									drawable = res.getDrawable(R.drawable.w24);
									break;
								case 25:
									drawable = res.getDrawable(R.drawable.w25);
									break;
								case 26: 
									drawable = res.getDrawable(R.drawable.w26);
									break;
								case 27:
									drawable = res.getDrawable(R.drawable.w27);
									break;
								case 28:
									drawable = res.getDrawable(R.drawable.w28);
									break;
								case 29:
									drawable = res.getDrawable(R.drawable.w29);
									break;
								case 30: 
									drawable = res.getDrawable(R.drawable.w30);
									break;
								case 31:
									drawable = res.getDrawable(R.drawable.w_n);
									break;
								case 33:
									drawable = res.getDrawable(R.drawable.w33);
									break;
								case 34:
									drawable = res.getDrawable(R.drawable.w34);
									break;	
								// Index 32 and any index above 34 fall back to w_n, the same
								// drawable as index 31.
								default:
									drawable = res.getDrawable(R.drawable.w_n);
									break;
								
								}
								// The bounds start at the origin with the drawable's intrinsic
								// size; a MoveAround child later shifts them to its startPos.
								drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							}catch (Error e) {
					        	 // Memory figures are logged for an Error such as running out of
					        	 // memory, and the error is then rethrown, so loading still fails.
					        	 Runtime runtime = Runtime.getRuntime();
					        	 long maxMemory = runtime.maxMemory();
					        	 long totalMemory = runtime.totalMemory();
					        	 long freeMemory = runtime.freeMemory();
					        	 Log.e("OUTOFMEM", "Max:"+
						                  maxMemory+",Total:+"+
						                  totalMemory+",Free:"+freeMemory);
					        	 throw e;
					         }
							String attribute = parser.getAttributeValue(null, "elementRepeat");
                            // This is reset for every Element, so repeat is off unless the
                            // attribute is "true".
                            elementRepeat = "true".equals(attribute);
                            attribute = parser.getAttributeValue(null, "elementRepeatOffset");
                            // When the attribute is absent, the offset carries over from an
                            // earlier Element, or stays at 1000 for the first one.
                            if(attribute != null){
                            	elementRepeatOffset = Long.valueOf(attribute);
                            }
							maxEndTime = 0; //reset for new element
						} else if ("MoveAround".equals(parser.getName()))
						{
							// Both centerPoint and startPos must be "x,y" pairs.
							float startAngle = Float.parseFloat(parser.getAttributeValue(null, "startAngle"));
							float endAngle = Float.parseFloat(parser.getAttributeValue(null, "endAngle"));
							String centerPoint = parser.getAttributeValue(null, "centerPoint");
							String[] pairs = centerPoint.split(",");
							String startPos = parser.getAttributeValue(null, "startPos");
							pairs = startPos.split(",");
							int startX = Integer.parseInt(pairs[0]);
							int startY = Integer.parseInt(pairs[1]);
							pairs = centerPoint.split(",");
							float centerX = Float.parseFloat(pairs[0]);
							float centerY = Float.parseFloat(pairs[1]);
							this.centerX = centerX;
							this.centerY = centerY;
							int startTime = Integer.parseInt(parser.getAttributeValue(null, "startTime"));
							int endTime = Integer.parseInt(parser.getAttributeValue(null, "endTime"));
							// Every child type updates maxEndTime the same way; for example,
							// startTime 500 and endTime 1500 give a start offset of 500 and a
							// duration of 1000.
							if(endTime > maxEndTime){
								maxEndTime = endTime;
							}
							// With the four-argument constructor, the pivot is given in absolute
							// pixels.
							Animation anim = new RotateAnimation(startAngle, endAngle, centerX, centerY);
							anim.setStartOffset(startTime);
							anim.setDuration(endTime - startTime);
							parseInterpolator(parser, anim);
							// Moving the bounds to startPos places the drawable so the rotation
							// about centerPoint starts from there.
							drawable.setBounds(startX, startY, startX + drawable.getIntrinsicWidth(), startY + drawable.getIntrinsicHeight());
							set.addAnimation(anim);
						}
						else if ("Rotate".equals(parser.getName())) {
							float startAngle = Float.parseFloat(parser.getAttributeValue(null, "startAngle"));
							float endAngle = Float.parseFloat(parser.getAttributeValue(null, "endAngle"));
							// Without pivot arguments the rotation turns about (0, 0).
							Animation anim = new RotateAnimation(startAngle, endAngle);
							long startTime = Long.valueOf(parser.getAttributeValue(null, "startTime"));
							long endTime = Long.valueOf(parser.getAttributeValue(null, "endTime"));
							if(endTime > maxEndTime){
								maxEndTime = endTime;
							}
							anim.setStartOffset(startTime);
							anim.setDuration(endTime - startTime);
							parseInterpolator(parser, anim);
							set.addAnimation(anim);
						} else if ("Transparency".equals(parser.getName())) {
							float startAlpha = Float.parseFloat(parser.getAttributeValue(null, "startAlpha"));
							float endAlpha = Float.parseFloat(parser.getAttributeValue(null, "endAlpha"));
							// Alpha is given in percent, so a startAlpha of 50 becomes 0.5.
							Animation anim = new AlphaAnimation(startAlpha/100, endAlpha/100);
							long startTime = Long.valueOf(parser.getAttributeValue(null, "startTime"));
							long endTime = Long.valueOf(parser.getAttributeValue(null, "endTime"));
							if(endTime > maxEndTime){
								maxEndTime = endTime;
							}
							anim.setStartOffset(startTime);
							anim.setDuration(endTime - startTime);
							parseInterpolator(parser, anim);
							set.addAnimation(anim);
						} else if ("Scale".equals(parser.getName())) {
							String startSize = parser.getAttributeValue(null, "startSize");
							String endSize = parser.getAttributeValue(null, "endSize");
							String[] startPair = startSize.split(",");
							String[] endPair = endSize.split(",");
							// Only the width in each size is used, and the same factor scales both
							// axes; a startSize of "64,64" on a drawable 128 wide gives 0.5. The
							// pivot is the drawable's center.
							float startScale = Float.parseFloat(startPair[0]) / drawable.getIntrinsicWidth();
							float endScale = Float.parseFloat(endPair[0]) / drawable.getIntrinsicWidth();
							float pivotX = drawable.getIntrinsicWidth() / 2;
							float pivotY = drawable.getIntrinsicHeight() / 2;
							Animation anim = new ScaleAnimation(startScale,endScale,startScale,endScale,pivotX,pivotY);
							long startTime = Long.valueOf(parser.getAttributeValue(null, "startTime"));
							long endTime = Long.valueOf(parser.getAttributeValue(null, "endTime"));
							if(endTime > maxEndTime){
								maxEndTime = endTime;
							}
							anim.setStartOffset(startTime);
							anim.setDuration(endTime - startTime);
							parseInterpolator(parser, anim);
							set.addAnimation(anim);
						} else if ("Move".equals(parser.getName())) {
							String startPos = parser.getAttributeValue(null, "startPos");
							String endPos = parser.getAttributeValue(null, "endPos");
							String[] startPair = startPos.split(",");
							String[] endPair = endPos.split(",");
							// The arguments are fromX, toX, fromY, toY, as pixel offsets.
							Animation anim = new TranslateAnimation(Float.parseFloat(startPair[0]), Float.parseFloat(endPair[0]),
									Float.parseFloat(startPair[1]), Float.parseFloat(endPair[1]));
							long startTime = Long.valueOf(parser.getAttributeValue(null, "startTime"));
							long endTime = Long.valueOf(parser.getAttributeValue(null, "endTime"));
							if(endTime > maxEndTime){
								maxEndTime = endTime;
							}
							anim.setStartOffset(startTime);
							anim.setDuration(endTime - startTime);
							parseInterpolator(parser, anim);
							// Moves are held back and added to the set after every other child of
							// the Element.
							moves.add(anim);
						}
						break;
					case XmlPullParser.END_TAG:
						 if ("Element".equals(parser.getName())){
						 for(int i = 0; i < moves.size(); i++){
						 // Moves are appended here, so they come after the Element's other
						 // children in the set.
						 set.addAnimation(moves.get(i));
						 }
						 moves.clear();
						 // Each child is reset, with fill before and after turned off, before the
						 // set is initialized. Fill must be enabled for Animation to honour them, so
						 // a child adds nothing outside its startTime..endTime.
						 for(Animation child : set.getAnimations()){
							 child.reset();
							 child.setFillEnabled(true);
							 child.setFillBefore(false);
							 child.setFillAfter(false);
						 }
						 // An AnimationSet must be initialized before getTransformation is used,
						 // and here it gets the drawable's intrinsic size and the view's size.
						 set.initialize(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),view.getWidth(),view.getHeight());
						 TimedDrawable timedDrawable = new TimedDrawable(drawable,set);
						 if(elementRepeat){
							 timedDrawable.enableRepeat();
							 // With elementRepeatOffset 1000 and maxEndTime 4000, this element
							 // replays its 1000 to 4000 window once the timeline passes 4000.
							 timedDrawable.setRepeatStart(elementRepeatOffset);
							 timedDrawable.setRepeatEnd(maxEndTime);
						 }
						 this.animations.add(timedDrawable);
						 //reset the element
						 set = null;
						 drawable = null;
						 }
						break;
					default:
						break;
					}
					type = parser.next();
				}

			}
		} catch (XmlPullParserException e) {
			Resources.NotFoundException rnf = new Resources.NotFoundException(
					"Can't load animation resource ID #0x" + Integer.toHexString(resourceId));
			rnf.initCause(e);
			throw rnf;
		} catch (IOException e) {
			Resources.NotFoundException rnf = new Resources.NotFoundException(
					"Can't load animation resource ID #0x" + Integer.toHexString(resourceId));
			rnf.initCause(e);
			throw rnf;
		} finally {
			// The finally block closes the parser on success and on every failure path.
			if (parser != null)
				parser.close();
		}
	}
	
	/**
	 * Every animation's start time is zeroed so the timeline value draw() passes in, measured from
	 * startTime, acts as the animation time.
	 */
	public void start(){
		startTime = AnimationUtils.currentAnimationTimeMillis();
		for(TimedDrawable drawable: animations){
			drawable.getAnimation().setStartTime(0L);
		}
		// This is provisional; draw sets phaseStartTime again once the first pass ends.
		phaseStartTime = startTime + duration;
		ended = false;
		forward = true;
	}
	
	/**
	 * draw works out one timeline time and draws every element at that time.
	 */
	public void draw(Canvas canvas){
		if(this.paint == null){
			this.paint = new Paint();
			this.paint.setColor(Color.RED);
		}
		int restoreTo = canvas.save();
		int num = animations.size();
		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		long time;
		if(ended){
			if(forward){
				// When looping forward with duration 3000 and repeatOffset 1000, 500 ms into the
				// phase gives 1500; the phase ends 2000 ms in, when time reaches 3000.
				time = (currentTime - phaseStartTime) + repeatOffset;
				if (time >= duration){
					// Reversing pins this frame at duration and restarts the phase clock, so the
					// backward run begins from the end.
					if(revertRepeat){
						forward = false;
						phaseStartTime = currentTime;
						time = duration;
					}else{
						phaseStartTime = currentTime;
						time = repeatOffset;
					}
						
				}
			}else{
				// Time counts down from duration; for example, 800 ms into the backward phase with
				// duration 3000 gives 2200.
				time = duration - (currentTime - phaseStartTime);
				// On reaching repeatOffset, the direction flips back to forward and the forward
				// phase starts at repeatOffset.
				if (time <= repeatOffset){
					time = repeatOffset;
					phaseStartTime = currentTime;
					forward = true;
				}
			}
		}else{
			// The first pass runs straight from 0 to duration.
			time = (currentTime - startTime); 
			if (time > duration){
				if(revertRepeat){
					ended = true;
					forward = false;
					// The phase is dated from when duration was reached rather than from now, so a
					// frame 3050 ms after start gives 3000 - 50 = 2950.
					phaseStartTime = startTime + duration;
					time = duration - (currentTime - phaseStartTime);
				}else{
					ended = true;
					forward = true;
					// Dating the phase from startTime + duration lets later forward frames carry
					// on from repeatOffset without skipping the time already past.
					phaseStartTime = startTime + duration;
					time = repeatOffset;
				}
					
			}
		}
		// Drawing in reverse paints the last Element first, so the first Element ends up on top.
		for(int i = num - 1; i >=0; i--){
			animations.get(i).drawFrame(canvas, time);
		}
		canvas.restoreToCount(restoreTo);
	}
	
	
	
}
