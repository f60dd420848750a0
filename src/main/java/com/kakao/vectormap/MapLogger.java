/*
 * Writes error and warning messages to the Android log under one shared tag. For exceptions the
 * full stack trace is rendered to a string first, falling back to the localized message if that
 * fails.
 */
package com.kakao.vectormap;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class MapLogger {
    public static void b(String error) {
        Log.e("K3fAApi", error);
    }

    public static void c(String warning) {
        Log.w("K3fAApi", warning);
    }

    public static void a(Exception ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            Log.e("K3fAApi", sw.toString());
        } catch ( Exception innerEx ) {
            Log.e("K3fAApi", ex.getLocalizedMessage());
        }
    }
}
