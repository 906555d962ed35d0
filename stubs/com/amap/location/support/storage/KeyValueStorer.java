package com.amap.location.support.storage;

import android.content.SharedPreferences;

/**
 * Stand-in for the location support library's key-value store, which is not part of this build:
 * the app's SharedPreferences of that name; puts are kept until save.
 */
public class KeyValueStorer {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public KeyValueStorer(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void save() {
        editor.commit();
    }
}
