/*
 * Wrapper around a PageSlideRenderer; doQuit passes its four flags straight to the renderer's
 * redrawAll and adds no state or logic.
 */
package com.dradenix.mjweathe;

final class DataHolder {
	DataHolder(PageSlideRenderer pageSlideRenderer) { 
		owner = pageSlideRenderer;
	}
	private PageSlideRenderer owner;

	/** Redraws every page of the owner with the given redrawAll flags. */
	final void doQuit(boolean isVisibleCityPage, boolean screenshot, boolean refreshImg, boolean bModifyBB) {
		owner.redrawAll(isVisibleCityPage, screenshot, refreshImg, bModifyBB);
	}
}
