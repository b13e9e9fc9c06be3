/*
 * Static wrappers over android.util.Log that always log under the tag "music player". Logging is
 * off until enabled is set to true. The two-argument forms put the caller's tag in front of the
 * message.
 */
package com.qualalix.freemusic.util;

import android.util.Log;

/**
 * 打印log日志
 */
public class Logger {

    /**
     * Global switch read by every method; it is false by default, so nothing is logged.
     */
    public static boolean enabled = false;

    public static void error(String msg) {
        if (enabled && msg != null) {
            Log.e("music player", msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled && msg != null) {
            // For example, error("Net", "timeout") logs "Net:timeout" at error level.
            Log.e("music player", tag +":"+msg);
        }
    }

    public static void info(String msg) {
        if (enabled && msg != null) {
            Log.i("music player", msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d("music player", msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled && msg != null) {
            Log.w("music player", tag +":"+ msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d("music player", tag +":"+ msg);
        }
    }
}
