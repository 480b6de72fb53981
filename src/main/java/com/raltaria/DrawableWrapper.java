/*
 * Forwards a Drawable's size, opacity, bounds, state, alpha, color filter, dither and filtering to
 * an optional wrapped Drawable; each of these falls back to a neutral result or does nothing when
 * none is wrapped. Subclasses still have to supply draw().
 */
package com.raltaria;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper extends Drawable {
    private Drawable wrapped;
    private boolean mutated;

    public DrawableWrapper(Drawable wrapped) {
        this.wrapped = wrapped;
    }

    public final Drawable getWrapped() {
        return wrapped;
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 is Drawable's convention for having no intrinsic size.
        return wrapped != null ? wrapped.getIntrinsicHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped != null ? wrapped.getIntrinsicWidth() : -1;
    }

    @Override
    public int getOpacity() {
        return wrapped != null ? wrapped.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public Drawable mutate() {
        final Drawable wrapped = this.wrapped;
        // super.mutate() returning this shows the wrapper itself was made mutable in place, and
        // the flag makes sure the wrapped drawable is mutated only once.
        if (wrapped != null && !mutated && super.mutate() == this) {
            wrapped.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (wrapped != null) {
            wrapped.setBounds(bounds);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return wrapped != null && wrapped.setState(state);
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrapped != null) {
            // Mutating first keeps the alpha change from reaching other drawables that share the
            // wrapped one's constant state.
            wrapped.mutate().setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (wrapped != null) {
            wrapped.setColorFilter(cf);
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (wrapped != null) {
            wrapped.setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (wrapped != null) {
            wrapped.setFilterBitmap(filter);
        }
    }
}
