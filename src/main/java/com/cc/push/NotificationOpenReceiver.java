package com.cc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver, declared in the manifest, for a tapped notification that MyReceiver showed.
 */
public class NotificationOpenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())&&intent.getExtras()!=null) {
                String extra = intent.getExtras().getString("cn.jpush.android.EXTRA");
                // The extra must be JSON holding "_cc_type" and "_cc_data". If either is missing,
                // the JSONException is printed.
                JSONObject jsonObject = new JSONObject(extra);
                String ccType = jsonObject.getString("_cc_type");
                String ccData = jsonObject.getString("_cc_data");
                WritableMap writableMap=Arguments.createMap();
                writableMap.putString("_cc_type", ccType);
                writableMap.putString("_cc_data", ccData);

                // started from a receiver's context, so a new task is required
                Intent mainIntent = new Intent(context, Class.forName("com.dlbpartners.MainActivity"));
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                // The payload is posted sticky after MainActivity is started, and CCPushModule
                // forwards it to JS, also when the module is made only after this.
                EventBus.getDefault().postSticky(writableMap);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
