/*
 * Two modes, CT_CUSTOM and CT_TIME, with no extra state.
 */
package com.dradenix.mjweathe;

public enum TimeMode {
  CT_CUSTOM, CT_TIME;
}
