/*
 * Handles JPush broadcasts. Connection and registration intents forward the registration id over
 * EventBus. A custom message is shown as a local notification whose tap goes to a newly registered
 * NotificationOpenReceiver. Each message gets a random token, put both in the tap intent and in
 * its receiver, and the static sOpenReceiver keeps the latest receiver so the next message can
 * unregister it. Every message uses notification id 1992 and request code 0, so a new message
 * replaces the one on screen.
 */
package com.cc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class MyReceiver extends BroadcastReceiver {

    /**
     * The receiver registered for the newest custom message.
     */
    private static NotificationOpenReceiver sOpenReceiver;

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent==null||intent.getAction()==null) {
            return;
        }
        Log.e("intent", intent.getAction());
        switch (intent.getAction()){
            case "cn.jpush.android.intent.CONNECTION":
                // The cached id is posted only when JPush already has a non-empty one; the String
                // post reaches CCPushModule's registration-id handler.
                if (JPushInterface.getRegistrationID(context) !=null&& !JPushInterface.getRegistrationID(context).isEmpty()) {
                    Log.e("ccpush","registrationId = " + JPushInterface.getRegistrationID(context));
                    EventBus.getDefault().post(JPushInterface.getRegistrationID(context));
                }


                break;
            case "cn.jpush.android.intent.REGISTRATION":
                if (intent.getExtras() != null) {
                    String regId = intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");
                    EventBus.getDefault().post(regId);

                }

                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                // A missing title, message or extra field becomes an empty string.
                String notificationTitle = intent.getExtras().getString("cn.jpush.android.TITLE","");
                String notificationAlert = intent.getExtras().getString("cn.jpush.android.MESSAGE","");
                String extras = intent.getExtras().getString("cn.jpush.android.EXTRA", "");

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");

                // The token ties a tap to this message's receiver: NotificationOpenReceiver
                // ignores any NOTIFICATION_OPENED broadcast whose token differs from its own.
                String token = UUID.randomUUID().toString();
                NotificationOpenReceiver receiver = new NotificationOpenReceiver(token);
                // The earlier message's pending intent is cancelled below, so its receiver can no
                // longer fire: it goes now, unless a tap has already unregistered it.
                if (sOpenReceiver != null) {
                    try {
                        context.getApplicationContext().unregisterReceiver(sOpenReceiver);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                sOpenReceiver = receiver;
                // The receiver is registered on the application context because the context given
                // to a manifest-declared receiver cannot register receivers, and it must outlive
                // this onReceive.
                context.getApplicationContext().registerReceiver(receiver, intentFilter);

                Intent openIntent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
                // setPackage limits the tap broadcast to this app's own receivers.
                openIntent.setPackage(context.getPackageName());
                openIntent.putExtra("cn.jpush.android.EXTRA", extras);
                openIntent.putExtra(NotificationOpenReceiver.EXTRA_TOKEN, token);

                // The previous notification used the same action and request code 0, so
                // FLAG_CANCEL_CURRENT cancels its pending intent. Only the newest notification's
                // tap fires, carrying the newest extras and token.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                //新建Notification
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

                // The sound is the app's raw resource "money", addressed by resource id in an
                // android.resource URI; setAutoCancel removes the notification when it is tapped.
                final Notification notification = notificationBuilder.setContentTitle(notificationTitle)
                        .setContentText(notificationAlert)
                        .setTicker(notificationTitle)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.money))
                        .setContentIntent(pendingIntent)
                        .build();

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1992 replaces any earlier notification posted by this receiver.
                manager.notify(1992, notification);
                break;
        }
    }
}
