package com.wellaren.util;

import android.util.Log;

/**
 * Writes a caught exception to the log.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Exception ex) {
        Log.e("ErrorLogger", String.valueOf(ex.getMessage()), ex);
    }
}
