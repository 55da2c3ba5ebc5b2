package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's BasicPushNotificationBuilder: the flags of the notifications JPush shows
 * itself.
 */
public class BasicPushNotificationBuilder {
    public int notificationFlags;

    public BasicPushNotificationBuilder(Context context) {
    }
}
