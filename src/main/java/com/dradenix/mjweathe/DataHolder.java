package com.dradenix.mjweathe;

final class DataHolder {
	DataHolder(PageSlideRenderer pageSlideRenderer) { 
		owner = pageSlideRenderer;
	}
	private PageSlideRenderer owner;
}
