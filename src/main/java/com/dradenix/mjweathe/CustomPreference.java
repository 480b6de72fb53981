/*
 * A Preference subclass with only the context constructor, adding no behaviour of its own.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.preference.Preference;

public final class CustomPreference extends Preference {
    public CustomPreference(Context context) {
        super(context);
    }
}
