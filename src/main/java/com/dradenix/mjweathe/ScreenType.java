/*
 * Widget grid sizes; the skin parser uses ST_UNKNOWN for unrecognised style text.
 */
package com.dradenix.mjweathe;

public enum ScreenType {

    ST_4x2,
    ST_4x1,
    ST_2x2,
    ST_2x1,
    ST_UNKNOWN
}
