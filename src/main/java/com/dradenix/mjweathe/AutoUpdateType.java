/*
 * Lists the automatic update modes, with AT_NONE as the first constant.
 */
package com.dradenix.mjweathe;

public enum AutoUpdateType
{
  AT_NONE,
  AT_S1_CITY_UPATE,
  AT_S2_UPDATE
}
