/*
 * Paints the city index page. draw walks the nine slots of shareData, using the layout that
 * styleProvider gives for the current orientation. Each set slot gets its number, a shortened name
 * sized by its length, and either a masked weather icon or, while syncing on the current page, a
 * location marker. Then come temperature, description, a sync label and, for the current page, a
 * background strip. The first unset slot gets the add-city picture, and its index goes back to
 * shareData through setFirstEmptySlot. The header text is drawn last.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws the nine city slots. Unset slots are skipped, except the first, which gets the add-city
 * picture.
 */
final class CityIndexPainter extends TextLayoutItem {

	/**
	 * Typed reference to the renderer, used to reach shareData, styleProvider and context.
	 */
	private PageSlideRenderer view;
	/**
	 * Only meaningful inside one draw pass; it limits the add-city picture to one slot.
	 */
	private boolean emptyDrawn = false;

	public CityIndexPainter(PageSlideRenderer renderer, 
			ViewType type, ViewStage stage)
	{
		super(renderer, 0.0F, 0.0F, type, stage);
		view = renderer;
	}

	@Override
	public final void draw(Canvas canvas) {

		// The base item is painted first, so every slot below is drawn over it.
		super.draw(canvas);

		emptyDrawn = false;
		// Fixed at nine slots, so getCity and the layout cells must cover indices 0-8.
		for (int i = 0; i < 9; ++i) {

			// getCity must return a holder for every index 0-8, because its status is read without
			// a null check.
			WeatherInfoHolder info = view.shareData.getCity(i);
			WidgetLayout innerLayout = view.styleProvider.getLayout(view.shareData.orientation);
			// A new paint for each slot, so sizes, alignment and the xfermode used by one slot
			// never leak into the next.
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);

			// emptyDrawn is reset on every draw, so only the first unset slot shows the picture.
			if (info.status == UpdateState.ST_NOSET && !emptyDrawn) {

				emptyDrawn = true;
				p.setTextSize(innerLayout.cells[i].numberText.textSize);
				p.setTextAlign(innerLayout.cells[i].numberText.align);

				// draw add city pic
				Bitmap bm = view.shareData.getAddCityIcon();
				int picWidth = bm.getWidth();
				int picHeight = bm.getHeight();
				// Centres the bitmap in the touch area. With area left 0, right 100 and a 40 px
				// bitmap, left is 30.
				int left = (innerLayout.cellAreas[i].right - innerLayout.cellAreas[i].left - picWidth) / 2 + innerLayout.cellAreas[i].left;
				int top = (innerLayout.cellAreas[i].bottom - innerLayout.cellAreas[i].top - picHeight) / 2 + innerLayout.cellAreas[i].top;
				canvas.drawBitmap(bm, left, top, p);

				// Called every pass that has an unset slot. If all nine slots are set, it is not
				// called in that pass.
				view.shareData.setFirstEmptySlot(i);
			}

			// Unset slots draw nothing beyond the add-city picture.
			if (info.status == UpdateState.ST_NOSET) {
				continue;
			}

			// draw index
			p.setTextSize(innerLayout.cells[i].numberText.textSize);
			p.setTextAlign(innerLayout.cells[i].numberText.align);
			// Shown numbers are 1-based, so slot 0 is labelled "1".
			canvas.drawText(String.valueOf(i+1), 
					innerLayout.cells[i].numberText.leftMargin, innerLayout.cells[i].numberText.topMargin, p);

			// draw city
			String city = "";

			// A sequence of -99 marks the current-location slot, which is labelled "当前位置" instead
			// of by city name.
			if (info.sequence == -99) {
				city = "当前位置";
			} else {
				// Keeps the text before the first '(', so "Beijing(x)" becomes "Beijing". With '('
				// at index 0 or absent, the whole name is used.
				int pos = info.cityName.indexOf('(');
				if (pos > 0) {
					city = info.cityName.substring(0, pos);
				} else {
					city = info.cityName;
				}
			}

			int textSize;
			// 字数 = 3，字体缩小到83%
			if (city.length() == 3) {
				textSize = (int)(innerLayout.cells[i].nameText.textSize * 0.83F);
			// 字数 >= 4，字体缩小到65%
			} else if (city.length() >= 4) {
				textSize = (int)(innerLayout.cells[i].nameText.textSize * 0.65F);
			// 字数 <= 2，字体大小不变
			} else {
				textSize = innerLayout.cells[i].nameText.textSize;
			}

			p.setTextSize(textSize);
			// The baseline is topMargin plus textSize, so topMargin acts as the top edge of the
			// text and a smaller size moves the baseline up.
			canvas.drawPosText(
					city, 
					getCharPositions(city
							, innerLayout.cells[i].nameText.leftMargin
							, innerLayout.cells[i].nameText.topMargin + textSize
							, p), p);

			// saveLayer isolates the icon, so DST_IN keeps icon pixels only where the mask bitmap
			// has alpha. restoreToCount then composites the result back.
			if (info.status != UpdateState.ST_UPDATING) {

				// erase a part of the icon using Canvas.saveLayer()
				int sc = canvas.saveLayer( innerLayout.cellAreas[i].left,
						innerLayout.cellAreas[i].top,
						innerLayout.cellAreas[i].right, 
						innerLayout.cellAreas[i].bottom, 
						null, 
						Canvas.ALL_SAVE_FLAG);

				//draw day weather icon(image)
				canvas.drawBitmap(PageSlideRenderer.scaleBitmap(
						view.shareData.getWeatherIcon(info.currentWeather.weatherCode)
						, innerLayout.cells[i].icon.width, innerLayout.cells[i].icon.height)
						, innerLayout.cells[i].icon.left, innerLayout.cells[i].icon.top, null);

				//erase a part of the icon
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas.drawBitmap(view.shareData.getMaskBitmap(), innerLayout.cellAreas[i].left,
						innerLayout.cellAreas[i].top, p);
				// The xfermode is cleared because the same paint draws the text below.
				p.setXfermode(null);

				// 恢复当前 canvas 
				canvas.restoreToCount(sc);

			} else if (view.shareData.currentPage == i) { // 同步中并且i为当前页显示定位点

				// Location icon offsets are fixed pixel values per resolution class, measured from
				// the touch area's top-left.
				if (view.shareData.resolutionType == ScreenResolution.SR_480_800
						|| view.shareData.resolutionType == ScreenResolution.SR_480_854) {
					canvas.drawBitmap(view.shareData.getLocationIcon()
							, innerLayout.cellAreas[i].left + 55
							, innerLayout.cellAreas[i].top + 5, null);
				} else if (view.shareData.resolutionType == ScreenResolution.SR_240_320) {
					canvas.drawBitmap(view.shareData.getLocationIcon()
							, innerLayout.cellAreas[i].left + 35
							, innerLayout.cellAreas[i].top + 0, null);
				} else if (view.shareData.resolutionType == ScreenResolution.SR_640_960 
						|| view.shareData.resolutionType == ScreenResolution.SR_540_960) {
					canvas.drawBitmap(view.shareData.getLocationIcon()
							, innerLayout.cellAreas[i].left + 75
							, innerLayout.cellAreas[i].top + 10, null);	
				} else {
					canvas.drawBitmap(view.shareData.getLocationIcon()
							, innerLayout.cellAreas[i].left + 45
							, innerLayout.cellAreas[i].top + 0, null);
				}
			}

			String syncLabel = "";
			if (info.status == UpdateState.ST_UPDATING) {
				// draw sync date
				syncLabel = "同步中...";
			} else {

				// ST_NEED_BE_UPDATE shows only "待同步"; every other non-updating state draws
				// temperature, description and a dated label.
				if (info.status != UpdateState.ST_NEED_BE_UPDATE) {

					p.setTextSize(innerLayout.cells[i].tempText.textSize);

					p.setTextAlign(innerLayout.cells[i].tempText.align);

					// When currentWeather.error is set, the temperature is left out but the
					// description is still drawn.
					if (!info.currentWeather.error) {
						canvas.drawText(info.currentWeather.currentTemp + "℃", 
								innerLayout.cells[i].tempText.leftMargin, 
								innerLayout.cells[i].tempText.topMargin, p);
					}

					// draw weather description
					// 字体缩小到70%之后显示
					if (info.currentWeather.weatherDesc.length() > 3) {
						// A description of four or more characters shrinks to 70%, so size 20
						// becomes 14.
						p.setTextSize(0.7f * innerLayout.cells[i].descText.textSize);
					} else {
						p.setTextSize(innerLayout.cells[i].descText.textSize);
					}

					p.setTextAlign(innerLayout.cells[i].descText.align);
					canvas.drawText(info.currentWeather.weatherDesc, 
							innerLayout.cells[i].descText.leftMargin, 
							innerLayout.cells[i].descText.topMargin, p);

					// The sync label is built from today's date and the update date. An empty result
					// falls back to the update time.
					Date date = new Date();
					// Today's date is formatted in the device's default time zone, in the same
					// yyyy-MM-dd pattern passed to formatSyncDate.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String today = dateFormat.format(date);
					String updateDate = info.updateDate ;

					syncLabel = AppUtils.formatSyncDate(today, updateDate);

					if (syncLabel.length() > 0) {
						syncLabel = syncLabel + "同步";
					} else {
						syncLabel = info.updateTime + "同步";
					}
				} else {
					syncLabel = "待同步";
				}
			}

			p.setTextSize(innerLayout.cells[i].syncText.textSize);
			p.setTextAlign(innerLayout.cells[i].syncText.align);
			if (syncLabel.length() > 0) {
				canvas.drawText(syncLabel, 
						innerLayout.cells[i].syncText.leftMargin, 
						innerLayout.cells[i].syncText.topMargin, p);	
			}

			// The current page gets the background icon along the slot's bottom edge, raised 3 px.
			if (view.shareData.currentPage == i) {
				// Drawn after the slot's text, so it paints over anything already at the bottom
				// edge of the touch area.
				canvas.drawBitmap(view.shareData.getCellBackground()
						, innerLayout.cellAreas[i].left
						, innerLayout.cellAreas[i].bottom - 3, null);
			}
		}

		// The header text (alert_text) is drawn once after all slots, 10 px left of its layout x.
		WidgetLayout innerLayout = view.styleProvider.getLayout(view.shareData.orientation);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(innerLayout.headerText.textSize);
		p.setTextAlign(innerLayout.headerText.align);
		canvas.drawText(view.context.getString(R.string.alert_text), 
				innerLayout.headerText.leftMargin - 10, innerLayout.headerText.topMargin, p);
	}

}
