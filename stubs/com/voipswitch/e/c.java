// Stand-in for the VoIP SDK's short-named logger (outside code, not available): a() debug, b() info, c() warn,
// d() error; logs what it is given to android.util.Log.
package com.voipswitch.e;

import android.util.Log;

public final class c {
    private static final String TAG = "voipswitch";

    public static void a() {
        Log.d(TAG, "");
    }

    public static void b() {
        Log.i(TAG, "");
    }

    public static void c() {
        Log.w(TAG, "");
    }

    public static void c(Exception e) {
        Log.w(TAG, "", e);
    }

    public static void d() {
        Log.e(TAG, "");
    }

    public static void d(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
