/*
 * Wraps one SharedPreferences file named after the package plus "_preferences", the same name the
 * platform gives the default preferences. Writes are staged with addBoolean and stored by save,
 * while reads go straight to the stored values.
 */
package com.valdevio.newworldcompanion.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class SkPreference {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private SkPreference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // One editor per wrapper, so several addBoolean calls are committed together by a single
        // save.
        editor = preferences.edit();
    }

    public static SkPreference with(Context context) {
        return new SkPreference(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Values staged with addBoolean aren't seen here until save has run.
        return preferences.getBoolean(key, defaultValue);
    }

    public SkPreference addBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public void save() {
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
