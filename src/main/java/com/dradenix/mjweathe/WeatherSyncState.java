/*
 * Enumeration of four states that describe where weather data loading stands.
 */
package com.dradenix.mjweathe;

public enum WeatherSyncState {
    WS_INIT, WS_DATALOADED, WS_NODATA, WS_UPDATING;
}
