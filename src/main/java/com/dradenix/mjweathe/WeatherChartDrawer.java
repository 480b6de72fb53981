package com.dradenix.mjweathe;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

final class WeatherChartDrawer extends TextLayoutItem {
    private PageSlideRenderer chart;

    public WeatherChartDrawer(PageSlideRenderer chart, float x, float y, ViewType vh, ViewStage vs) {
        super(chart, x, y, vh, vs);
        this.chart = chart;
    }

    /**
     * @param skipDetails
     *            when true, the date, publish time and date label lines are
     *            not drawn.
     */
    public final void drawWeather(Canvas canvas, boolean skipDetails, int cityPos) {
        // The base item is drawn first so everything below is painted over it.
        super.draw(canvas);
        WeatherInfoHolder thisCity = chart.shareData.getCity(cityPos);
        Paint pt = null;
        WidgetLayout ly = chart.styleProvider.getLayout(chart.shareData.orientation);

        // Every sprite x below is shifted by this offset.
        float x = Math.abs(super.x);

        pt = new Paint();
        pt.setColor(Color.WHITE);
        pt.setFlags(Paint.ANTI_ALIAS_FLAG);
        pt.setTextSize(ly.alertText.size);
        pt.setTextAlign(Paint.Align.CENTER);
        // The flash label and the two icons are placed one pageWidth to the right and do not use
        // the x offset.
        canvas.drawText(chart.context.getString(R.string.weatherFlash), chart.pageWidth + ly.selectedIndex,
                ly.alertText.y, pt);

        canvas.drawBitmap(chart.shareData.getCloudIcon(), chart.pageWidth + ly.nightIcon.x, ly.nightIcon.y, null);
        canvas.drawBitmap(chart.shareData.getSnowIcon(), chart.pageWidth + ly.dayIcon.x, ly.dayIcon.y, null);

        Paint outerPt = new Paint();
        outerPt.setColor(Color.BLACK);
        // Blurred black paint used for the city name shadow.
        outerPt.setMaskFilter(new BlurMaskFilter(3.f, BlurMaskFilter.Blur.NORMAL));

        // draw data
        if ((thisCity.status == UpdateState.ST_OK) || // well state
                ((thisCity.status == UpdateState.ST_UPDATING) && (thisCity.district.length() > 0))) // loading state
        {

            // Current range of temperature of day
            pt.setTextSize(ly.subtitleSprite.size);
            // Reached for ST_OK, or while updating when district is non-empty, so earlier data
            // stays visible during an update.
            pt.setTextAlign(ly.subtitleSprite.align);
            // Before 08:00 or from 18:00, the range pairs today's high with tomorrow's low. For
            // example, 25 and 14 give "25~14℃". In daytime both values are today's. dailyForecasts
            // needs at least 5 entries, because of the loop below.
            if (thisCity.currentWeather.hour < 8 || thisCity.currentWeather.hour >= 18) {
                canvas.drawText(
                        String.valueOf((int) thisCity.dailyForecasts[0].highTemp) + "~" + String.valueOf((int) (thisCity.dailyForecasts[1].lowTemp)) + "℃",
                        ly.subtitleSprite.x + x, ly.subtitleSprite.y, pt);
            } else {
                canvas.drawText(
                        String.valueOf((int) thisCity.dailyForecasts[0].highTemp) + "~" + String.valueOf((int) (thisCity.dailyForecasts[0].lowTemp)) + "℃",
                        ly.subtitleSprite.x + x, ly.subtitleSprite.y, pt);
            }

            pt.setTextSize(ly.tempSprite.size);
            pt.setTextAlign(ly.tempSprite.align);
            canvas.drawText(thisCity.currentWeather.weatherDesc, ly.tempSprite.x + x, ly.tempSprite.y, pt);

            Paint titlePt = new Paint();
            BlurMaskFilter filter = new BlurMaskFilter(2.f, BlurMaskFilter.Blur.NORMAL);

            // draw right side temperature info
            // draw non-nodata info
            if (thisCity.currentWeather.error == false) {
                pt.setTextSize(ly.iconSprite.size);
                pt.setTextAlign(ly.iconSprite.align);
                canvas.drawText(thisCity.currentWeather.windDirection + thisCity.currentWeather.windLevel + "级",
                        ly.iconSprite.x + x, ly.iconSprite.y, pt);
                pt.setTextSize(ly.descSprite.size);
                pt.setTextAlign(ly.descSprite.align);
                canvas.drawText("湿度 " + (int) thisCity.currentWeather.humidity + "％", ly.descSprite.x + x,
                        ly.descSprite.y, pt);

                // UV info
                pt.setTextSize(ly.bgSprite.size);
                pt.setTextAlign(ly.bgSprite.align);
                canvas.drawText("紫外线 " + thisCity.currentWeather.uvIndex, ly.bgSprite.x + x, ly.bgSprite.y, pt);

                String text = thisCity.currentWeather.highTemp + "℃";
                titlePt.setMaskFilter(filter);
                titlePt.setColor(Color.rgb(70, 70, 70));
                titlePt.setTextSize(ly.shadowSprite.size);
                titlePt.setTextAlign(ly.shadowSprite.align);
                // The grey blurred copy goes 1 px right and down and is drawn first, so the white
                // text lands on top.
                canvas.drawText(text, ly.shadowSprite.x + x + 1, ly.titleSprite.y + 1, titlePt);
                pt.setTextSize(ly.shadowSprite.size);
                pt.setTextAlign(ly.shadowSprite.align);
                canvas.drawText(text, ly.shadowSprite.x + x, ly.titleSprite.y, pt);
            }
            // draw no data situation
            else {
                pt.setTextSize(ly.iconSprite.size);
                pt.setTextAlign(ly.iconSprite.align);
                canvas.drawText("暂无其他实况数据", ly.iconSprite.x + x, ly.iconSprite.y, pt);
            }

            // Takes the hour before ':'. For example, "08:30" gives 8. With no ':' the subSequence
            // call throws, the exception is swallowed and the value stays -1.
            int currentHour = -1;
            String updatetime = thisCity.currentWeather.updateTime;
            try {
                int index = updatetime.indexOf(":");
                updatetime = (String) updatetime.subSequence(0, index);
                currentHour = Integer.valueOf(updatetime).intValue();
            } catch (Exception e) {
            }

            boolean daytime = CShareData.isDaytime(thisCity);
            // draw 4-day forecast items
            for (int i = 0; i < 4; ++i) {
                // The colour set here carries into the detail lines drawn after the loop.
                if (daytime == false)
                    pt.setColor(Color.WHITE);
                else
                    pt.setColor(2131230727);

                // draw week
                pt.setTextSize(ly.dayTitles[i].size);
                pt.setTextAlign(ly.dayTitles[i].align);
                canvas.drawText(AppUtils.formatText(thisCity.dailyForecasts[i + 1].weekDay),
                        ly.dayTitles[i].x + x, ly.dayTitles[i].y, pt);

                // draw date
                pt.setTextSize(ly.dayTemps[i].size);
                pt.setTextAlign(ly.dayTemps[i].align);
                // Stays off for every later draw with this paint.
                pt.setFakeBoldText(false);
                canvas.drawText(AppUtils.formatDate(thisCity.dailyForecasts[i + 1].date, false),
                        ly.dayTemps[i].x + x, ly.dayTemps[i].y, pt);

                // draw small weather icon
                canvas.drawBitmap(
                        PageSlideRenderer.scaleBitmap(chart.shareData.getWeatherIcon(thisCity.dailyForecasts[i + 1].weatherCode),
                                ly.dayIconSprites[i].size, ly.dayIconSprites[i].size), ly.dayIconSprites[i].x + x,
                        ly.dayIconSprites[i].y, null);

                // draw low tempature
                pt.setTextSize(ly.dayDescs[i].size);
                pt.setTextAlign(ly.dayDescs[i].align);
                canvas.drawText(String.valueOf((int) thisCity.dailyForecasts[i + 1].lowTemp) + "℃",
                        ly.dayDescs[i].x + x, ly.dayDescs[i].y, pt);

                // draw high tempature
                pt.setTextSize(ly.dayIcons[i].size);
                pt.setTextAlign(ly.dayIcons[i].align);

                canvas.drawText(String.valueOf((int) thisCity.dailyForecasts[i + 1].highTemp) + "℃",
                        ly.dayIcons[i].x + x, ly.dayIcons[i].y, pt);
            }

            // Detail lines need a finished update. While updating, they are left out even when
            // data is shown.
            if ((skipDetails == false) && (thisCity.status == UpdateState.ST_OK)) {

                // draw date
                pt.setTextSize(ly.cityText.size);
                pt.setTextAlign(ly.cityText.align);
                String infoStr = AppUtils.formatDate(thisCity.currentWeather.date, true);
                canvas.drawText(infoStr, ly.cityText.x + x, ly.cityText.y, pt);

                // draw publish time
                pt.setTextSize(ly.timeText.size);
                pt.setTextAlign(ly.timeText.align);
                canvas.drawText(thisCity.currentWeather.updateTime + "发布", ly.timeText.x + x,
                        ly.timeText.y, pt);

                // draw date label
                pt.setTextSize(ly.dateText.size);
                pt.setTextAlign(ly.dateText.align);
                String labelStr = thisCity.currentWeather.dateText;
                // Skips "十一月" so it does not become "十正月". For example, "一月初五" becomes "正月初五",
                // while "十一月初五" is unchanged.
                if (labelStr.contains("一月") && !labelStr.contains("十一月")) {
                    labelStr = labelStr.replace("一月", "正月");
                }
                canvas.drawText(labelStr, ly.dateText.x + x, ly.dateText.y, pt);

                // draw formatted date text
                pt.setTextSize(ly.updateText.size);
                pt.setTextAlign(ly.updateText.align);
                // Reformats the date string built above rather than the raw date.
                infoStr = AppUtils.formatText(infoStr);
                canvas.drawText(infoStr, ly.updateText.x + x, ly.updateText.y, pt);

            }
        }

        // draw loading state
        if ((thisCity.status == UpdateState.ST_NEED_BE_UPDATE) || (thisCity.status == UpdateState.ST_UPDATING)) {
            // draw icon
            if (thisCity.district.length() <= 0) {
                // With an empty district the data block was skipped, so a placeholder icon fills
                // the area.
                canvas.drawBitmap(
                        PageSlideRenderer.scaleBitmap(chart.shareData.getWeatherIcon(40), ly.background.size, ly.background.size),
                        ly.background.x + x, ly.background.y, null);
            }
            Log.d("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDD", "thisCity.m_showType == " + thisCity.status);
            // draw "is loading ...."
            if (thisCity.status == UpdateState.ST_UPDATING) {
                pt.setTextSize(ly.timeText.size);
                pt.setTextAlign(ly.timeText.align);
                // Centred vertically between the city and time lines. For example, y values 100
                // and 140 give 120.
                canvas.drawText("正在更新...", ly.timeText.x + x, ly.cityText.y
                        + ((ly.timeText.y - ly.cityText.y) / 2), pt);
                canvas.drawBitmap(chart.shareData.getLocationIcon(), ly.humidityIcon.x + x, ly.humidityIcon.y, null);
            }
        }

        // Restores white after the forecast loop may have changed it.
        pt.setColor(Color.WHITE);
        // Names longer than 5 characters shrink to 83%. For example, size 30 becomes 24 (24.9
        // truncated).
        if (thisCity.cityId.length() > 5) {
            outerPt.setTextSize((int) (ly.titleSprite.size * 0.83));
            pt.setTextSize((int) (ly.titleSprite.size * 0.83));
        } else {
            outerPt.setTextSize(ly.titleSprite.size);
            pt.setTextSize(ly.titleSprite.size);
        }

        // draw city name shadow
        outerPt.setTextAlign(ly.titleSprite.align);
        // The shadow is drawn 1 px right and down, before the name, so the name covers it.
        canvas.drawText(thisCity.cityId, ly.titleSprite.x + x + 1, ly.titleSprite.y + 1, outerPt);

        // draw city name
        pt.setTextAlign(ly.titleSprite.align);
        canvas.drawText(thisCity.cityId, ly.titleSprite.x + x, ly.titleSprite.y, pt);
    }
}
