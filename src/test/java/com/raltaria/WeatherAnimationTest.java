package com.raltaria;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WeatherAnimationTest {
    /** Keeps every matrix the animation concatenates onto the canvas. */
    static class RecordingCanvas extends Canvas {
        final List<Matrix> matrices = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void concat(Matrix matrix) {
            matrices.add(new Matrix(matrix));
            super.concat(matrix);
        }
    }

    static float[] map(Matrix m, float x, float y) {
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    @Test
    public void definitionsLoadAndTheIconTurnsAlongTheTimeline() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        for (int type = -1; type <= 36; type++) {
            new WeatherAnimation(view, context, type); // every definition and icon loads
        }
        // Type 0: icon 0 at 186,86 goes round 210,110 from 0 to 360 degrees in 3000 ms, linearly.
        WeatherAnimation animation = new WeatherAnimation(view, context, 0);
        animation.start();
        RecordingCanvas canvas = new RecordingCanvas();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        animation.draw(canvas);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        animation.draw(canvas);

        assertEquals(2, canvas.matrices.size());
        float[] at500 = map(canvas.matrices.get(0), 186, 86);
        float[] at1500 = map(canvas.matrices.get(1), 186, 86);
        assertFalse(at500[0] == at1500[0] && at500[1] == at1500[1]);
        // Half a turn at 1500 ms puts the icon's corner opposite the centre.
        assertEquals(234f, at1500[0], 0.5f);
        assertEquals(134f, at1500[1], 0.5f);
        assertArrayEquals(new float[] {210, 110}, map(canvas.matrices.get(1), 210, 110), 0.5f);
    }

    @Test
    public void theWrappedDrawableGetsTheBoundsAndStateSetOnItsWrapper() {
        Drawable inner = new ColorDrawable(Color.RED);
        TimedDrawable wrapper = new TimedDrawable(inner, new AlphaAnimation(1f, 1f));
        wrapper.setBounds(10, 20, 30, 40);
        int[] pressed = { android.R.attr.state_pressed };
        wrapper.setState(pressed);
        assertEquals(new Rect(10, 20, 30, 40), inner.getBounds());
        assertArrayEquals(pressed, inner.getState());
    }
}
