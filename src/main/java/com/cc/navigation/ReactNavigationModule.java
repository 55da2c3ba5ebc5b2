/*
 * React Native module "CCNavigation" through which JS drives navigation. push, replace and pop
 * calls go to NavigationUtil, and resetRoot rebuilds the root of the current NavigationActivity.
 * Tab-index and badge calls find fragments by "uniqueId", route-stack and child-tab queries answer
 * through promises, and the splash image and alerts are switched on and off. Most calls act on the
 * activity held by CurrentActivityManager. When it counts as destroyed, they do nothing, resolve
 * false or reject. resetRoot's promise is settled later: it waits in mRootPromise until a Boolean
 * is posted on RxBus.
 */
package com.cc.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.cc.navigation.bridge.BundleConverter;
import com.cc.navigation.bridge.PromiseUtil;
import com.cc.navigation.delegates.bottom.BaseBottomDelegate;
import com.cc.navigation.fragment.NavigationBottomDelegate;
import com.cc.navigation.splash.SplashScreen;
import com.cc.navigation.util.NavigationUtil;
import com.cc.navigation.util.RxBus;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

public class ReactNavigationModule extends ReactContextBaseJavaModule {
    /**
     * Name under which JS reaches this module.
     */
    private final String NAME = "CCNavigation";
    private static final String ACTIVITY_PARAMS_BUNDLE = "ACTIVITY_PARAMS_BUNDLE";
    /**
     * Holds at most one pending resetRoot promise. A second resetRoot before the result arrives
     * overwrites it, and the earlier promise is no longer referenced here.
     */
    private Promise mRootPromise;
    /**
     * The live module's subscription to the resetRoot results. A module made on a reload disposes
     * the one before it.
     */
    private static Disposable sRootResultSubscription;


    ReactNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // 接收刷新根页面的结果
        if (sRootResultSubscription != null) {
            sRootResultSubscription.dispose();
        }
        // Any Boolean posted on RxBus resolves the pending resetRoot promise with that value and
        // clears it. An error on the stream resolves it with false instead.
        sRootResultSubscription = RxBus.getInstance().register(Boolean.class).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        PromiseUtil.resolveToJs(mRootPromise,success);
                        mRootPromise = null;
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PromiseUtil.resolveToJs(mRootPromise,false);
                        mRootPromise = null;
                    }
                }
        );
    }

    /***
     * replace root fragment 当前已存在 fragment 栈全部销毁
     */
    @ReactMethod
    public void resetRoot(ReadableMap params, boolean animated, final Promise promise) {
        if (params == null) {
            PromiseUtil.rejectToJs(promise,new RuntimeException("params is null"));
            return;
        }
        mRootPromise = promise;
        // The intent is not started as an activity. It is handed to reSetRootFragment, and its
        // "ACTIVITY_PARAMS_BUNDLE" extra is the same key setRootDelegate reads to choose the new
        // root page.
        Intent intent = new Intent(NavigationApplication.instance, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ACTIVITY_PARAMS_BUNDLE, BundleConverter.toBundle(params));

       // With no live activity the promise is resolved false at once. Otherwise it stays pending
       // until the RxBus result arrives.
       if (CurrentActivityManager.getInstance().isActivityDestroyed()){
           PromiseUtil.resolveToJs(mRootPromise,false);
           mRootPromise = null;
       }else {
           // 刷新根页面
           CurrentActivityManager.getInstance().getActivity().reSetRootFragment(intent);
       }
    }

    /**
     * Push a new NavigationDelegate to the navigation stack
     * @param params BaseDelegate 构造参数
     * @param animated 下一个界面是否作动画
     */
    @ReactMethod
    public void push(ReadableMap params, boolean animated) {
        try {
            // getString throws when a key is absent or has the wrong type. The exception is caught
            // and logged, so a malformed request pushes nothing. The whole params map becomes the
            // new page's bundle.
            String pageType = params.getString("pageType");
            // 参数
            String pagePath = params.getString("pagePath");
            String transitionsConfig = params.getString("transitionsConfig");
            // The only difference from replaceStackTopRoute is the final flag: false here, true
            // there, where the top page is replaced.
            NavigationUtil.push(pageType, pagePath,
                    BundleConverter.toBundle(params), transitionsConfig, animated, false);
        } catch (Exception e) {
            Log.e("ReactNavigationModule", e.getLocalizedMessage());
        }
    }

    /***
     * 替换栈顶页面
     */
    @ReactMethod
    public void replaceStackTopRoute(ReadableMap params, boolean animated) {
        try {
            String pageType = params.getString("pageType");
            // 参数
            String pagePath = params.getString("pagePath");
            String transitionsConfig = params.getString("transitionsConfig");
            NavigationUtil.push(pageType, pagePath,
                    BundleConverter.toBundle(params), transitionsConfig, animated, true);
        } catch (Exception e) {
            Log.e("ReactNavigationModule", e.getLocalizedMessage());
        }
    }

    /**
     * Make the top NavigationDelegate pop itself, and back to the previous one.
     *
     *
     * @param animated true 关闭出栈和下个页面动画，false 关闭出栈和下个页面无动画
     */
    @ReactMethod
    public void pop(final boolean animated) {
        NavigationUtil.pop(animated);
    }

    /**
     * Make the stack pop to the first NavigationDelegate.
     *
     * @param animated true 关闭出栈和下个页面动画，false 关闭出栈和下个页面无动画
     */
    @ReactMethod
    public void popToRoute(ReadableMap config, boolean animated) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;
        NavigationActivity activity = CurrentActivityManager.getInstance().getActivity();

        // 获取参数
        try {
            String uniqueId = config.getString("uniqueId");
            if (TextUtils.isEmpty(uniqueId)) {
                return;
            }
            List<Fragment> backFragments = activity.getFragments();
            // A stack of one fragment or fewer has nothing below the top to return to.
            if (backFragments.size() <= 1) {
                return;
            }
            Fragment popToFragment = NavigationUtil.findFragmentById(backFragments, uniqueId);
            if (popToFragment == null) {
                return;
            }
            // Fragmentation's SINGLETASK start on a fragment that is already in the stack brings
            // it to the top by popping everything above it. Any exception along the way is
            // swallowed.
            activity.getSupportDelegate().start((ISupportFragment) popToFragment, ISupportFragment.SINGLETASK);
        } catch (Exception e) {

        }
    }

    @ReactMethod
    public void popToRoot(final boolean animated) {
        NavigationUtil.popToRoot(animated);
    }


    /**
     * 选择 第几个 selected
     *
     * @param index selected index
     */
    @ReactMethod
    public void setTabBarSelectedIndex(ReadableMap config, int index) {
        // 获取参数
        String uniqueId = "";
        try {
            uniqueId = config.getString("uniqueId");
        } catch (Exception e) {

        }
        // When the config has no readable "uniqueId", the empty string is passed on unchanged.
        NavigationUtil.setTabIndex(uniqueId, index);
    }

    /***
     * 获取当前是否是 子 tab
     */
    @ReactMethod
    public void isChildTab(ReadableMap params, final Promise promise) {
        if (params == null) {
            PromiseUtil.resolveToJs(promise,false);
            return;
        }
        String uuid;
        try {
            uuid = params.getString("uniqueId");
        } catch (Exception e) {
            PromiseUtil.resolveToJs(promise,false);
            return;
        }

        // A missing or empty ID resolves false, while a dead activity (checked next) rejects. JS
        // must handle both outcomes.
        if (TextUtils.isEmpty(uuid)) {
            PromiseUtil.resolveToJs(promise,false);
            return;
        }

        if (CurrentActivityManager.getInstance().isActivityDestroyed()) {
            PromiseUtil.rejectToJs(promise,new RuntimeException("activity has destroyed"));
            return;
        }

        final NavigationActivity activity = CurrentActivityManager.getInstance().getActivity();
        List<Fragment> fragments = activity.getFragments();
        // Scans from the top of the stack down and stops at the first NavigationBottomDelegate, so
        // only the topmost tab container is asked.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment current = fragments.get(i);
            if (current != null && current instanceof NavigationBottomDelegate) {
                // matchTabs runs on the UI thread, and the promise is resolved from there. The
                // return right after posting keeps the final resolve(false) from also firing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != NavigationUtil.matchTabs((BaseBottomDelegate) current, uuid)) {
                            //这里有子Fragment
                            PromiseUtil.resolveToJs(promise,true);
                        } else {
                            PromiseUtil.resolveToJs(promise,false);
                        }
                    }
                });
                return;
            }
        }

        PromiseUtil.resolveToJs(promise,false);
    }


    /**
     * 获取 router stack
     * @param promise promise resolve router stack
     */
    @ReactMethod
    public void getRouteStack(Promise promise) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) {
            PromiseUtil.rejectToJs(promise,new RuntimeException("activity has destroyed"));
            return;
        }
        try {
            // A null array is reported with the same rejection as a destroyed activity.
            WritableArray writableArray = NavigationUtil.getFragments();
            if (writableArray == null) {
                PromiseUtil.rejectToJs(promise,new RuntimeException("activity has destroyed"));
                return;
            }
            PromiseUtil.resolveToJs(promise,writableArray);
        } catch (Exception e) {
            PromiseUtil.rejectToJs(promise,e);
        }
    }

    /**
     * 显示启动图
     */
    @ReactMethod
    public void showLaunchImageOnWindow(Promise promise) {
        // Shows nothing and resolves false when no activity is alive.
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) {
            PromiseUtil.resolveToJs(promise, false);
            return;
        }
        // Always shows the app's splash_screen mipmap on the registered activity, then resolves
        // true.
        SplashScreen.show(CurrentActivityManager.getInstance().getActivity(), R.mipmap.splash_screen);
        PromiseUtil.resolveToJs(promise, true);
    }


    @ReactMethod
    public void removeLaunchImageFromWindow(Promise promise) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) {
            PromiseUtil.resolveToJs(promise, false);
            return;
        }
        SplashScreen.hide(CurrentActivityManager.getInstance().getActivity());
        PromiseUtil.resolveToJs(promise, true);
    }

    @ReactMethod
    public void setTabBarItemBadgeValue(ReadableMap params, int index, String value) {
        try {
            String uniqueId = params.getString("uniqueId");
            if(TextUtils.isEmpty(uniqueId)){
                return;
            }
            if (CurrentActivityManager.getInstance().isActivityDestroyed())
                return;
            Fragment fragment = NavigationUtil
                    .findFragmentById(CurrentActivityManager.getInstance().getActivity().getFragments(), uniqueId);
            if(fragment==null){
                return;
            }
            // Only bottom-tab containers take badges. A matching fragment of another type, or any
            // exception, leaves the call as a silent no-op.
            if (fragment instanceof BaseBottomDelegate) {
                ((BaseBottomDelegate) fragment).setTabBarItemBadgeValue(index, value);
            }
        } catch (Exception e) {

        }

    }




    @ReactMethod
    public void alert(ReadableMap params) {
        NavigationUtil.alert(params);
    }

    @ReactMethod
    public void removeAlert(String uuid) {
        NavigationUtil.removeAlert(uuid);
    }

    @ReactMethod
    public void alertIsShow(String uuid, Promise promise) {
        // Resolves directly with whatever NavigationUtil reports for that alert ID.
        promise.resolve(NavigationUtil.alertIsShow(uuid));
    }

    @Override
    public String getName() {
        return NAME;
    }
}
