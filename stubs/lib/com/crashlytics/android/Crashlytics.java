// Stand-in for Crashlytics: no crash reports are sent; what it is given goes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag != null ? tag : TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
