/*
 * Package-private fields are assigned directly; the constructor only records the WeatherAdParser
 * the item belongs to.
 */
package com.dradenix.mjweathe;

/**
 * A name and path pair. Both stay null until assigned after construction.
 */
final class RecommendItem {
    String name;
    String path;

    private WeatherAdParser owner;

    RecommendItem(WeatherAdParser owner) {
        this.owner = owner;
    }
}
