/*
 * Lists four stages a view can be in, starting from not set.
 */
package com.dradenix.mjweathe;

public enum ViewStage {
	VST_NOTSET, VST_FIRST, VST_MID, VST_END
}
