/*
 * Static helpers around SharedPreferences: each call looks up the named file in private mode and
 * reads or writes a single key. When a key is absent, getters return fixed defaults ("default",
 * false, 0). Setters and removals use apply, which updates the in-memory value at once and writes
 * to disk in the background.
 */
package com.wellevex.qualitychecker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {


    /**
     * File names to pass as the file argument.
     */
    public static String TEMP_FILE = "temp_prefs";
    private static String MY_STRING_PREF = "mystringpref";
    public static String LOGIN_FILE = "login_prefs";

    /**
     * Keys stored in those files.
     */
    public static String KEY_CUSTOMER_ID = "cus_id";
    public static String KEY_CUSTOMER_NAME = "cus_name";
    public static String KEY_PIN_CODE = "pin_code";
    public static String KEY_USER_IS_MASTER = "user_is_master";
    private static final int PREFERENCE_MODE_PRIVATE = 0;

    public static SharedPreferences getPrefs(final String file, final Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean containsKey(String file, String key, Context context) {
        return getPrefs(file, context).contains(key);
    }

    public static String getMyStringPref(String file, String key, Context context) {
        // A missing key returns the literal "default", not null; use containsKey to tell whether a
        // key is absent.
        return getPrefs(file, context).getString(key, "default");
    }

    public static boolean getMyBooleanPref(String file, String key, Context context) {
        // An absent key cannot be told apart from a stored false, and the same holds for 0 in the
        // int and long getters.
        return getPrefs(file, context).getBoolean(key, false);
    }

    public static int getMyIntPref(String file, String key, Context context) {
        return getPrefs(file, context).getInt(key, 0);
    }

    public static long getMyLongPref(String file, String key, Context context) {
        return getPrefs(file, context).getLong(key, 0);
    }


    public static void setMyLongPref(String file, String key, Context context, long value) {
        getPrefs(file, context).edit().putLong(key, value).apply();
    }

    public static void setMyStringPref(String file, String key, Context context, String value) {
        getPrefs(file, context).edit().putString(key, value).apply();
    }

    public static void setMyBooleanPref(String file, String key, Context context, boolean value) {
        getPrefs(file, context).edit().putBoolean(key, value).apply();
    }

    public static void setMyIntPref(String file, String key, Context context, int value) {
        getPrefs(file, context).edit().putInt(key, value).apply();
    }

    /**
     * A null context is ignored here, whereas the other methods throw NullPointerException when
     * they dereference it.
     */
    public static void remove(String file, String key, Context context) {
        if (context != null && getPrefs(file, context).contains(key)) {
            getPrefs(file, context).edit().remove(key).apply();
        }
    }

    public static void removeAll(String file, Context context) {
        // Clears every key in the file, not just the keys declared above.
        getPrefs(file, context).edit().clear().apply();
    }

}
