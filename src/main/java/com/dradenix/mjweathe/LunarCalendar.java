/*
 * Wraps one Calendar and passes it to AppUtils.lunarText on each toText call. Because the same
 * object is kept, later changes to that Calendar show up in later results.
 */
package com.dradenix.mjweathe;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, as the widgets print it.
 */
final class LunarCalendar {
	private Calendar calendar;

	LunarCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/** The lunar month and day, for example "十一月初八". */
	final String toText() {
		return AppUtils.lunarText(calendar);
	}
}
