/*
 * Draws a wrapped drawable through an Animation evaluated at a given time, applying the
 * animation's alpha and matrix to the canvas. draw() uses the current animation clock, while
 * drawFrame() lets a caller such as WeatherAnimation drive it from its own timeline. With repeat
 * enabled, times past repeatEnd wrap back into the window that starts at repeatStart.
 */
package com.raltaria;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class TimedDrawable extends DrawableWrapper {
	private Animation animation; // The Animation
	private long repeatStart, repeatEnd;

	/**
	 * A single Transformation is reused for every frame.
	 */
	private Transformation transformation = new Transformation();
	private boolean repeating = false;
    public TimedDrawable(Drawable wrapped,Animation animation) {
        super(wrapped);
        this.animation = animation;
    }
    
    public void setRepeatEnd(long end){
    	this.repeatEnd = end;
    }

    public void drawFrame(Canvas canvas, long time) {
        Drawable drawable = getWrapped();
        if (drawable != null) {
            Animation animation = this.animation;
            // With repeatStart 1000, repeatEnd 3000 and time 3500, the time becomes 1000 + (500 %
            // 2000) = 1500, so the span from repeatStart to repeatEnd loops.
            if (time > repeatEnd && repeating) {
				time = repeatStart
						+ ((time - repeatEnd) % (repeatEnd - repeatStart));
			}
            // Nothing is drawn until the time is past the animation's start time, so a time equal
            // to the start time draws nothing.
            if (time > animation.getStartTime()) {
                // The save and restore keep the animation matrix from affecting anything else
                // drawn on the same canvas.
                int restoreTo = canvas.save();
                animation.getTransformation(time, transformation);
                double alpha = transformation.getAlpha();
                if (!(alpha <= 0)) {
                    // Alpha runs from 0 to 1 and is scaled to the 0 to 255 range, so 0.5 becomes
                    // 127.
                    drawable.setAlpha((int) (alpha  * 255.0));
                    transformation.getMatrix().mapRect(new RectF());
                    canvas.concat(transformation.getMatrix());
                    drawable.draw(canvas);
                }
                canvas.restoreToCount(restoreTo);
            }
        }
    }
    
    public Animation getAnimation(){
    	return animation;
    }
    
    public void setRepeatStart(long start){
    	this.repeatStart = start;
    }
    
    public void enableRepeat(){
    	this.repeating = true;
    }

    @Override
    public void draw(Canvas canvas) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        drawFrame(canvas, currentTime);
    }

}
