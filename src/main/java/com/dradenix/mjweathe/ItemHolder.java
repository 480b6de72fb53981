/*
 * Groups a list of ListItemHolder entries under a name that starts out empty.
 */
package com.dradenix.mjweathe;

import java.util.List;

final class ItemHolder
{
  List<ListItemHolder> items;
  String name;
  private WeatherAdParser owner;
  
  ItemHolder(WeatherAdParser parser)
  {
    this.owner = parser;
    this.name = "";
  }
}
