/*
 * Draws the trend page for the current city. It always draws a header with the city name. When the
 * forecast is ready it adds a high and a low temperature line, each built from stretched and
 * rotated line bitmaps with a dot and a shadowed degree label at every point. It also adds
 * weekday, icon, description and date columns for each day and a description and icon for each
 * night. draw takes the city from shareData.currentPage, the layout from shareData.orientation,
 * and all bitmaps from shareData.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

final class TrendChartRenderer extends TextLayoutItem {
    /**
     * The renderer passed in, kept for its shareData, styleProvider and context.
     */
    private PageSlideRenderer chartHost;

    public TrendChartRenderer(PageSlideRenderer renderer, float posX, float posY, ViewType type, ViewStage stage) {
        super(renderer, posX, posY, type, stage);
        this.chartHost = renderer;
    }

    // Stretches and rotates the line bitmap so that it spans the segment between the two points.
    private static void drawBitmapSegment(float x1, float y1, float x2, float y2, Canvas canvas, Bitmap lineBitmap) {
        // A line bitmap that is not loaded skips the segment.
        if (lineBitmap == null) {
            return;
        }
        // The angle is taken from the slope's absolute value, in degrees. For (0,10) to (40,40) it
        // is atan(30/40) = 36.87°. The callers always pass x2 > x1 because points step rightward.
        double angle = 180.0D * Math.atan(Math.abs(y2 - y1) / (x2 - x1)) / Math.PI;
        double rotation = angle;
        // A rising segment (smaller y on screen) rotates by 180 − angle instead. For (0,40) to
        // (40,10) that is 143.13°, which lies along the same line as −36.87° with the bitmap
        // flipped end to end.
        if (y2 < y1) {
            rotation = 180.0D + angle * -1.0D;
        }
        // stretch is the segment length over the bitmap width. A 50 px segment with a 100 px
        // bitmap gives 0.5.
        float stretch = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / lineBitmap.getWidth();
        float scaleX = stretch;
        // Shrinking scales get 0.03 added, so 0.5 becomes 0.53. Scales of 1 or more are used
        // unchanged.
        if (stretch < 1.0F) {
            scaleX = (float) (stretch + 0.03D);
        }
        if (lineBitmap != null) {
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaleX, 1.0F);
            Bitmap scaledBitmap = Bitmap.createBitmap(lineBitmap, 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight(), scaleMatrix, true);
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate((float) rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
            // The rotated bitmap is placed by its top-left corner at x1 and the smaller of the two
            // y values, which is the top-left of the segment's bounding box.
            if (y2 > y1) {
                canvas.drawBitmap(rotatedBitmap, x1, y1, null);
            } else {
                canvas.drawBitmap(rotatedBitmap, x1, y2, null);
            }
            // Both temporary bitmaps are recycled once drawn, since each segment creates two new
            // ones.
            rotatedBitmap.recycle();
            scaledBitmap.recycle();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // The header is drawn even when the city has no usable forecast.
        WeatherInfoHolder city = this.chartHost.shareData.getCity(this.chartHost.shareData.currentPage);
        WidgetLayout layout = this.chartHost.styleProvider.getLayout(this.chartHost.shareData.orientation);
        // Labels and icons are shifted right by the magnitude of m_fX; the trend lines and dots
        // are not.
        float offsetX = Math.abs(m_fX);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(layout.headerText.textSize);
        paint.setTextAlign(layout.headerText.align);
        canvas.drawText(city.cityName + this.chartHost.context.getString(R.string.trend_title), layout.headerText.leftMargin + offsetX, layout.headerText.topMargin, paint);
        // With any other status, or when the fifth day's forecast is empty, only the header is
        // drawn. The if-else below is this if's whole body.
        if (city.status == UpdateState.ST_OK && !city.dailyForecasts[4].empty)
            // Between 8 and 18 o'clock all five days are charted; otherwise the first day's high is left out.
            if ((city.currentWeather.hour < 18) && (city.currentWeather.hour >= 8)) {
                // The high line's scale spans from the highest of the five highs down to the
                // lowest of the five lows. The seeds −99 and 99 are replaced by the first day's
                // values.
                float maxHigh = -99.0F;
                for (int day = 0; day < 5; ++day) {
                    if (city.dailyForecasts[day].highTemp > maxHigh) {
                        maxHigh = city.dailyForecasts[day].highTemp;
                    }
                }
                float minLow = 99.0F;
                for (int day = 0; day < 5; ++day) {
                    if (city.dailyForecasts[day].lowTemp < minLow) {
                        minLow = city.dailyForecasts[day].lowTemp;
                    }
                }
                // Chart height is divided by the temperature range. With top 20, bottom 120,
                // maxHigh 30 and minLow 10, that is 100 / 20 = 5 px per degree. A high of 26 then
                // sits at 20 + 4·5 = 40 and a low of 14 at 120 − 4·5 = 100. A zero range falls
                // back to 1 px per degree so nothing is divided by zero.
                float pxPerDegree = 1.0F;
                if (maxHigh != minLow) {
                    pxPerDegree = (layout.chartArea.bottom - layout.chartArea.top) / (maxHigh - minLow);
                }
                // Five points need four gaps, so the points fall at left, left + step, and so on
                // up to right.
                float step = (layout.chartArea.right - layout.chartArea.left) / 4;
                paint.setTextSize(layout.trendDayDescs[0].textSize);
                paint.setTextAlign(Paint.Align.LEFT);
                Paint shadowPaint = new Paint();
                shadowPaint.setMaskFilter(new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.NORMAL));
                shadowPaint.setColor(Color.BLACK);
                shadowPaint.setTextSize(layout.trendDayDescs[0].textSize);
                // Label offsets derive from the first day-description size. With size 20: labels
                // shift left 5, high labels sit 5 above their point, and low labels sit 32 below
                // theirs.
                int labelOffsetX = layout.trendDayDescs[0].textSize / 4;
                int lowLabelDrop = layout.trendDayDescs[0].textSize + 12;
                int highLabelRise = layout.trendDayDescs[0].textSize - 15;
                float endX = 0.0F;
                float endY = 0.0F;
                // Four segments join five points. Each pass draws segment day to day+1, then the dot
                // and label of point day over the line's start. The fifth point is drawn after the
                // loop.
                for (int day = 0; day < 4; ++day) {
                    float startX = layout.chartArea.left + day * step;
                    float startY = layout.chartArea.top + (maxHigh - city.dailyForecasts[day].highTemp) * pxPerDegree;
                    endX = layout.chartArea.left + (day + 1) * step;
                    endY = layout.chartArea.top + (maxHigh - city.dailyForecasts[(day + 1)].highTemp) * pxPerDegree;
                    drawBitmapSegment(startX, startY, endX, endY, canvas, this.chartHost.shareData.getHighLineBitmap());
                    // Dots are drawn offset by (−4, −3) from the point.
                    canvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), startX - 4.0F, startY - 3.0F, null);
                    // Each label is drawn twice: a blurred black copy 1 px right and down, then
                    // the white text over it. The (int) cast truncates toward zero, so 25.7 shows
                    // as 25 and −3.6 as −3.
                    canvas.drawText("" + (int) city.dailyForecasts[day].highTemp + "°", startX - labelOffsetX + 1.0F, startY - highLabelRise + 1.0F, shadowPaint);
                    canvas.drawText("" + (int) city.dailyForecasts[day].highTemp + "°", startX - labelOffsetX, startY - highLabelRise, paint);
                }
                // endX/endY still hold the end of the last segment, which is the fifth day's point.
                canvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), endX - 4.0F, endY - 3.0F, null);
                canvas.drawText("" + (int) city.dailyForecasts[4].highTemp + "°", endX - labelOffsetX + 1.0F, endY - highLabelRise + 1.0F, shadowPaint);
                canvas.drawText("" + (int) city.dailyForecasts[4].highTemp + "°", endX - labelOffsetX, endY - highLabelRise, paint);
                for (int day = 0; day < 4; ++day) {
                    // The low line sits layout.lowLineShift pixels left of the high line.
                    float startX = layout.chartArea.left + day * step - layout.lowLineShift;
                    float startY = layout.chartArea.bottom - (city.dailyForecasts[day].lowTemp - minLow) * pxPerDegree;
                    endX = layout.chartArea.left + (day + 1) * step - layout.lowLineShift;
                    endY = layout.chartArea.bottom - (city.dailyForecasts[(day + 1)].lowTemp - minLow) * pxPerDegree;
                    drawBitmapSegment(startX, startY, endX, endY, canvas, this.chartHost.shareData.getLowLineBitmap());
                    canvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), startX - 4.0F, startY - 3.0F, null);
                    canvas.drawText("" + (int) city.dailyForecasts[day].lowTemp + "°", startX - labelOffsetX + 1.0F, lowLabelDrop + startY + 1.0F, shadowPaint);
                    canvas.drawText("" + (int) city.dailyForecasts[day].lowTemp + "°", startX - labelOffsetX, startY + lowLabelDrop, paint);
                }
                canvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), endX - 4.0F, endY - 3.0F, null);
                canvas.drawText("" + (int) city.dailyForecasts[4].lowTemp + "°", endX - labelOffsetX + 1.0F, lowLabelDrop + endY + 1.0F, shadowPaint);
                canvas.drawText("" + (int) city.dailyForecasts[4].lowTemp + "°", endX - labelOffsetX, endY + lowLabelDrop, paint);
                // One column per day holds the weekday, a day icon scaled to a width-by-width
                // square, the day description and the date.
                for (int day = 0; day < 5; ++day) {
                    paint.setTextSize(layout.trendWeekdays[day].textSize);
                    paint.setTextAlign(layout.trendWeekdays[day].align);
                    canvas.drawText(AppUtils.formatWeekday(city.dailyForecasts[day].weekDay), offsetX + layout.trendWeekdays[day].leftMargin, layout.trendWeekdays[day].topMargin, paint);
                    canvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(city.dailyForecasts[day].weatherCode), layout.trendDayIcons[day].width, layout.trendDayIcons[day].width), offsetX + layout.trendDayIcons[day].left, layout.trendDayIcons[day].top, null);

                    // Descriptions longer than three characters are drawn at 75% of the slot size,
                    // for example 15 instead of 20.
                    if (city.dailyForecasts[day].highDesc.length() > 3)
                        paint.setTextSize(layout.trendDayDescs[day].textSize * 0.75F);
                    else {
                        paint.setTextSize(layout.trendDayDescs[day].textSize);
                    }
                    paint.setTextAlign(layout.trendDayDescs[day].align);
                    canvas.drawText(city.dailyForecasts[day].highDesc, offsetX + layout.trendDayDescs[day].leftMargin, layout.trendDayDescs[day].topMargin, paint);

                    paint.setTextSize(layout.dateTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The date uses dateTextSize as its text size and dateTextSize + dateTop as
                    // its baseline.
                    canvas.drawText(AppUtils.formatDate(city.dailyForecasts[day].date, false), offsetX + layout.trendDayDescs[day].leftMargin, layout.dateTextSize + layout.dateTop, paint);
                }
                // Night descriptions and night icons for all five days, positioned by the night
                // slots.
                for (int day = 0; day < 5; ++day) {
                    if (city.dailyForecasts[day].lowDesc.length() > 3)
                        paint.setTextSize(layout.trendNightDescs[day].textSize * 0.75F);
                    else {
                        paint.setTextSize(layout.trendNightDescs[day].textSize);
                    }
                    paint.setTextAlign(layout.trendNightDescs[day].align);
                    canvas.drawText(city.dailyForecasts[day].lowDesc, offsetX + layout.trendNightDescs[day].leftMargin, layout.trendNightDescs[day].topMargin, paint);

                    canvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(city.dailyForecasts[day].nightWeatherCode), layout.trendNightIcons[day].width, layout.trendNightIcons[day].width), offsetX + layout.trendNightIcons[day].left, layout.trendNightIcons[day].top, null);
                }
            } else {
                // Here the first day's high is left out of maxHigh, so only the highs of days 2–5
                // set the top of the scale. minLow still covers all five lows.
                float maxHigh = -99.0F;
                for (int day = 0; day < 4; ++day) {
                    if (city.dailyForecasts[(day + 1)].highTemp > maxHigh) {
                        maxHigh = city.dailyForecasts[(day + 1)].highTemp;
                    }
                }
                float minLow = 99.0F;
                for (int day = 0; day < 5; ++day) {
                    if (city.dailyForecasts[day].lowTemp < minLow) {
                        minLow = city.dailyForecasts[day].lowTemp;
                    }
                }
                float pxPerDegree = 1.0F;
                if (maxHigh != minLow) {
                    pxPerDegree = (layout.chartArea.bottom - layout.chartArea.top) / (maxHigh - minLow);
                }
                float step = (layout.chartArea.right - layout.chartArea.left) / 4;
                paint.setTextSize(layout.trendDayDescs[0].textSize);
                paint.setTextAlign(Paint.Align.LEFT);
                Paint shadowPaint = new Paint();
                shadowPaint.setMaskFilter(new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.NORMAL));
                shadowPaint.setColor(Color.BLACK);
                shadowPaint.setTextSize(layout.trendDayDescs[0].textSize);
                int labelOffsetX = layout.trendDayDescs[0].textSize / 4;
                int lowLabelDrop = layout.trendDayDescs[0].textSize + 12;
                int highLabelRise = layout.trendDayDescs[0].textSize - 15;
                float endX = 0.0F;
                float endY = 0.0F;
                // Three segments join the highs of days 2–5. Point n is drawn at left +
                // (n+1)·step, so the high line starts one step in from the left edge.
                for (int day = 0; day < 3; ++day) {
                    float startX = layout.chartArea.left + day * step + step;
                    float startY = layout.chartArea.top + (maxHigh - city.dailyForecasts[(day + 1)].highTemp) * pxPerDegree;
                    endX = layout.chartArea.left + (day + 1) * step + step;
                    endY = layout.chartArea.top + (maxHigh - city.dailyForecasts[(day + 2)].highTemp) * pxPerDegree;
                    drawBitmapSegment(startX, startY, endX, endY, canvas, this.chartHost.shareData.getHighLineBitmap());
                    canvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), startX - 4.0F, startY - 3.0F, null);
                    canvas.drawText("" + (int) city.dailyForecasts[(day + 1)].highTemp + "°", startX - labelOffsetX + 1.0F, startY - highLabelRise + 1.0F, shadowPaint);
                    canvas.drawText("" + (int) city.dailyForecasts[(day + 1)].highTemp + "°", startX - labelOffsetX, startY - highLabelRise, paint);
                }
                // After the loop, endX and endY hold the fifth day's high point.
                canvas.drawBitmap(this.chartHost.shareData.getHighDotBitmap(), endX - 4.0F, endY - 3.0F, null);
                canvas.drawText("" + (int) city.dailyForecasts[4].highTemp + "°", endX - labelOffsetX + 1.0F, endY - highLabelRise + 1.0F, shadowPaint);
                canvas.drawText("" + (int) city.dailyForecasts[4].highTemp + "°", endX - labelOffsetX, endY - highLabelRise, paint);
                // The low line still spans all five days from the left edge, without the
                // lowLineShift.
                for (int day = 0; day < 4; ++day) {
                    float startX = layout.chartArea.left + day * step;
                    float startY = layout.chartArea.bottom - (city.dailyForecasts[day].lowTemp - minLow) * pxPerDegree;
                    endX = layout.chartArea.left + (day + 1) * step;
                    endY = layout.chartArea.bottom - (city.dailyForecasts[(day + 1)].lowTemp - minLow) * pxPerDegree;
                    drawBitmapSegment(startX, startY, endX, endY, canvas, this.chartHost.shareData.getLowLineBitmap());
                    canvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), startX - 4.0F, startY - 3.0F, null);
                    canvas.drawText("" + (int) city.dailyForecasts[day].lowTemp + "°", startX - labelOffsetX + 1.0F, lowLabelDrop + startY + 1.0F, shadowPaint);
                    canvas.drawText("" + (int) city.dailyForecasts[day].lowTemp + "°", startX - labelOffsetX, startY + lowLabelDrop, paint);
                }
                canvas.drawBitmap(this.chartHost.shareData.getLowDotBitmap(), endX - 4.0F, endY - 3.0F, null);
                canvas.drawText("" + (int) city.dailyForecasts[4].lowTemp + "°", endX - labelOffsetX + 1.0F, lowLabelDrop + endY + 1.0F, shadowPaint);
                canvas.drawText("" + (int) city.dailyForecasts[4].lowTemp + "°", endX - labelOffsetX, endY + lowLabelDrop, paint);
                // Only days 2–5 get a day column. They fill layout slots 0–3, moved right by
                // dayColumnShift * 2.
                for (int day = 0; day < 4; ++day) {
                    paint.setTextSize(layout.trendWeekdays[day].textSize);
                    paint.setTextAlign(layout.trendWeekdays[day].align);
                    // Day n+1 fills slot n, so the first weekday, icon and description slot shows
                    // the second day.
                    canvas.drawText(AppUtils.formatWeekday(city.dailyForecasts[(day + 1)].weekDay), offsetX + layout.trendWeekdays[day].leftMargin + layout.dayColumnShift * 2, layout.trendWeekdays[day].topMargin, paint);
                    canvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(city.dailyForecasts[(day + 1)].weatherCode), layout.trendDayIcons[day].width, layout.trendDayIcons[day].width), offsetX + layout.trendDayIcons[day].left + layout.dayColumnShift * 2, layout.trendDayIcons[day].top, null);

                    if (city.dailyForecasts[(day + 1)].highDesc.length() > 3)
                        paint.setTextSize(layout.trendDayDescs[day].textSize * 0.75F);
                    else {
                        paint.setTextSize(layout.trendDayDescs[day].textSize);
                    }
                    paint.setTextAlign(layout.trendDayDescs[day].align);
                    canvas.drawText(city.dailyForecasts[(day + 1)].highDesc, offsetX + layout.trendDayDescs[day].leftMargin + layout.dayColumnShift * 2, layout.trendDayDescs[day].topMargin, paint);
                }
                // Nights keep all five days in their usual slots. The dates are drawn here instead
                // of in the day loop, so all five dates appear at the day-description x positions
                // without dayColumnShift.
                for (int day = 0; day < 5; ++day) {
                    if (city.dailyForecasts[day].lowDesc.length() > 3)
                        paint.setTextSize(layout.trendNightDescs[day].textSize * 0.75F);
                    else {
                        paint.setTextSize(layout.trendNightDescs[day].textSize);
                    }
                    paint.setTextAlign(layout.trendNightDescs[day].align);
                    canvas.drawText(city.dailyForecasts[day].lowDesc, offsetX + layout.trendNightDescs[day].leftMargin, layout.trendNightDescs[day].topMargin, paint);
                    canvas.drawBitmap(PageSlideRenderer.scaleBitmap(this.chartHost.shareData.getWeatherIcon(city.dailyForecasts[day].nightWeatherCode), layout.trendNightIcons[day].width, layout.trendNightIcons[day].width), offsetX + layout.trendNightIcons[day].left, layout.trendNightIcons[day].top, null);

                    paint.setTextSize(layout.dateTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(AppUtils.formatDate(city.dailyForecasts[day].date, false), offsetX + layout.trendDayDescs[day].leftMargin, layout.dateTextSize + layout.dateTop, paint);
                }
            }
    }
}
