/*
 * Sends JPush-style broadcasts to the app and checks what reaches JS through program B's event
 * log: registration ids, notifications built from custom messages, what a tap on them does, and
 * the CCNotificationModule wrapper event. jpush delivers each intent to the app's own package and
 * then drains the main looper, so receivers have run before any assertion. messageTapped follows
 * the usual order: a MESSAGE_RECEIVED broadcast posts a notification, and sending its content
 * intent acts as the tap.
 */
package com.cc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cc.RnModulesTestBase;
import com.cc.notification.CCNotificationModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CCPushTest extends RnModulesTestBase {

    /** Sends a JPush broadcast to the app, as JPush does. */
    private void jpush(Intent intent) {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle();
    }

    /** A custom message with these extras, then a tap on the notification it shows. */
    private Notification messageTapped(String extras) throws Exception {
        jpush(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.TITLE", "新订单")
                .putExtra("cn.jpush.android.MESSAGE", "您有一个新订单")
                .putExtra("cn.jpush.android.EXTRA", extras));
        // The notification is read back under the id the message receiver posts it with; the
        // lookup gives null if nothing was posted under that id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1992);
        // Sending the content intent does what a user's tap on the notification would do.
        notification.contentIntent.send();
        idle();
        return notification;
    }

    @Test
    public void registrationIdReachesJs() throws Exception {
        // JPush's current id is emitted first, on CONNECTION, and the id carried by the
        // REGISTRATION broadcast second, in that order.
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        jpush(new Intent("cn.jpush.android.intent.CONNECTION"));
        jpush(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "170976fa8a"));
        List<Object> ids = b.events("EventJPushUserInfoReceived");
        assertEquals(id, ((ReadableMap) ids.get(0)).getString("registrationId"));
        assertEquals("170976fa8a", ((ReadableMap) ids.get(1)).getString("registrationId"));
    }

    @Test
    public void messageShownAndTapped() throws Exception {
        Notification notification = messageTapped("{\"_cc_type\":\"order\",\"_cc_data\":\"42\"}");
        assertEquals("新订单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一个新订单", notification.extras.getString(Notification.EXTRA_TEXT));
        // The sound is the app's raw resource money, addressed through an android.resource URI.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.money, notification.sound.toString());
        // The tap starts MainActivity, and the parsed extras arrive at JS as the
        // EventNotificationReceived payload.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dlbpartners.MainActivity", started.getComponent().getClassName());
        ReadableMap payload = (ReadableMap) b.events("EventNotificationReceived").get(0);
        assertEquals("order", payload.getString("_cc_type"));
        assertEquals("42", payload.getString("_cc_data"));
        // JPush's own notifications go when tapped, and can be swiped away
        assertEquals(Notification.FLAG_AUTO_CANCEL, JPushInterface.defaultPushNotificationBuilder.notificationFlags);
    }

    @Test
    public void onlyTheNewestMessageKeepsAReceiver() {
        // Two messages in a row: the receiver registered for the first must be replaced by the one
        // for the second, leaving exactly one.
        for (int i = 0; i < 2; i++) {
            jpush(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", "{}"));
        }
        int openReceivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NotificationOpenReceiver) openReceivers++;
        }
        assertEquals(1, openReceivers);
    }

    @Test
    public void badExtrasSendNothing() throws Exception {
        // Extras that are not JSON, or JSON without _cc_data, still post a notification, but
        // tapping it starts no activity and emits no event.
        messageTapped("not json");
        messageTapped("{\"_cc_type\":\"order\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(b.events("EventNotificationReceived").isEmpty());
    }

    @Test
    public void notificationWrapperEvent() {
        // The wrapper event puts the caller's map under infoDic, next to the event name.
        CCNotificationModule.emitCCNotification(context, "liveEnded", JavaOnlyMap.of("roomId", "7"));
        ReadableMap event = (ReadableMap) b.events("EventNotificationWrapper").get(0);
        assertEquals("liveEnded", event.getString("notificationName"));
        assertEquals("7", event.getMap("infoDic").getString("roomId"));
    }
}
