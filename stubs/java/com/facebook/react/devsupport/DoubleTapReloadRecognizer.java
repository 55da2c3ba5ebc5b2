package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for React Native's DoubleTapReloadRecognizer: tells when R is pressed twice within
 * 200 ms outside a text field (the developer key that reloads JS).
 */
public class DoubleTapReloadRecognizer {
    private static final long DOUBLE_TAP_DELAY = 200;
    private long mLastTap = -1;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastTap >= 0 && now - mLastTap < DOUBLE_TAP_DELAY) {
            mLastTap = -1;
            return true;
        }
        mLastTap = now;
        return false;
    }
}
