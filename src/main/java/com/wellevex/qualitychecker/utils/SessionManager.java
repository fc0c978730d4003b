package com.wellevex.qualitychecker.utils;

import android.content.Context;

/**
 * Keeps the portal access token and its expiry (epoch milliseconds) in the "session_prefs"
 * preferences file.
 */
public class SessionManager {

    private static final String SESSION_FILE = "session_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES_AT = "expiresAt";

    private final Context context;

    public SessionManager(Context context) {
        // The application context is kept, so a long-lived manager holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void saveSession(String token, long expiresAt) {
        Preference.setMyStringPref(SESSION_FILE, KEY_TOKEN, context, token);
        Preference.setMyLongPref(SESSION_FILE, KEY_EXPIRES_AT, context, expiresAt);
    }

    /**
     * The saved token, or null when there is none.
     */
    public String getToken() {
        return Preference.getPrefs(SESSION_FILE, context).getString(KEY_TOKEN, null);
    }

    /**
     * True with no saved token, or once the current time reaches the saved expiry.
     */
    public boolean isTokenExpired() {
        String token = getToken();
        // An empty token counts as no token.
        if (token == null || token.isEmpty()) {
            return true;
        }
        // The expiry must be in epoch milliseconds, like currentTimeMillis. A token counts as
        // expired from its expiry instant on.
        return System.currentTimeMillis() >= Preference.getMyLongPref(SESSION_FILE, KEY_EXPIRES_AT, context);
    }

    public void clear() {
        // Removes every key in session_prefs, not only the token and expiry.
        Preference.removeAll(SESSION_FILE, context);
    }
}
