package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws the five-day trend chart on top of whatever the superclass draws. It has a
 * high-temperature line and a low-temperature line with dots and degree labels, then the weekday,
 * icons, descriptions and date for each day.
 */
final class TrendChartRenderer extends TextLayoutItem {
    private PageSlideRenderer chartHost;

    public TrendChartRenderer(PageSlideRenderer paramSkinBaseOld, float paramInt1, float paramInt2, ViewType paramInt3, ViewStage paramInt4) {
        super(paramSkinBaseOld, paramInt1, paramInt2, paramInt3, paramInt4);
        this.chartHost = paramSkinBaseOld;
    }

    // Stretches and rotates the line bitmap so that it spans the segment between the two points.
    private static void drawBitmapSegment(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, Canvas paramCanvas, Bitmap paramBitmap) {
        // A line bitmap that is not loaded skips the segment.
        if (paramBitmap == null) {
            return;
        }
        // Angle of the segment from horizontal in degrees, from the absolute rise over the run, so
        // it lies in 0..90 when x2 > x1. Example: run 40, rise 40 gives 45.
        double d1 = 180.0D * Math.atan(Math.abs(paramFloat4 - paramFloat2) / (paramFloat3 - paramFloat1)) / 3.141592653589793D;
        double d2 = d1;
        // Canvas y grows downward, so y2 < y1 means the line climbs. The rotation then becomes 180
        // minus the angle, e.g. 30 becomes 150.
        if (paramFloat4 < paramFloat2) {
            d2 = 180.0D + d1 * -1.0D;
        }
        // The horizontal stretch is segment length over bitmap width. Example: run 60 and rise 80
        // give length 100, so a 50-pixel-wide bitmap is stretched by 2.0.
        float f1 = (float) Math.sqrt((paramFloat3 - paramFloat1) * (paramFloat3 - paramFloat1) + (paramFloat4 - paramFloat2) * (paramFloat4 - paramFloat2)) / paramBitmap.getWidth();
        float f2 = f1;
        // Factors below 1 get 0.03 extra, so 0.90 becomes 0.93. Factors of 1 or more are used
        // unchanged.
        if (f1 < 1.0F) {
            f2 = (float) (f1 + 0.03D);
        }
        if (paramBitmap != null) {
            Matrix localMatrix = new Matrix();
            localMatrix.postScale(f2, 1.0F);
            // Only the width is scaled; the line keeps its original thickness.
            Bitmap localBitmap1 = Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight(), localMatrix, true);
            Matrix localMatrix1 = new Matrix();
            localMatrix1.postRotate((float) d2);
            // Rotating through createBitmap yields a new bitmap sized to the rotated bounding box.
            Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(), localMatrix1, true);
            // The rotated bitmap's top-left corner goes at the start x and the smaller of the two
            // y values, which is the upper end of the segment.
            if (paramFloat4 > paramFloat2) {
                paramCanvas.drawBitmap(localBitmap2, paramFloat1, paramFloat2, null);
            } else {
                paramCanvas.drawBitmap(localBitmap2, paramFloat1, paramFloat4, null);
            }
            // Each call allocates two intermediate bitmaps and recycles both right after drawing,
            // so neither may be kept or reused.
            localBitmap2.recycle();
            localBitmap1.recycle();
        }
    }

    @Override
    public final void draw(Canvas paramCanvas) {
        // Superclass content is drawn first so the chart lands on top of it.
        super.draw(paramCanvas);
        WeatherInfoHolder localCityWeatherInfo = this.chartHost.shareData.getCity(this.chartHost.shareData.currentPage);
        WidgetLayout skinStyle = this.chartHost.styleProvider.getLayout(this.chartHost.shareData.orientation);
        // Labels and icons are shifted right by the magnitude of m_fX; the trend lines and dots
        // are not.
        float i = Math.abs(m_fX);
        Paint localPaint = new Paint();
        // -1 is opaque white; flag 1 is Paint.ANTI_ALIAS_FLAG.
        localPaint.setColor(-1);
        localPaint.setFlags(1);
        localPaint.setTextSize(skinStyle.alertText.rightMargin);
        localPaint.setTextAlign(skinStyle.alertText.align);
        paramCanvas.drawText(localCityWeatherInfo.cityId + this.chartHost.context.getString(2131361829), skinStyle.alertText.leftMargin + i, skinStyle.alertText.topMargin, localPaint);
        // Only the header text is drawn unless the status is ST_OK and the fifth day is filled in.
        // dailyForecasts must hold at least five entries.
        if (localCityWeatherInfo.status == UpdateState.ST_OK && !localCityWeatherInfo.dailyForecasts[4].empty)
            // Between 8 and 18 o'clock all five days are charted; otherwise the first day's high is left out.
            if ((localCityWeatherInfo.currentWeather.hour < 18) && (localCityWeatherInfo.currentWeather.hour >= 8)) {
                // Largest high over all five days. Highs at or below the -99 start leave the
                // maximum at -99.
                float f1 = -99.0F;
                for (int n = 0; n < 5; ++n) {
                    float f2 = f1;
                    if (localCityWeatherInfo.dailyForecasts[n].highTemp > f1) {
                        f2 = localCityWeatherInfo.dailyForecasts[n].highTemp;
                    }
                    f1 = f2;
                }
                // Smallest low over all five days, starting from 99.
                float f3 = 99.0F;
                for (int i1 = 0; i1 < 5; ++i1) {
                    float f4 = f3;
                    if (localCityWeatherInfo.dailyForecasts[i1].lowTemp < f3) {
                        f4 = localCityWeatherInfo.dailyForecasts[i1].lowTemp;
                    }
                    f3 = f4;
                }
                // Pixels per degree across the full vertical span. Example: a 120 px tall area
                // with max high 30 and min low 0 gives 4 px per degree. Equal extremes keep 1 to
                // avoid dividing by zero.
                float f5 = 1.0F;
                if (f1 != f3) {
                    f5 = (skinStyle.touchArea.bottom - skinStyle.touchArea.top) / (f1 - f3);
                }
                // Five points sit four steps apart, so a 400 px wide area gives a 100 px step.
                float f6 = (skinStyle.touchArea.right - skinStyle.touchArea.left) / 4;
                localPaint.setTextSize(skinStyle.nightTemps[0].rightMargin);
                localPaint.setTextAlign(Paint.Align.LEFT);
                // Black paint with a 2 px blur. Each label is drawn with it 1 px right and down
                // before the white text, giving a shadow.
                Paint localPaint2 = new Paint();
                localPaint2.setMaskFilter(new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.NORMAL));
                localPaint2.setColor(-16777216);
                localPaint2.setTextSize(skinStyle.nightTemps[0].rightMargin);
                // Label offsets come from the text size. With size 24, labels start 6 px left of
                // the point, high baselines sit 9 px above it and low baselines 36 px below.
                int i2 = skinStyle.nightTemps[0].rightMargin / 4;
                int i3 = skinStyle.nightTemps[0].rightMargin + 12;
                int i4 = skinStyle.nightTemps[0].rightMargin - 15;
                float f7 = 0.0F;
                float f8 = 0.0F;
                // Four segments join five points. Each pass draws segment n to n+1, then the dot
                // and label of point n over the line's start. The fifth point is drawn after the
                // loop.
                for (int i5 = 0; i5 < 4; ++i5) {
                    float f9 = skinStyle.touchArea.left + i5 * f6;
                    // The highest high maps to the top edge. Example: max 30 and high 25 at 4 px
                    // per degree give top + 20.
                    float f10 = skinStyle.touchArea.top + (f1 - localCityWeatherInfo.dailyForecasts[i5].highTemp) * f5;
                    f7 = skinStyle.touchArea.left + (i5 + 1) * f6;
                    f8 = skinStyle.touchArea.top + (f1 - localCityWeatherInfo.dailyForecasts[(i5 + 1)].highTemp) * f5;
                    drawBitmapSegment(f9, f10, f7, f8, paramCanvas, this.chartHost.shareData.getHighLineBitmap());
                    paramCanvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), f9 - 4.0F, f10 - 3.0F, null);
                    // The (int) cast truncates toward zero: 25.7 shows 25°, -3.5 shows -3°.
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[i5].highTemp + "°", f9 - i2 + 1.0F, f10 - i4 + 1.0F, localPaint2);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[i5].highTemp + "°", f9 - i2, f10 - i4, localPaint);
                }
                // f7/f8 still hold the end of the last segment, which is the fifth day's point.
                paramCanvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), f7 - 4.0F, f8 - 3.0F, null);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].highTemp + "°", f7 - i2 + 1.0F, f8 - i4 + 1.0F, localPaint2);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].highTemp + "°", f7 - i2, f8 - i4, localPaint);
                for (int i6 = 0; i6 < 4; ++i6) {
                    // The low line sits skinStyle.columnCount pixels left of the high line.
                    float f11 = skinStyle.touchArea.left + i6 * f6 - skinStyle.columnCount;
                    // The lowest low maps to the bottom edge, mirroring the high line's mapping
                    // from the top.
                    float f12 = skinStyle.touchArea.bottom - (localCityWeatherInfo.dailyForecasts[i6].lowTemp - f3) * f5;
                    f7 = skinStyle.touchArea.left + (i6 + 1) * f6 - skinStyle.columnCount;
                    f8 = skinStyle.touchArea.bottom - (localCityWeatherInfo.dailyForecasts[(i6 + 1)].lowTemp - f3) * f5;
                    drawBitmapSegment(f11, f12, f7, f8, paramCanvas, this.chartHost.shareData.getLowLineBitmap());
                    paramCanvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), f11 - 4.0F, f12 - 3.0F, null);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[i6].lowTemp + "°", f11 - i2 + 1.0F, i3 + f12 + 1.0F, localPaint2);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[i6].lowTemp + "°", f11 - i2, f12 + i3, localPaint);
                }
                paramCanvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), f7 - 4.0F, f8 - 3.0F, null);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].lowTemp + "°", f7 - i2 + 1.0F, i3 + f8 + 1.0F, localPaint2);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].lowTemp + "°", f7 - i2, f8 + i3, localPaint);
                for (int i7 = 0; i7 < 5; ++i7) {
                    localPaint.setTextSize(skinStyle.nightTitles[i7].rightMargin);
                    localPaint.setTextAlign(skinStyle.nightTitles[i7].align);
                    paramCanvas.drawText(AppUtils.formatWeekday(localCityWeatherInfo.dailyForecasts[i7].weekDay), i + skinStyle.nightTitles[i7].leftMargin, skinStyle.nightTitles[i7].topMargin, localPaint);
                    paramCanvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(localCityWeatherInfo.dailyForecasts[i7].weatherCode), skinStyle.nightIconSprites[i7].paddingRight, skinStyle.nightIconSprites[i7].paddingRight), i + skinStyle.nightIconSprites[i7].paddingLeft, skinStyle.nightIconSprites[i7].paddingTop, null);

                    // Descriptions longer than three characters use three quarters of the text
                    // size, e.g. 20 becomes 15.
                    if (localCityWeatherInfo.dailyForecasts[i7].highDesc.length() > 3)
                        localPaint.setTextSize(skinStyle.nightTemps[i7].rightMargin * 0.75F);
                    else {
                        localPaint.setTextSize(skinStyle.nightTemps[i7].rightMargin);
                    }
                    localPaint.setTextAlign(skinStyle.nightTemps[i7].align);
                    paramCanvas.drawText(localCityWeatherInfo.dailyForecasts[i7].highDesc, i + skinStyle.nightTemps[i7].leftMargin, skinStyle.nightTemps[i7].topMargin, localPaint);

                    localPaint.setTextSize(skinStyle.rowCount);
                    localPaint.setTextAlign(Paint.Align.CENTER);
                    // The date reuses rowCount as its text size and rowCount + titleRowCount as
                    // its baseline.
                    paramCanvas.drawText(AppUtils.formatDate(localCityWeatherInfo.dailyForecasts[i7].date, false), i + skinStyle.nightTemps[i7].leftMargin, skinStyle.rowCount + skinStyle.titleRowCount, localPaint);
                }
                for (int i8 = 0; i8 < 5; ++i8) {
                    if (localCityWeatherInfo.dailyForecasts[i8].lowDesc.length() > 3)
                        localPaint.setTextSize(skinStyle.nightDescs[i8].rightMargin * 0.75F);
                    else {
                        localPaint.setTextSize(skinStyle.nightDescs[i8].rightMargin);
                    }
                    localPaint.setTextAlign(skinStyle.nightDescs[i8].align);
                    paramCanvas.drawText(localCityWeatherInfo.dailyForecasts[i8].lowDesc, i + skinStyle.nightDescs[i8].leftMargin, skinStyle.nightDescs[i8].topMargin, localPaint);

                    paramCanvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(localCityWeatherInfo.dailyForecasts[i8].nightWeatherCode), skinStyle.nightIcons[i8].paddingRight, skinStyle.nightIcons[i8].paddingRight), i + skinStyle.nightIcons[i8].paddingLeft, skinStyle.nightIcons[i8].paddingTop, null);
                }
            } else {
                // Here the maximum ignores the first day's high (days 2–5), while the minimum
                // still covers all five lows.
                float f13 = -99.0F;
                for (int i9 = 0; i9 < 4; ++i9) {
                    float f14 = f13;
                    if (localCityWeatherInfo.dailyForecasts[(i9 + 1)].highTemp > f13) {
                        f14 = localCityWeatherInfo.dailyForecasts[(i9 + 1)].highTemp;
                    }
                    f13 = f14;
                }
                float f15 = 99.0F;
                for (int i10 = 0; i10 < 5; ++i10) {
                    float f16 = f15;
                    if (localCityWeatherInfo.dailyForecasts[i10].lowTemp < f15) {
                        f16 = localCityWeatherInfo.dailyForecasts[i10].lowTemp;
                    }
                    f15 = f16;
                }
                float f17 = 1.0F;
                if (f13 != f15) {
                    f17 = (skinStyle.touchArea.bottom - skinStyle.touchArea.top) / (f13 - f15);
                }
                float f18 = (skinStyle.touchArea.right - skinStyle.touchArea.left) / 4;
                localPaint.setTextSize(skinStyle.nightTemps[0].rightMargin);
                localPaint.setTextAlign(Paint.Align.LEFT);
                Paint localPaint3 = new Paint();
                localPaint3.setMaskFilter(new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.NORMAL));
                localPaint3.setColor(-16777216);
                localPaint3.setTextSize(skinStyle.nightTemps[0].rightMargin);
                int i11 = skinStyle.nightTemps[0].rightMargin / 4;
                int i12 = skinStyle.nightTemps[0].rightMargin + 12;
                int i13 = skinStyle.nightTemps[0].rightMargin - 15;
                float f19 = 0.0F;
                float f20 = 0.0F;
                // Three segments over days 2–5, each moved one step right, so the high line starts
                // at the second column. Example: left 0 and step 100 give x from 100 to 400.
                for (int i14 = 0; i14 < 3; ++i14) {
                    float f21 = skinStyle.touchArea.left + i14 * f18 + f18;
                    float f22 = skinStyle.touchArea.top + (f13 - localCityWeatherInfo.dailyForecasts[(i14 + 1)].highTemp) * f17;
                    f19 = skinStyle.touchArea.left + (i14 + 1) * f18 + f18;
                    f20 = skinStyle.touchArea.top + (f13 - localCityWeatherInfo.dailyForecasts[(i14 + 2)].highTemp) * f17;
                    drawBitmapSegment(f21, f22, f19, f20, paramCanvas, this.chartHost.shareData.getHighLineBitmap());
                    paramCanvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), f21 - 4.0F, f22 - 3.0F, null);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[(i14 + 1)].highTemp + "°", f21 - i11 + 1.0F, f22 - i13 + 1.0F, localPaint3);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[(i14 + 1)].highTemp + "°", f21 - i11, f22 - i13, localPaint);
                }
                paramCanvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), f19 - 4.0F, f20 - 3.0F, null);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].highTemp + "°", f19 - i11 + 1.0F, f20 - i13 + 1.0F, localPaint3);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].highTemp + "°", f19 - i11, f20 - i13, localPaint);
                // The low line still spans all five days from the left edge, without the
                // columnCount shift.
                for (int i15 = 0; i15 < 4; ++i15) {
                    float f23 = skinStyle.touchArea.left + i15 * f18;
                    float f24 = skinStyle.touchArea.bottom - (localCityWeatherInfo.dailyForecasts[i15].lowTemp - f15) * f17;
                    f19 = skinStyle.touchArea.left + (i15 + 1) * f18;
                    f20 = skinStyle.touchArea.bottom - (localCityWeatherInfo.dailyForecasts[(i15 + 1)].lowTemp - f15) * f17;
                    drawBitmapSegment(f23, f24, f19, f20, paramCanvas, this.chartHost.shareData.getLowLineBitmap());
                    paramCanvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), f23 - 4.0F, f24 - 3.0F, null);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[i15].lowTemp + "°", f23 - i11 + 1.0F, i12 + f24 + 1.0F, localPaint3);
                    paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[i15].lowTemp + "°", f23 - i11, f24 + i12, localPaint);
                }
                paramCanvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), f19 - 4.0F, f20 - 3.0F, null);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].lowTemp + "°", f19 - i11 + 1.0F, i12 + f20 + 1.0F, localPaint3);
                paramCanvas.drawText("" + (int) localCityWeatherInfo.dailyForecasts[4].lowTemp + "°", f19 - i11, f20 + i12, localPaint);
                // Only days 2–5 get a day column. They fill layout slots 0–3, moved right by
                // tipRowCount * 2.
                for (int i16 = 0; i16 < 4; ++i16) {
                    localPaint.setTextSize(skinStyle.nightTitles[i16].rightMargin);
                    localPaint.setTextAlign(skinStyle.nightTitles[i16].align);
                    paramCanvas.drawText(AppUtils.formatWeekday(localCityWeatherInfo.dailyForecasts[(i16 + 1)].weekDay), i + skinStyle.nightTitles[i16].leftMargin + skinStyle.tipRowCount * 2, skinStyle.nightTitles[i16].topMargin, localPaint);
                    paramCanvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(localCityWeatherInfo.dailyForecasts[(i16 + 1)].weatherCode), skinStyle.nightIconSprites[i16].paddingRight, skinStyle.nightIconSprites[i16].paddingRight), i + skinStyle.nightIconSprites[i16].paddingLeft + skinStyle.tipRowCount * 2, skinStyle.nightIconSprites[i16].paddingTop, null);

                    if (localCityWeatherInfo.dailyForecasts[(i16 + 1)].highDesc.length() > 3)
                        localPaint.setTextSize(skinStyle.nightTemps[i16].rightMargin * 0.75F);
                    else {
                        localPaint.setTextSize(skinStyle.nightTemps[i16].rightMargin);
                    }
                    localPaint.setTextAlign(skinStyle.nightTemps[i16].align);
                    paramCanvas.drawText(localCityWeatherInfo.dailyForecasts[(i16 + 1)].highDesc, i + skinStyle.nightTemps[i16].leftMargin + skinStyle.tipRowCount * 2, skinStyle.nightTemps[i16].topMargin, localPaint);
                }
                // The night row and dates still cover all five days in their own slots.
                for (int i17 = 0; i17 < 5; ++i17) {
                    if (localCityWeatherInfo.dailyForecasts[i17].lowDesc.length() > 3)
                        localPaint.setTextSize(skinStyle.nightDescs[i17].rightMargin * 0.75F);
                    else {
                        localPaint.setTextSize(skinStyle.nightDescs[i17].rightMargin);
                    }
                    localPaint.setTextAlign(skinStyle.nightDescs[i17].align);
                    paramCanvas.drawText(localCityWeatherInfo.dailyForecasts[i17].lowDesc, i + skinStyle.nightDescs[i17].leftMargin, skinStyle.nightDescs[i17].topMargin, localPaint);
                    paramCanvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(localCityWeatherInfo.dailyForecasts[i17].nightWeatherCode), skinStyle.nightIcons[i17].paddingRight, skinStyle.nightIcons[i17].paddingRight), i + skinStyle.nightIcons[i17].paddingLeft, skinStyle.nightIcons[i17].paddingTop, null);

                    localPaint.setTextSize(skinStyle.rowCount);
                    localPaint.setTextAlign(Paint.Align.CENTER);
                    paramCanvas.drawText(AppUtils.formatDate(localCityWeatherInfo.dailyForecasts[i17].date, false), i + skinStyle.nightTemps[i17].leftMargin, skinStyle.rowCount + skinStyle.titleRowCount, localPaint);
                }
            }
    }
}
