/*
 * Hosts a Fragmentation-managed fragment stack and a React Native instance in one abstract
 * activity, and forwards lifecycle, back, intent, result and permission callbacks to the two
 * delegates. onCreate shows the splash, starts React, runs the subclass's init and installs an
 * empty container with id delegate_container. The root fragment appears only when
 * reSetRootFragment is called: it loads the subclass's root delegate into that container, signals
 * completion over RxBus and hides the splash, and on its first run only it follows any deep link
 * in the launching intent. Subclasses supply the splash resource, the component name, the root
 * fragment and its tag, and the mapping from a link's p parameter to a page.
 */
package com.cc.navigation.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentationMagician;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ContentFrameLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.cc.navigation.NavigationApplication;
import com.cc.navigation.R;
import com.cc.navigation.bridge.MyReactActivityDelegate;
import com.cc.navigation.debug.DebugStackDelegate;
import com.cc.navigation.delegates.BaseDelegate;
import com.cc.navigation.splash.SplashScreen;
import com.cc.navigation.util.NavigationUtil;
import com.cc.navigation.util.RxBus;
import com.cc.navigation.util.SPUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class ProxyActivity extends AppCompatActivity implements ISupportActivity, PermissionAwareActivity {

    private static final String TAG = "ProxyActivity";
    /**
     * Created with the activity itself, so it exists before onCreate runs; every fragment
     * transaction and all back handling here go through it.
     */
    private final SupportActivityDelegate DELEGATE = new SupportActivityDelegate(this);
    private DebugStackDelegate mDebugStackDelegate;
    private MyReactActivityDelegate mDelegate;
    /**
     * Stays false until the first reSetRootFragment run, so outLinkJump fires on the first root
     * load and not on later root resets.
     */
    private boolean mHasSetRoot;

    //Activity创建
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash goes up before anything else and stays until reSetRootFragment hides it.
        SplashScreen.show(this, splashRes());
        DELEGATE.onCreate(savedInstanceState);
        mDebugStackDelegate = new DebugStackDelegate(this);
        mHasSetRoot = false;
        //react native
        initReact(savedInstanceState);
        init();
        ContentFrameLayout contentFrameLayout = new ContentFrameLayout(this);
        // reSetRootFragment loads the root fragment into R.id.delegate_container, so the id set
        // here must match it.
        contentFrameLayout.setId(R.id.delegate_container);
        setContentView(contentFrameLayout);
        Log.i("ProxyActivity", "onCreate: ");
    }

    //初始化react
    private void initReact(Bundle savedInstanceState) {
        String mainComponentName = getMainComponentName();
        mDelegate = new MyReactActivityDelegate(this, mainComponentName);
        // The component name is also saved in shared preferences under main_component_name for
        // code that reads it outside this activity.
        SPUtil.put(NavigationApplication.instance, "main_component_name", mainComponentName);
        mDelegate.onCreate(savedInstanceState);
    }

    //改根视图
    public void reSetRootFragment(Intent setRootIntent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Popping the back stack after the state has been saved would make the fragment
                // manager throw. In that case the old entries stay, and the new root is loaded on
                // top of them.
                if (!getSupportFragmentManager().isStateSaved()) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                BaseDelegate fragment = setRootDelegate(setRootIntent);
                DELEGATE.extraTransaction()
                        .setTag(ProxyActivity.this.setRootTag(setRootIntent))
                        .loadRootFragment(R.id.delegate_container, fragment);
                // resetRoot's promise waits on RxBus for this result
                RxBus.getInstance().post(true);
                if (!mHasSetRoot) {
                    outLinkJump();
                }
                mHasSetRoot = true;
            }
        });
        // This runs on the calling thread right after runOnUiThread returns. When it is called off
        // the UI thread, the splash can be hidden before the new root is loaded.
        SplashScreen.hide(this);
    }

    //Activity销毁
    @Override
    protected void onDestroy() {
        // Both delegates are torn down before super.onDestroy. The React one also destroys the
        // shared instance manager when this is the last live activity.
        DELEGATE.onDestroy();
        mDelegate.onDestroy();
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    //Activity创建完成
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("ProxyActivity", "onPostCreate: ");
        mDebugStackDelegate.onPostCreate();
    }

    /**
     * 提供给外部的方法
     *****************************************************************************************************/
    public SupportActivityDelegate getSupportDelegate() {
        return DELEGATE;
    }

    public ExtraTransaction extraTransaction() {
        return DELEGATE.extraTransaction();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return DELEGATE.getFragmentAnimator();
    }

    /**
     * 设置Fragment内的全局动画
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        DELEGATE.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Post a task to the UI thread.
     */
    @Override
    public void post(final Runnable runnable) {
        DELEGATE.post(runnable);
    }

    @Override
    public void onBackPressedSupport() {
        // With two or more back-stack entries the top fragment is popped. With one or none the
        // whole process ends through System.exit(0) instead of finishing the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            DELEGATE.pop();
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through the Fragmentation delegate, which gives the top fragment a chance to
        // consume back before onBackPressedSupport runs.
        DELEGATE.onBackPressed();
    }

    /**
     * 按下启动模式的Activity跳转时会走此回调。(eg: singleTask或singleTop)
     */
    @Override
    public void onNewIntent(Intent intent) {
        // The React delegate gets the intent first; the activity's own handling runs only when
        // React reports that it did not consume it.
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
        Log.i("ProxyActivity", "onResume: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }

    /**
     * 获取活动的Fragments
     */
    public List<Fragment> getFragments() {
        // Starts as an empty list, so any exception from the FragmentationMagician lookup yields
        // an empty result instead of propagating.
        List<Fragment> fragments = new ArrayList<>();
        try {
            fragments = FragmentationMagician.getActiveFragments(getSupportFragmentManager());
        } catch (Exception e) {
        }
        return fragments;
    }

    /**
     * 处理外链跳转
     */
    private void outLinkJump() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        String p = uri.getQueryParameter("p");
        if (TextUtils.isEmpty(p)) {
            return;
        }
        String pagePath = getPagePath(p);
        String pageType = getPageType(p);
        if (TextUtils.isEmpty(pagePath) || TextUtils.isEmpty(pageType)) {
            return;
        }

        Bundle params = new Bundle();
        // Every other query parameter is passed as a string, so the example above pushes the page
        // with params {id: "5"}.
        for (String key : uri.getQueryParameterNames()) {
            if (!"p".equals(key)) {
                params.putString(key, uri.getQueryParameter(key));
            }
        }
        NavigationUtil.push(pageType, pagePath, "FromRight", true, params);
    }

    /**
     * Layout resource handed to SplashScreen.show in onCreate.
     */
    public abstract int splashRes();

    public abstract String getMainComponentName();

    public abstract void init();

    /**
     * Builds the fragment used as the new root each time reSetRootFragment runs; setRootTag
     * supplies its transaction tag from the same intent.
     */
    public abstract BaseDelegate setRootDelegate(Intent intent);

    public abstract String setRootTag(Intent intent);

    public abstract String getPagePath(String p);

    public abstract String getPageType(String p);
}
