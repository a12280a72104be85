// Stand-in for the VoIP SDK's logger (outside code, not available): logs what it is given to android.util.Log.
package com.voipswitch.util;

public class Log {
    private static final String TAG = "voipswitch";

    public static void debug() {
        android.util.Log.d(TAG, "");
    }

    public static void info() {
        android.util.Log.i(TAG, "");
    }

    public static void warn() {
        android.util.Log.w(TAG, "");
    }

    public static void verbose() {
        android.util.Log.v(TAG, "");
    }

    public static void error(Exception e) {
        android.util.Log.e(TAG, "", e);
    }

    public static void error(String message, Exception e) {
        android.util.Log.e(TAG, message, e);
    }

    public static void warn(String message, Exception e) {
        android.util.Log.w(TAG, message, e);
    }
}
