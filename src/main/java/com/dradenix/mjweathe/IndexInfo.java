/*
 * Plain record for one weather index entry: category, name, description, advice and star rating.
 */
package com.dradenix.mjweathe;

/*
* 天气指数信息类
*/
final class IndexInfo {
	IndexInfo(WeatherAdParser weatherAdParser) { 
		owner = weatherAdParser;
	}
	private WeatherAdParser owner;
	String category;
	String name;
	String description;
	String advice;
	float rating;
	
}
