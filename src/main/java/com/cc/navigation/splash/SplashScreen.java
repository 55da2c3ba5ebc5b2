/*
 * Shows a full-screen, non-cancelable image dialog over an activity and dismisses it on request.
 * One static dialog is shared across calls, and show and hide both do their work on the UI thread.
 */
package com.cc.navigation.splash;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

/**
 * Shows a launch image over the whole activity, in a dialog, until hide.
 */
public class SplashScreen {

    private static Dialog sDialog;

    public static void show(final Activity activity, final int imageRes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any earlier splash first, so at most one stays open.
                hideNow();
                final ImageView image = new ImageView(activity);
                image.setImageResource(imageRes);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                sDialog.setContentView(image);
                // Back does not close it; only hide does.
                sDialog.setCancelable(false);
                sDialog.show();
            }
        });
    }

    public static void hide(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        });
    }

    private static void hideNow() {
        // The isShowing check lets hide run when nothing is shown or the dialog was already
        // dismissed.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
