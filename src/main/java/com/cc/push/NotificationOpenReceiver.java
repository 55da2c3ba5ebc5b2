/*
 * Handles a tap on a notification built by MyReceiver. When the broadcast carries this instance's
 * token, it reads _cc_type and _cc_data from the JSON extra and starts the app's main activity. It
 * then posts the pair over EventBus for CCPushModule to emit to JavaScript, and unregisters
 * itself.
 */
package com.cc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenReceiver extends BroadcastReceiver {

    static final String EXTRA_TOKEN = "com.cc.push.NOTIFICATION_TOKEN";

    private final String token;

    public NotificationOpenReceiver(String token) {
        this.token = token;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Every registered instance receives each NOTIFICATION_OPENED broadcast, and the token
            // match selects the one made for the tapped message.
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())&&intent.getExtras()!=null
                    &&token!=null&&token.equals(intent.getExtras().getString(EXTRA_TOKEN))) {
                String extra = intent.getExtras().getString("cn.jpush.android.EXTRA");
                JSONObject jsonObject = new JSONObject(extra);
                // getString throws JSONException when a key is missing; then no activity starts,
                // nothing is posted and the receiver stays registered.
                String ccType = jsonObject.getString("_cc_type");
                String ccData = jsonObject.getString("_cc_data");
                WritableMap writableMap=Arguments.createMap();
                writableMap.putString("_cc_type", ccType);
                writableMap.putString("_cc_data", ccData);

                // started from the application context, so a new task is required
                Intent mainIntent = new Intent(context, Class.forName("com.dlbpartners.MainActivity"));
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                EventBus.getDefault().post(writableMap);
                context.getApplicationContext().unregisterReceiver(NotificationOpenReceiver.this);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
