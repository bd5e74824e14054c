/*
 * Wraps the "radio_khmer_pro" private preferences file in a single process-wide instance, with
 * string and int getters and setters. Tests reset that instance between runs through the mInstance
 * field.
 */
package com.calverix.radiokhmerpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's preferences. Absent strings read as "" and absent ints as 0.
 */
public class AppSharedPreferences {
    /**
     * Created by the first getConstant call. The context passed to later calls is ignored.
     */
    private static AppSharedPreferences mInstance;
    private SharedPreferences preferences;

    private AppSharedPreferences(Context context) {
        // The application context keeps the singleton from holding on to whichever activity asked
        // first.
        preferences = context.getApplicationContext().getSharedPreferences("radio_khmer_pro", Context.MODE_PRIVATE);
    }

    public static AppSharedPreferences getConstant(Context context) {
        if (mInstance == null) {
            mInstance = new AppSharedPreferences(context);
        }
        return mInstance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once, so the next getString sees the new value,
        // and it writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
