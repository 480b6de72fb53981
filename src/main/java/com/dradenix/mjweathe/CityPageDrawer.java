/*
 * Paints one city's weather page. drawWeather takes the city at cityPos from shareData and the
 * layout for the current orientation. It draws the header label and icons, then, when there is
 * data, the temperature range, description, current details and a four-day forecast, and after
 * that the loading placeholder and text. The city name and its shadow come last so they sit on
 * top. Page text is shifted right by the absolute value of m_fX. The inherited temperature field
 * is left holding the current temperature string, or "" when none was drawn.
 */
package com.dradenix.mjweathe;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

/**
 * Keeps the renderer under its own type so shareData, styleProvider, context and pageWidth are
 * reachable.
 */
final class CityPageDrawer extends TextLayoutItem {
    private PageSlideRenderer chart;

    /**
     * x and y go to the base item, and m_fX later supplies the horizontal text offset.
     */
    public CityPageDrawer(PageSlideRenderer chart, float x, float y, ViewType vh, ViewStage vs) {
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
        // getCity must return a holder for cityPos, because status, updateTime and cityName are
        // read without a null check.
        WeatherInfoHolder thisCity = chart.shareData.getCity(cityPos);
        Paint pt = null;
        WidgetLayout ly = chart.styleProvider.getLayout(chart.shareData.orientation);

        // Every text x below is shifted by this offset.
        float x = Math.abs(super.m_fX);

        // One paint is reused for nearly every draw, so size and alignment are set before each
        // use, and colour and fake-bold carry over from earlier draws.
        pt = new Paint();
        pt.setColor(Color.WHITE);
        pt.setFlags(Paint.ANTI_ALIAS_FLAG);
        pt.setTextSize(ly.headerText.textSize);
        // Always centred, whatever alignment the layout's headerText gives.
        pt.setTextAlign(Paint.Align.CENTER);
        // The flash label and the two icons are placed one pageWidth to the right and do not use
        // the x offset.
        canvas.drawText(chart.context.getString(R.string.weatherFlash), chart.pageWidth + ly.flashTextX,
                ly.headerText.topMargin, pt);

        // The refresh and skin icons are drawn on every call, whatever the city's status.
        canvas.drawBitmap(chart.shareData.getRefreshIcon(), chart.pageWidth + ly.refreshButton.left, ly.refreshButton.top, null);
        canvas.drawBitmap(chart.shareData.getSkinIcon(), chart.pageWidth + ly.skinButton.left, ly.skinButton.top, null);

        Paint outerPt = new Paint();
        outerPt.setColor(Color.BLACK);
        // Blurred black paint used for the city name shadow.
        outerPt.setMaskFilter(new BlurMaskFilter(3.f, BlurMaskFilter.Blur.NORMAL));

        // Reset on every call; only the non-error branch below gives it a value.
        temperature = "";
        // draw data
        if ((thisCity.status == UpdateState.ST_OK) || // well state
                ((thisCity.status == UpdateState.ST_UPDATING) && (thisCity.updateTime.length() > 0))) // loading state
        {

            // Current range of temperature of day
            pt.setTextSize(ly.rangeText.textSize);
            // Reached for ST_OK, or while updating when updateTime is non-empty, so earlier data
            // stays visible during an update.
            pt.setTextAlign(ly.rangeText.align);
            // Before 08:00 or from 18:00, the range pairs today's high with tomorrow's low. For
            // example, 25 and 14 give "25~14℃". In daytime both values are today's. dailyForecasts
            // needs at least 5 entries, because of the loop below.
            if (thisCity.currentWeather.hour < 8 || thisCity.currentWeather.hour >= 18) {
                // Temperatures are cast to int, which truncates: 25.7 is shown as 25.
                canvas.drawText(
                        String.valueOf((int) thisCity.dailyForecasts[0].highTemp) + "~" + String.valueOf((int) (thisCity.dailyForecasts[1].lowTemp)) + "℃",
                        ly.rangeText.leftMargin + x, ly.rangeText.topMargin, pt);
            } else {
                canvas.drawText(
                        String.valueOf((int) thisCity.dailyForecasts[0].highTemp) + "~" + String.valueOf((int) (thisCity.dailyForecasts[0].lowTemp)) + "℃",
                        ly.rangeText.leftMargin + x, ly.rangeText.topMargin, pt);
            }

            pt.setTextSize(ly.weatherText.textSize);
            pt.setTextAlign(ly.weatherText.align);
            canvas.drawText(thisCity.currentWeather.weatherDesc, ly.weatherText.leftMargin + x, ly.weatherText.topMargin, pt);

            Paint titlePt = new Paint();
            // Blur radius 2, used only for the grey copy of the current temperature.
            BlurMaskFilter filter = new BlurMaskFilter(2.f, BlurMaskFilter.Blur.NORMAL);

            // draw right side temperature info
            // draw non-nodata info
            if (thisCity.currentWeather.error == false) {
                pt.setTextSize(ly.windText.textSize);
                pt.setTextAlign(ly.windText.align);
                canvas.drawText(thisCity.currentWeather.windDirection + thisCity.currentWeather.windLevel + "级",
                        ly.windText.leftMargin + x, ly.windText.topMargin, pt);
                pt.setTextSize(ly.humidityText.textSize);
                pt.setTextAlign(ly.humidityText.align);
                // Humidity is truncated to an int, so 64.8 is shown as "湿度 64％".
                canvas.drawText("湿度 " + (int) thisCity.currentWeather.humidity + "％", ly.humidityText.leftMargin + x,
                        ly.humidityText.topMargin, pt);

                // UV info
                pt.setTextSize(ly.uvText.textSize);
                pt.setTextAlign(ly.uvText.align);
                canvas.drawText("紫外线 " + thisCity.currentWeather.uvIndex, ly.uvText.leftMargin + x, ly.uvText.topMargin, pt);

                String text = thisCity.currentWeather.currentTemp + "℃";
                temperature = text;
                titlePt.setMaskFilter(filter);
                titlePt.setColor(Color.rgb(70, 70, 70));
                titlePt.setTextSize(ly.tempText.textSize);
                titlePt.setTextAlign(ly.tempText.align);
                // The grey blurred copy goes 1 px right and down and is drawn first, so the white
                // text lands on top.
                canvas.drawText(text, ly.tempText.leftMargin + x + 1, ly.titleText.topMargin + 1, titlePt);
                pt.setTextSize(ly.tempText.textSize);
                pt.setTextAlign(ly.tempText.align);
                canvas.drawText(text, ly.tempText.leftMargin + x, ly.titleText.topMargin, pt);
            }
            // draw no data situation
            else {
                pt.setTextSize(ly.windText.textSize);
                pt.setTextAlign(ly.windText.align);
                canvas.drawText("暂无其他实况数据", ly.windText.leftMargin + x, ly.windText.topMargin, pt);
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

            // Day or night only picks the forecast text colour: white at night, the day_week_text
            // colour in daytime.
            boolean daytime = CShareData.isDaytime(thisCity);
            // draw 4-day forecast items
            for (int i = 0; i < 4; ++i) {
                // The colour set here carries into the detail lines drawn after the loop.
                if (daytime == false)
                    pt.setColor(Color.WHITE);
                else
                    pt.setColor(chart.context.getResources().getColor(R.color.day_week_text));

                // draw week
                pt.setTextSize(ly.weekdayTexts[i].textSize);
                pt.setTextAlign(ly.weekdayTexts[i].align);
                // Forecast entries 1 to 4 feed the four columns; entry 0 is today and is only used
                // for the range.
                canvas.drawText(AppUtils.getWeekdayOfDate(thisCity.dailyForecasts[i + 1].weekDay),
                        ly.weekdayTexts[i].leftMargin + x, ly.weekdayTexts[i].topMargin, pt);

                // draw date
                pt.setTextSize(ly.dateTexts[i].textSize);
                pt.setTextAlign(ly.dateTexts[i].align);
                // Stays off for every later draw with this paint.
                pt.setFakeBoldText(false);
                canvas.drawText(AppUtils.formatDate(thisCity.dailyForecasts[i + 1].date, false),
                        ly.dateTexts[i].leftMargin + x, ly.dateTexts[i].topMargin, pt);

                // draw small weather icon
                canvas.drawBitmap(
                        PageSlideRenderer.scaleBitmap(chart.shareData.getWeatherIcon(thisCity.dailyForecasts[i + 1].weatherCode),
                                ly.forecastIcons[i].width, ly.forecastIcons[i].width), ly.forecastIcons[i].left + x,
                        ly.forecastIcons[i].top, null);

                // draw low tempature
                pt.setTextSize(ly.lowTempTexts[i].textSize);
                pt.setTextAlign(ly.lowTempTexts[i].align);
                canvas.drawText(String.valueOf((int) thisCity.dailyForecasts[i + 1].lowTemp) + "℃",
                        ly.lowTempTexts[i].leftMargin + x, ly.lowTempTexts[i].topMargin, pt);

                // draw high tempature
                pt.setTextSize(ly.highTempTexts[i].textSize);
                pt.setTextAlign(ly.highTempTexts[i].align);

                canvas.drawText(String.valueOf((int) thisCity.dailyForecasts[i + 1].highTemp) + "℃",
                        ly.highTempTexts[i].leftMargin + x, ly.highTempTexts[i].topMargin, pt);
            }

            // Detail lines need a finished update. While updating, they are left out even when
            // data is shown.
            if ((skipDetails == false) && (thisCity.status == UpdateState.ST_OK)) {

                // draw date
                pt.setTextSize(ly.solarDateText.textSize);
                pt.setTextAlign(ly.solarDateText.align);
                // The true flag here and false in the forecast loop both go to formatDate, and
                // infoStr is reused below.
                String infoStr = AppUtils.formatDate(thisCity.currentWeather.date, true);
                canvas.drawText(infoStr, ly.solarDateText.leftMargin + x, ly.solarDateText.topMargin, pt);

                // draw publish time
                pt.setTextSize(ly.publishTimeText.textSize);
                pt.setTextAlign(ly.publishTimeText.align);
                canvas.drawText(thisCity.currentWeather.updateTime + "发布", ly.publishTimeText.leftMargin + x,
                        ly.publishTimeText.topMargin, pt);

                // draw date label
                pt.setTextSize(ly.lunarDateText.textSize);
                pt.setTextAlign(ly.lunarDateText.align);
                String labelStr = thisCity.currentWeather.dateText;
                // Skips "十一月" so it does not become "十正月". For example, "一月初五" becomes "正月初五",
                // while "十一月初五" is unchanged.
                if (labelStr.contains("一月") && !labelStr.contains("十一月")) {
                    labelStr = labelStr.replace("一月", "正月");
                }
                canvas.drawText(labelStr, ly.lunarDateText.leftMargin + x, ly.lunarDateText.topMargin, pt);

                // draw formatted date text
                pt.setTextSize(ly.dayOfWeekText.textSize);
                pt.setTextAlign(ly.dayOfWeekText.align);
                // Reformats the date string built above rather than the raw date.
                infoStr = AppUtils.getWeekdayOfDate(infoStr);
                canvas.drawText(infoStr, ly.dayOfWeekText.leftMargin + x, ly.dayOfWeekText.topMargin, pt);

            }
        }

        // draw loading state
        if ((thisCity.status == UpdateState.ST_NEED_BE_UPDATE) || (thisCity.status == UpdateState.ST_UPDATING)) {
            // draw icon
            if (thisCity.updateTime.length() <= 0) {
                // With an empty updateTime the data block was skipped, so a placeholder icon fills
                // the area.
                canvas.drawBitmap(
                        PageSlideRenderer.scaleBitmap(chart.shareData.getWeatherIcon(40), ly.placeholderIcon.width, ly.placeholderIcon.width),
                        ly.placeholderIcon.left + x, ly.placeholderIcon.top, null);
            }
            Log.d("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDD", "thisCity.m_showType == " + thisCity.status);
            // draw "is loading ...."
            if (thisCity.status == UpdateState.ST_UPDATING) {
                pt.setTextSize(ly.publishTimeText.textSize);
                pt.setTextAlign(ly.publishTimeText.align);
                // Centred vertically between the date and publish time lines. For example, y values 100
                // and 140 give 120.
                canvas.drawText("正在更新...", ly.publishTimeText.leftMargin + x, ly.solarDateText.topMargin
                        + ((ly.publishTimeText.topMargin - ly.solarDateText.topMargin) / 2), pt);
                // The location icon appears only while updating, at the layout's locationIcon
                // position shifted by x.
                canvas.drawBitmap(chart.shareData.getLocationIcon(), ly.locationIcon.left + x, ly.locationIcon.top, null);
            }
        }

        // Restores white after the forecast loop may have changed it.
        pt.setColor(Color.WHITE);
        // Names longer than 5 characters shrink to 83%. For example, size 30 becomes 24 (24.9
        // truncated).
        if (thisCity.cityName.length() > 5) {
            outerPt.setTextSize((int) (ly.titleText.textSize * 0.83));
            pt.setTextSize((int) (ly.titleText.textSize * 0.83));
        } else {
            // The shadow and the name paint get the same size so the shadow lines up under the
            // name.
            outerPt.setTextSize(ly.titleText.textSize);
            pt.setTextSize(ly.titleText.textSize);
        }

        // draw city name shadow
        outerPt.setTextAlign(ly.titleText.align);
        // The shadow is drawn 1 px right and down, before the name, so the name covers it.
        canvas.drawText(thisCity.cityName, ly.titleText.leftMargin + x + 1, ly.titleText.topMargin + 1, outerPt);

        // draw city name
        pt.setTextAlign(ly.titleText.align);
        // The name is drawn in every state, including when no weather data is shown.
        canvas.drawText(thisCity.cityName, ly.titleText.leftMargin + x, ly.titleText.topMargin, pt);
    }
}
