/*
 * Abstract host activity for the navigation stack. It builds its root page from the
 * "ACTIVITY_PARAMS_BUNDLE" intent extra and registers itself with CurrentActivityManager in init.
 * It forwards pause, resume, destroy and back presses to the shared ReactInstanceManager, and
 * handles the developer-menu and reload keys. On create, if the "outLinkUri" preferences hold both
 * targetPath and targetPageType, it pushes that page with every stored string as a parameter. It
 * then clears the preferences so the jump happens once.
 */
package com.cc.navigation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cc.navigation.activities.ProxyActivity;
import com.cc.navigation.delegates.BaseDelegate;
import com.cc.navigation.delegates.NavigationDelegate;
import com.cc.navigation.fragment.NavigationBottomDelegate;
import com.cc.navigation.fragment.ReactFragment;
import com.cc.navigation.util.NavigationUtil;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public abstract class NavigationActivity extends ProxyActivity implements DefaultHardwareBackBtnHandler {
  private ReactInstanceManager mReactInstanceManager;
  @Nullable
  private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

  @Override
  public BaseDelegate setRootDelegate(Intent intent) {
    Bundle bundle = intent.getBundleExtra("ACTIVITY_PARAMS_BUNDLE");
    if (bundle == null) {
      return null;
    }
    // "pageType" chooses the root. "JSPage" gives a ReactFragment and "NativeTabPage" a
    // NavigationBottomDelegate. "NativePage" gives an instance of the NavigationDelegate subclass
    // named by "pagePath". Any other or missing type gives null.
    String pageType = bundle.getString("pageType");
    String path = bundle.getString("pagePath");
    if (TextUtils.isEmpty(pageType)) {
      return null;
    }
    switch (pageType) {
      case "JSPage":
        return ReactFragment.newInstance(bundle);
      case "NativePage":
        NavigationDelegate delegate = null;
        try {
          // Reflection needs a no-argument constructor. A missing class, a failed construction or
          // a failed cast is printed and leaves delegate null, so the method falls through to
          // return null.
          Class clazz = Class.forName(path);
          delegate = (NavigationDelegate) clazz.newInstance();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (delegate != null) {
          delegate.setArguments(bundle);
          return delegate;
        }
        break;
      case "NativeTabPage":
        return NavigationBottomDelegate.newInstance(bundle);
    }
    return null;
  }

  @Override
  public String setRootTag(Intent intent) {
    Bundle bundle = intent.getBundleExtra("ACTIVITY_PARAMS_BUNDLE");
    // The root tag is the page path, or an empty string when the bundle has none.
    String pagePath = bundle.getString("pagePath");
    if (pagePath == null) {
      pagePath = "";
    }
    return pagePath;
  }

  @Override
  public void init() {
    // A weak reference keeps the singleton from holding this activity alive. Each init replaces
    // the previous registration, so the newest activity wins.
    WeakReference<NavigationActivity> activity = new WeakReference<>(this);
    CurrentActivityManager.getInstance().setActivity(activity);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
    mReactInstanceManager = ((NavigationApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    SharedPreferences outLinkUri = getSharedPreferences("outLinkUri", MODE_PRIVATE);
    String targetPath = outLinkUri.getString("targetPath", "");
    String targetPageType = outLinkUri.getString("targetPageType", "");
    if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(targetPageType)) {
      // 需要做个页面跳转
      try {
        // 参数
        Bundle bundle = new Bundle();
        for (String key : outLinkUri.getAll().keySet()) {
          // Every stored value is cast to String. Any other type throws; the catch below then
          // skips both the push and the clear, so the preferences survive to the next create.
          bundle.putString(key, (String) outLinkUri.getAll().get(key));
        }
        NavigationUtil.push(targetPageType, targetPath, "FromRight", true, bundle);
        // 清除所有参数
        outLinkUri.edit().clear().apply();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  public void invokeDefaultOnBackPressed() {
    // React calls this when JS does not handle the back press. Calling super directly bypasses
    // this class's onBackPressed, which would otherwise hand the event back to React in a loop.
    super.onBackPressed();
  }

  /**
   * 将下面 3 个生命周期方法转发给 ReactInstanceManager
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostPause(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostResume(this, this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostDestroy(this);
    }
  }

  /**
   * 拦截返回事件
   */
  @Override
  public void onBackPressed() {
    // With an instance manager present, back goes to JS first, and only comes back through
    // invokeDefaultOnBackPressed if JS leaves it unhandled.
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * 拦截按键事件
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    ReactNativeHost reactNativeHost = NavigationApplication.instance.getReactNativeHost();
    // Developer keys are handled only while the host uses developer support; otherwise every key
    // goes straight to the default handling.
    if (mReactInstanceManager != null && reactNativeHost.getUseDeveloperSupport()) {
      if (keyCode == KeyEvent.KEYCODE_MENU) {
        // 获取开发者工具
        mReactInstanceManager.showDevOptionsDialog();
        return true;
      }
      // Two R presses in quick succession reload the JS bundle; a single press falls through to
      // the default key handling.
      boolean didDoubleTapR =
              Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                      .didDoubleTapR(keyCode, getCurrentFocus());
      if (didDoubleTapR) {
        mReactInstanceManager.getDevSupportManager().handleReloadJS();
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }


}
