/*
 * Holds one title and value string pair for a WeatherAdParser.
 */
package com.dradenix.mjweathe;

final class ListItemHolder
{
	private WeatherAdParser owner;
	
	ListItemHolder(WeatherAdParser parser)
	{
		owner = parser;
	}
	
	String title;
	String value;
}
