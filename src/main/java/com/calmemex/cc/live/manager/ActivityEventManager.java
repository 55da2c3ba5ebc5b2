/*
 * Passes the activity results and new intents of one shared ActivityEventManager to every listener
 * registered on it, in the order they were added. Listeners add and remove themselves through
 * getInstance, and each event goes to whichever listeners are registered when it arrives.
 */
package com.calmemex.cc.live.manager;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells each listener added here (TeacherConversationFragment while its view lives) of the
 * activity results and new intents that LiveRoomInitializer hands on from the React context.
 */
public class ActivityEventManager implements ActivityEventListener {
    private static final ActivityEventManager INSTANCE = new ActivityEventManager();

    /**
     * Adding the same listener twice makes it called twice per event; remove drops one occurrence.
     */
    private final List<ActivityEventListener> listeners = new ArrayList<>();

    public static ActivityEventManager getInstance() {
        return INSTANCE;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        listeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a listener that removes itself or adds another during the
        // callback does not end the loop with a ConcurrentModificationException. Such a change
        // takes effect from the next event.
        for (ActivityEventListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : new ArrayList<>(listeners)) {
            listener.onNewIntent(intent);
        }
    }
}
