package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for JPush's JPushInterface, a push service: no server sits behind it. init makes one
 * registration id for this install and keeps it in the app's preferences; the JPush broadcasts
 * (CONNECTION, REGISTRATION, MESSAGE_RECEIVED) come from whoever plays the push server.
 */
public class JPushInterface {
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains(KEY_REGISTRATION_ID)) {
            preferences.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString()).apply();
        }
    }

    /** JPush asks here for the notification permission; nothing is shown without a server. */
    public static void requestPermission(Context context) {
    }

    /** JPush shows its own notifications with it; without a server there are none. */
    public static BasicPushNotificationBuilder defaultPushNotificationBuilder;

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultPushNotificationBuilder = builder;
    }

    /** The id init made, or "" before init. */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE);
    }
}
