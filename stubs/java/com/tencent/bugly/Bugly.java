package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly (a crash-report service): init only notes the app id; nothing is
 * reported anywhere.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "init " + appId);
    }
}
