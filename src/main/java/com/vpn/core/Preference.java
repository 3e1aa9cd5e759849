/*
 * Wraps one SharedPreferences file, named after the app's package and private to it, for reading
 * and writing strings, longs and booleans.
 */
package com.vpn.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private final SharedPreferences preferences;

    public Preference(Context context) {
        // Every instance built from any Context of the same app opens this same file, so separate
        // instances see each other's values.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
