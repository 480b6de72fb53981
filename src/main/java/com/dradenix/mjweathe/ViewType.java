/*
 * Lists the view kinds: unset, index, city, detail and ad.
 */
package com.dradenix.mjweathe;

public enum ViewType {

	VT_NOTSET,

	VT_INDEX,

	VT_CITY,

	VT_DETAIL,

	VT_AD

}
