package com.brivevik.utils;

import android.util.Log;

/**
 * Logging of the chat SDK's support code, which can be switched off as a whole.
 */
public final class FuguLog {

    private static boolean enabled = true;

    private FuguLog() {
    }

    public static void setEnabled(boolean enabled) {
        FuguLog.enabled = enabled;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
