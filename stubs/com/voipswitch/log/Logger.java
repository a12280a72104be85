// Stand-in for the VoIP SDK's player logger (outside code, not available): logs what it is given to android.util.Log.
package com.voipswitch.log;

public final class Logger {
    private static final String TAG = "voipswitch";

    public static void debug() {
        android.util.Log.d(TAG, "");
    }

    public static void info() {
        android.util.Log.i(TAG, "");
    }

    public static void error(String message, Exception e) {
        android.util.Log.e(TAG, message, e);
    }
}
