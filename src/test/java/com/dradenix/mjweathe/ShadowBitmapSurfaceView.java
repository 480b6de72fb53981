/*
 * Gives a SurfaceView under Robolectric a Canvas that draws into a real Bitmap the size of the
 * view. On attach, a global-layout listener waits for a nonzero width. It then creates the
 * holder's Bitmap, publishes it in the static screen field, and calls surfaceCreated and then
 * surfaceChanged on each registered callback. Detaching calls surfaceDestroyed and drops the
 * Bitmap, so callbacks must be added before layout to see the creation.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * The host's part for a SurfaceView, as a device does it: once the view is attached and laid out
 * the surface is created and sized, and its holder hands out a Canvas over a Bitmap of the view's
 * size. That Bitmap is the screen.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowView {
    /**
     * Injected by Robolectric so the layout listener can read the view's current size.
     */
    @RealObject SurfaceView view;
    /**
     * One holder per view, returned by every getHolder call, so callbacks and the Bitmap are
     * shared.
     */
    private final BitmapHolder holder = new BitmapHolder();
    /**
     * The most recently created Bitmap of any view, kept even after destroy clears the holder's
     * own field.
     */
    static volatile Bitmap screen;

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout can report zero width, and createBitmap rejects a zero size;
                // the null check limits creation to once while the Bitmap exists.
                if (view.getWidth() > 0 && holder.bitmap == null) {
                    holder.create(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    @Implementation
    protected void onDetachedFromWindow() {
        holder.destroy();
    }

    static final class BitmapHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        volatile Bitmap bitmap;

        /**
         * The Bitmap is set before any callback runs, so a callback that locks a canvas already
         * draws onto it.
         */
        void create(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            screen = bitmap;
            // Each loop iterates over a copy, so a callback may add or remove callbacks while
            // being notified.
            for (Callback c : new ArrayList<>(callbacks)) c.surfaceCreated(this);
            for (Callback c : new ArrayList<>(callbacks)) c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
        }

        void destroy() {
            // A detach with no prior creation sends no surfaceDestroyed.
            if (bitmap == null) return;
            // Callbacks run while the Bitmap is still set and can draw a last frame; it is cleared
            // only afterwards.
            for (Callback c : new ArrayList<>(callbacks)) c.surfaceDestroyed(this);
            bitmap = null;
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * The volatile field is read once, so a concurrent destroy cannot null it between the
         * check and the Canvas. Each lock draws straight onto the Bitmap, so unlockCanvasAndPost
         * has nothing to copy.
         */
        @Override public Canvas lockCanvas() { Bitmap b = bitmap; return b == null ? null : new Canvas(b); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { Bitmap b = bitmap; return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }
}
