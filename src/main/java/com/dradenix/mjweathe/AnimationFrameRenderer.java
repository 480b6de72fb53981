/*
 * Draws an 18-frame spinner (frames 0 to 17) at a position that setState works out, and in the
 * AT_S2_UPDATE state also redraws the overlay and the temperature on top of it. Call setState
 * first: it picks the state and computes offsetX/offsetY from the WidgetLayout for the current
 * orientation. Each later draw call then moves on one frame. Until setState is called, state is
 * AT_NONE and draw paints nothing.
 */
package com.dradenix.mjweathe;

import android.graphics.Canvas;

final class AnimationFrameRenderer {
	private PageSlideRenderer canvasView;
	private int offsetX;
	private int offsetY;
	private int frameIndex;
	private AutoUpdateType state;
	/**
	 * Cell slot chosen by setState, used only to look up cellAreas in the AT_S1_CITY_UPATE case.
	 */
	private int cellIndex;

	public AnimationFrameRenderer(PageSlideRenderer view) {
		canvasView = view;
		offsetX = 0;
		offsetY = 0;
		state = AutoUpdateType.AT_NONE;
	}

	public final void draw(Canvas canvas) {
		switch (state) {
		case AT_NONE: {
			break;
		}
		case AT_S1_CITY_UPATE: {
			// The frame counter advances before drawing, so the first frame shown after setState
			// is frame 1, and it wraps back to 0 after 17.
			this.frameIndex++;
			if (this.frameIndex > 17) {
				this.frameIndex = 0;
			}
			// This shift is added on top of the padding from setState. Example: at SR_640_960 a
			// cell with left 100 and top 200 gets offsets 132 and 245 from the else branch there,
			// so the spinner lands at x 157, y 245.
			if (canvasView.shareData.resolutionType == ScreenResolution.SR_640_960) {
				canvas.drawBitmap(
						canvasView.shareData.getSpinnerFrame(frameIndex),
						this.offsetX + 25, this.offsetY + 40, null);
			}
			else if (canvasView.shareData.resolutionType == ScreenResolution.SR_540_960) {
				canvas.drawBitmap(
						canvasView.shareData.getSpinnerFrame(frameIndex),
						this.offsetX + 30, this.offsetY + 55, null);
			} else {
				canvas.drawBitmap(
						canvasView.shareData.getSpinnerFrame(frameIndex),
						this.offsetX, this.offsetY, null);
			}
			break;
		}
		case AT_S2_UPDATE: {
			this.frameIndex++;
			if (this.frameIndex > 17) {
				this.frameIndex = 0;
			}
			canvas.drawBitmap(canvasView.shareData.getSpinnerFrame(frameIndex),
					this.offsetX, this.offsetY, null);
			// The overlay and temperature are redrawn only when the city on the current page has a
			// non-empty name.
			if (canvasView.shareData
					.getCity(canvasView.shareData.currentPage).cityName.length() > 0) {
				// Saving and then restoring to this count keeps the translate and scale from
				// affecting the temperature drawn afterwards.
				int saved
				= canvas.save();
				canvas.translate(canvasView.overlayTransX,
						canvasView.overlayOffsetY);
				canvas.scale(canvasView.overlayScale,
						canvasView.overlayScale);
				canvasView.overlay.draw(canvas);
				canvas.restoreToCount(saved);
				canvasView.drawWidgetTemperature(
						canvasView.currentView.temperature, canvas);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	public final void setState(AutoUpdateType type, int cellIndex) {
		this.state = type;
		this.cellIndex = cellIndex;
		// The layout is fetched before the switch, so even AT_NONE reads the current orientation's
		// layout.
		WidgetLayout layout = canvasView.styleProvider.getLayout(canvasView.shareData.orientation);
		// Resetting the counter restarts the spinner on every state change.
		this.frameIndex = 0;
		switch (this.state) {
		case AT_NONE: {
			return;
		}
		case AT_S1_CITY_UPATE: {
			// cellIndex must be a valid index into cellAreas. The added padding depends on
			// screen resolution.
			if ((canvasView.shareData.resolutionType == ScreenResolution.SR_480_800)
					|| (canvasView.shareData.resolutionType == ScreenResolution.SR_480_854)) {
				this.offsetX = (50 + layout.cellAreas[this.cellIndex].left);
				this.offsetY = (90 + layout.cellAreas[this.cellIndex].top);
			} else if (canvasView.shareData.resolutionType == ScreenResolution.SR_240_320) {
				this.offsetX = (22 + layout.cellAreas[this.cellIndex].left);
				this.offsetY = (45 + layout.cellAreas[this.cellIndex].top);
			} else {
				this.offsetX = (32 + layout.cellAreas[this.cellIndex].left);
				this.offsetY = (45 + layout.cellAreas[this.cellIndex].top);
			}
			break;
		}
		case AT_S2_UPDATE: {
			// AT_S2_UPDATE ignores cellIndex and places the spinner 2 pixels inside the index
			// button.
			this.offsetX = (2 + layout.indexButton.left);
			this.offsetY = (2 + layout.indexButton.top);
			break;
		}
		}

	}
}
