/*
 * Reads and writes booleans in a private preferences file named after the app package.
 */
package com.valmebex.arch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Acceso a las preferencias por defecto de la aplicación (&lt;package&gt;_preferences).
 */
public class PreferencesUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory value at once and writes the file in the background.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // For package a.b the file is a.b_preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
