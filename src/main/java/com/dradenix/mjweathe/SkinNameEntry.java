package com.dradenix.mjweathe;

/**
 * A name and path pair. Both stay null until assigned after construction.
 */
final class SkinNameEntry {
    String name;
    String path;

    private WeatherAdParser owner;

    SkinNameEntry(WeatherAdParser owner) {
        this.owner = owner;
    }
}
