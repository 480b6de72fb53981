/*
 * Holds a key name and a value as mutable, shared static strings.
 */
package com.dradenix.mjweathe;

public final class WeatherInfoConfig {
    public static String infoKey = "mojiWeatherInfo";
    public static String infoValue = "";
}
