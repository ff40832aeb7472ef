/*
 * Wraps the private preferences file named settings; reads fall back to the caller's default when
 * a key is absent, and boolean writes use apply, which saves without blocking.
 */
package info.pridanex.hangman.ENG;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences
 */
public class SettingsManager {

    private final SharedPreferences prefs;

    public SettingsManager(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolPref(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setBoolPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getIntPref(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
