/*
 * Shows a full-screen dialog with a transparent background whose content is the React Native
 * component registered as "alert", hosted in a ReactRootView built on the current
 * NavigationActivity. After constructing it, call startReactNativeApplication with the params:
 * this mounts the component and decides whether the back key may dismiss the dialog. onCreate
 * installs the root view as content. Detaching from the window unmounts the component and drops
 * the view.
 */
package com.cc.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class AlertDialog extends android.app.AlertDialog {
  private ReactRootView mReactRootView;
  private ReactInstanceManager mReactInstanceManager;
  /**
   * Starts out true and is only reassigned by startReactNativeApplication, so a dialog shown
   * without that call can be dismissed with back.
   */
  private Boolean isCancelAble = true;
  private static final String KEY = "needForce";

  public AlertDialog(@NonNull Context context) {
    super(context, R.style.dialogNoBg);
    Activity currentActivity = CurrentActivityManager.getInstance().getActivity();
    // The root view and instance manager are created only while the current NavigationActivity is
    // alive. Otherwise both stay null, and onCreate and startReactNativeApplication leave them out.
    if (!CurrentActivityManager.getInstance().isActivityDestroyed()) {
      mReactRootView = new ReactRootView(currentActivity);
      mReactInstanceManager = ((ReactApplication) currentActivity.getApplication()).getReactNativeHost()
              .getReactInstanceManager();

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mReactRootView != null) {
      setContentView(mReactRootView);
    }
    Window window = getWindow();
    if (window != null) {
      // The window fills the screen and its background is made transparent, so any backdrop comes
      // from the React component rather than the dialog frame.
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }

  @Override
  public void onBackPressed() {
    if (isCancelAble) {
      super.onBackPressed();
    }
  }

  public void startReactNativeApplication(Bundle params) {
    if (params != null) {
      // Bundle.getBoolean returns false for a missing key, so params without "needForce" leave the
      // dialog cancelable; only an explicit true blocks back.
      isCancelAble = !params.getBoolean(KEY);
    } else {
      isCancelAble = true;
    }
    if (mReactRootView != null) {
      mReactRootView.startReactApplication(mReactInstanceManager, "alert", params);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    if (mReactRootView != null) {
      mReactRootView.unmountReactApplication();
      // Clearing the field keeps a second detach from unmounting again, and leaves a later
      // startReactNativeApplication with nothing to mount.
      mReactRootView = null;
    }
    super.onDetachedFromWindow();
  }


}
