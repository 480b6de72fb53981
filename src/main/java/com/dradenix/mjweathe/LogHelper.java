/*
 * Static helpers that write to, or test, the Android log using the tag and priority level stored
 * in a LogHelper.
 */
package com.dradenix.mjweathe;

import android.util.Log;

final class LogHelper
{
    String tag;
    int level;

    static void println(LogHelper helper, String s)
    {
        Log.println(helper.level, helper.tag, s);
    }

    static boolean isLoggable(LogHelper helper)
    {
        return Log.isLoggable(helper.tag, helper.level);
    }
}
