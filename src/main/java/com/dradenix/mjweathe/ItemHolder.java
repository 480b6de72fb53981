package com.dradenix.mjweathe;

import java.util.List;

/**
 * name starts as an empty string, while items stays null until something sets it.
 */
final class ItemHolder
{
  List<ListItemHolder> items;
  String name;
  private WeatherAdParser owner;
  
  ItemHolder(WeatherAdParser paramWeatherAdParser)
  {
    this.owner = paramWeatherAdParser;
    this.name = "";
  }
}
