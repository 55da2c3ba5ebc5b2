/*
 * Static navigation helpers for a React Native app built on the Fragmentation library. Pages are
 * native delegates created from a class name, JS pages or tab containers, and each is pushed onto
 * the current NavigationActivity with enter and exit animations chosen by a transition name. Pages
 * are popped, reported to JS as a list of page descriptors, found by their uniqueId, and can carry
 * React-rendered alerts. State is shared through three static concurrent maps: JS callbacks keyed
 * by generated ids, and dialog alerts and in-page alert views, both keyed by alertId. Most entry
 * points first check CurrentActivityManager.isActivityDestroyed and only then take the current
 * activity, returning quietly when it is gone.
 */
package com.cc.navigation.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cc.navigation.AlertDialog;
import com.cc.navigation.CurrentActivityManager;
import com.cc.navigation.JSCallBack;
import com.cc.navigation.NativeNavigationEmitter;
import com.cc.navigation.NavigationActivity;
import com.cc.navigation.NavigationApplication;
import com.cc.navigation.R;
import com.cc.navigation.bridge.BundleConverter;
import com.cc.navigation.delegates.BaseDelegate;
import com.cc.navigation.delegates.NavigationDelegate;
import com.cc.navigation.delegates.ReactDelegate;
import com.cc.navigation.delegates.bottom.BaseBottomDelegate;
import com.cc.navigation.fragment.NavigationBottomDelegate;
import com.cc.navigation.fragment.ReactFragment;
import com.cc.navigation.fragment.ReactItem;
import com.cc.navigation.fragment.ReactItemContainer;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

public class NavigationUtil {

    private static final String TAG = "NavigationUtil";

    /**
     * Pushes baseDelegate through the given transaction. With replace, startWithPop pops the
     * current top while the new page starts; otherwise start stacks the new page on top. It
     * returns without pushing when the transaction or delegate is null or transitionsConfig is
     * empty, so callers must always pass some transition name, even for unanimated pushes.
     */
    public static void pushWithTransition(ExtraTransaction extraTransaction, String transitionsConfig,
                                          BaseDelegate baseDelegate, boolean animated, boolean replace) {
        if(extraTransaction == null || TextUtils.isEmpty(transitionsConfig) || baseDelegate == null) return;

        // When not animated, all four animation slots use the same no-animation resource, and
        // transitionsConfig is not consulted beyond being non-empty.
        if(!animated) {
            if(replace) {
                extraTransaction
                        .setCustomAnimations(
                        R.anim.pop_exit_no_anim,
                        R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim)
                        .startWithPop(baseDelegate);
            } else {
                extraTransaction
                        .setCustomAnimations(
                        R.anim.pop_exit_no_anim,
                        R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim)
                        .start(baseDelegate);
            }

            return;
        }


        // The name picks a resource set: "FromRight" uses the h_ (horizontal) animations and
        // "FromBottom" the v_ (vertical) ones, in the same slot order for both push and replace.
        switch (transitionsConfig) {
            case "FromRight":
                if(replace) {
                    extraTransaction
                            .setCustomAnimations(R.anim.h_fragment_enter,
                                    R.anim.h_fragment_pop_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_exit)
                            .startWithPop(baseDelegate);
                } else {
                    extraTransaction
                            .setCustomAnimations(R.anim.h_fragment_enter,
                                    R.anim.h_fragment_pop_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_exit)
                            .start(baseDelegate);
                }
                break;
            case "FromBottom":
                if(replace) {
                    extraTransaction
                            .setCustomAnimations(R.anim.v_fragment_enter,
                                    R.anim.v_fragment_pop_exit, R.anim.v_fragment_pop_enter, R.anim.v_fragment_exit)
                            .startWithPop(baseDelegate);
                } else {
                    extraTransaction
                            .setCustomAnimations(R.anim.v_fragment_enter,
                                    R.anim.v_fragment_pop_exit, R.anim.v_fragment_pop_enter, R.anim.v_fragment_exit)
                            .start(baseDelegate);
                }
                break;
            // Any other name, such as "Fade", reaches no start call, so an animated push with an
            // unknown transition pushes nothing.
            default:
                break;
        }

    }

    /**
     * Classifies a page with the same strings push accepts as pageType. Checks run in order, so a
     * tab container is reported before the ReactDelegate test is tried. A ReactItemContainer
     * counts as "JSPage" only when its top child is a ReactDelegate; an empty container, or one
     * topped by a native page, ends as "NativePage".
     */
    public static String getPageType(Fragment f) {
        if (f == null)
            return "unknownPageType";
        if (f instanceof NavigationBottomDelegate) {
            return "NativeTabPage";
        } else if (f instanceof ReactDelegate) {
            return "JSPage";
        } else if (f instanceof ReactItemContainer) {
            ISupportFragment topF = SupportHelper.getTopFragment(f.getChildFragmentManager());
            if (topF != null && topF instanceof ReactDelegate)
                return "JSPage";
        }
        return "NativePage";
    }


    /**
     * For a container, the path is the top child's "pagePath" navigation parameter. If reading it
     * throws, for example on a failed cast, the child's tag is used instead, or "" when the tag is
     * null. For any other fragment the tag is used, which push sets to the page path through
     * setTag.
     */
    public static String getPagePath(Fragment f) {
        if (f == null) return "unknownPagePath";
        if (f instanceof ReactItemContainer) {
            ISupportFragment topF = SupportHelper.getTopFragment(f.getChildFragmentManager());
            if (topF == null) return "unknownPagePath";
            if (topF instanceof ReactItem) {
                try {
                    return (String) ((ReactItem) topF).setNavigationParams().get("pagePath");
                } catch (Exception e) {
                    String tag = ((ReactItem) topF).getTag();
                    return tag == null ? "" : tag;
                }
            }
            // A top child that is not a ReactItem reports its own tag.
            try {
                return ((Fragment) topF).getTag();
            } catch (Exception e){
                return "unknownPagePath";
            }
        } else {
            return f.getTag();
        }
    }

    /**
     * Scans the tab container's active children from last to first. When any tab's top ReactItem
     * carries the id, the container itself is returned rather than that tab. Exceptions while
     * reading a tab's parameters are swallowed and the scan moves on, so the result is null only
     * after every tab has been checked.
     */
    public static Fragment matchTabs(BaseBottomDelegate baseBottomDelegate, String uniqueId) {
        if (baseBottomDelegate == null) return null;
        if (TextUtils.isEmpty(uniqueId)) return null;
        List<Fragment> childFragments = FragmentationMagician.getActiveFragments(baseBottomDelegate.getChildFragmentManager());
        for (int i = childFragments.size() - 1; i >= 0; i--) {
            Fragment f = childFragments.get(i);
            if (f != null && f instanceof ReactItemContainer) {
                ISupportFragment topF = SupportHelper.getTopFragment(f.getChildFragmentManager());
                if (topF != null && topF instanceof ReactItem) {
                    try {
                        String id = (String) ((ReactItem) topF).setNavigationParams().get("uniqueId");
                        if (uniqueId.equals(id)) {
                            return baseBottomDelegate;
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns "" for a null fragment or when reading the parameters throws, so callers such as
     * getFragments can put the result straight into a map.
     */
    public static String getPageUniqueId(Fragment f) {
        if (f == null) return "";
        if (f instanceof NavigationBottomDelegate) {
            try {
                return (String) ((NavigationBottomDelegate) f).setNavigationParams().get("uniqueId");
            } catch (Exception ignored) { }
            return "";
        } else if (f instanceof ReactDelegate) {
            try {
                return (String) ((ReactDelegate) f).setNavigationParams().get("uniqueId");
            } catch (Exception ignored) { }
            return "";
        } else if (f instanceof ReactItemContainer) {
            ISupportFragment topF = SupportHelper.getTopFragment(f.getChildFragmentManager());
            if (topF != null && topF instanceof ReactDelegate) {
                try {
                    return (String) ((ReactDelegate) topF).setNavigationParams().get("uniqueId");
                } catch (Exception ignored) {
                }
                return "";
            }
        }
        // Native pages keep their id in getJsId rather than in a parameter map.
        if (f instanceof NavigationDelegate) {
            return ((NavigationDelegate) f).getJsId();
        }
        return "";
    }

    /**
     * Pops every fragment above the first one in the activity's list; popTo with false keeps the
     * root itself. A stack of one or none is left untouched. The immediately branch sets no custom
     * animations, while the other branch installs the no-animation resources in all four slots.
     */
    public static void popToRoot(boolean immediately) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;

        NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();
        // Failures, such as a null activity or fragment list, are logged rather than thrown to the
        // caller.
        try {
            List<Fragment> fragments = navigationActivity.getFragments();
            if (fragments.size() <= 1) return;
            Fragment rootFragment = fragments.get(0);
            if(rootFragment != null) {
                if(immediately) {
                    navigationActivity.getSupportDelegate().extraTransaction().popTo(rootFragment.getTag(), false);
                } else {
                    navigationActivity.getSupportDelegate().extraTransaction()
                            .setCustomAnimations(
                                    R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim)
                            .popTo(rootFragment.getTag(), false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "popToRoot: ", e);
        }

    }

    /**
     * With immediately, the default back press is posted to the UI thread, and the destroyed check
     * is repeated inside the Runnable because the activity can be destroyed before it runs.
     * Otherwise the back press runs on the calling thread, followed by the removal below.
     */
    public static void pop(boolean immediately) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;
        final NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();

        if (immediately) {
            navigationActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;
                    navigationActivity.invokeDefaultOnBackPressed();
                }
            });
        } else {
            // The list and its size are read before the back press, so allFragments.get(size - 1)
            // refers to the fragment that was on top before it ran.
            List<Fragment> allFragments = navigationActivity.getFragments();
            int size = allFragments.size();
            navigationActivity.invokeDefaultOnBackPressed();
            if (size > 1) {
                Fragment f = allFragments.get(size - 1);
                navigationActivity.extraTransaction()
                        .setCustomAnimations(
                                R.anim.pop_exit_no_anim,
                                R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim, R.anim.pop_exit_no_anim)
                        .remove(((ISupportFragment) f), true);
            }
        }
    }

    /**
     * Builds the array JS receives. Each non-null fragment becomes a map of index, pagePath,
     * uniqueId and pageType, and tab containers add a "tabs" array of the same fields for each
     * child. For example, a stack of [tab container, JS page] yields two maps, the first holding
     * the tabs. Returns null when the activity is destroyed.
     */
    public static WritableArray getFragments() {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return null;

        List<Fragment> fragments = CurrentActivityManager.getInstance().getActivity().getFragments();
        WritableArray array = Arguments.createArray();
        int size = fragments == null ? 0 : fragments.size();
        for (int i = 0; i < size; i++) {
            Fragment f = fragments.get(i);
            // Null entries are skipped but still use up their index, so reported indices can jump,
            // for example 0 then 2.
            if (f != null) {
                WritableMap map = Arguments.createMap();
                map.putInt("index", i);
                map.putString("pagePath", NavigationUtil.getPagePath(f));
                map.putString("uniqueId", NavigationUtil.getPageUniqueId(f));
                map.putString("pageType", NavigationUtil.getPageType(f));
                if (f instanceof NavigationBottomDelegate) {
                    NavigationBottomDelegate bottomDelegate = (NavigationBottomDelegate) f;
                    WritableArray childArray = Arguments.createArray();
                    List<Fragment> childFragments = bottomDelegate.getChildFragments();
                    int childSize = childFragments.size();
                    // Child entries are not null-checked; a null child still produces a map, with
                    // "unknownPagePath", "" and "unknownPageType" from the helpers.
                    for (int j = 0; j < childSize; j++) {
                        Fragment childFragment = childFragments.get(j);
                        WritableMap childMap = Arguments.createMap();
                        childMap.putInt("index", j);
                        childMap.putString("pagePath", NavigationUtil.getPagePath(childFragment));
                        childMap.putString("uniqueId", NavigationUtil.getPageUniqueId(childFragment));
                        childMap.putString("pageType", NavigationUtil.getPageType(childFragment));
                        childArray.pushMap(childMap);
                    }
                    map.putArray("tabs", childArray);
                }
                array.pushMap(map);
            }
        }

        return array;
    }

    /**
     * Because findFragmentById returns a tab container when any of its tabs matches, uniqueId may
     * name either the container or a page inside one of its tabs. Only a NavigationBottomDelegate
     * match acts; the index change is posted to the UI thread.
     */
    public static void setTabIndex(String uniqueId, final int index) {
        if (TextUtils.isEmpty(uniqueId)) return;

        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;

        NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();
        List<Fragment> allFragments = navigationActivity.getFragments();
        Fragment fragment = NavigationUtil.findFragmentById(allFragments, uniqueId);
        if (fragment instanceof NavigationBottomDelegate) {
            final NavigationBottomDelegate bottomDelegate = (NavigationBottomDelegate) fragment;
            navigationActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomDelegate.setNewIndex(index);
                }
            });

        }
    }

    /**
     * Core push: creates the delegate for pageType and starts it, tagged with pagePath so
     * getPagePath can read the path back later. An unmatched pageType leaves baseDelegate null and
     * nothing is pushed.
     */
    public static void push(String pageType, String pagePath, Bundle params,
                            String transitionsConfig, boolean animated, boolean replace) {
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(pagePath)) return;
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;
        NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();

        BaseDelegate baseDelegate = null;
        switch (pageType) {
            case "NativePage":
                // For native pages the path is the delegate's class name
                NavigationDelegate nativeDelegate = null;
                try {
                    // For "NativePage", pagePath must name a NavigationDelegate subclass with a
                    // public no-argument constructor. A missing class, a failed constructor or a
                    // failed cast prints the stack trace and abandons the push.
                    Class targetClass = Class.forName(pagePath);
                    nativeDelegate = (NavigationDelegate) targetClass.newInstance();
                    baseDelegate = nativeDelegate;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (baseDelegate == null) return;

                // Only the reflectively built native page receives params here; JS and tab pages
                // get them through their newInstance factories.
                nativeDelegate.setArguments(params);
                break;
            case "JSPage":
                baseDelegate = ReactFragment.newInstance(params);
                break;
            case "NativeTabPage":
                baseDelegate = NavigationBottomDelegate.newInstance(params);
                break;
        }
        // setTag has to run on the transaction before it is handed to pushWithTransition, because
        // the tag is attached to the page started there.
        if (baseDelegate != null) pushWithTransition(navigationActivity.extraTransaction()
                .setTag(pagePath), transitionsConfig, baseDelegate, animated, replace);
    }

    /**
     * Key under which the caller's parameters are nested in the route bundle, and which
     * processToNativeBundle reads back.
     */
    private static final String PARAMS = "params";
    private static final String CALLBACK_ID = "callBackID";
    private static final String CLICK_CALLBACK = "clickCallBack";

    /**
     * Wraps the call in a route bundle, which becomes the new page's arguments. For example,
     * pushing "JSPage" at "home" yields {pageType:"JSPage", pagePath:"home", uniqueId:<random
     * UUID>, transitionsConfig, params:{...}}. A fresh uniqueId is made on every call, so pushing
     * the same path twice gives two distinct ids.
     */
    public static void push(String pageType, String pagePath, String transitionsConfig,
                            JSCallBack returnHandle, String returnHandleKey, Bundle params, boolean animated, boolean replace) {
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(pagePath)) return;
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;

        Bundle routeObj = new Bundle();
        routeObj.putString("pageType", pageType);
        routeObj.putString("pagePath", pagePath);
        routeObj.putString("uniqueId", UUID.randomUUID().toString());
        routeObj.putString("transitionsConfig", transitionsConfig);
        routeObj.putBundle(PARAMS, params);

        // A return handler needs both a callback and a key. The generated id is written into
        // params under returnHandleKey as {callBackID, valueType:"function"}, and the callback is
        // registered under the same id so getJsCallBackByID can find it later. Registration
        // happens before the push is attempted.
        if (returnHandle != null && !TextUtils.isEmpty(returnHandleKey)) {
            String callBackId = generateJsCallBackId();

            Bundle callBackValue = new Bundle();
            callBackValue.putString("callBackID", callBackId);
            callBackValue.putString("valueType", "function");
            params.putBundle(returnHandleKey, callBackValue);

            registerJsCallBack(callBackId, returnHandle);
        }
        push(pageType, pagePath, routeObj, transitionsConfig, animated, replace);
    }

    /**
     * Convenience form with no return handler and no replace.
     */
    public static void push(String pageType, String pagePath, String transitionsConfig, boolean animated, Bundle params) {
        push(pageType, pagePath, transitionsConfig, null, "", params, animated, false);
    }

    /**
     * Callbacks by generated id in a concurrent map, so registration and lookup from different
     * threads need no extra locking. Entries leave only through unregisterJsCallBack.
     */
    private static final ConcurrentHashMap<String, JSCallBack> callBackHashMap = new ConcurrentHashMap<>();

    public static void registerJsCallBack(String id, JSCallBack callBack) {
        callBackHashMap.put(id, callBack);
    }

    public static void unregisterJsCallBack(String id) {
        callBackHashMap.remove(id);
    }

    public static JSCallBack getJsCallBackByID(String id) {
        return callBackHashMap.get(id);
    }

    /**
     * Ids join a prefix, a random UUID and System.nanoTime, for example "alertId#" followed by a
     * 36-character UUID and then digits.
     */
    public static String generateAlertId() {
        return "alertId#" + UUID.randomUUID() + System.nanoTime();
    }

    public static String generateJsCallBackId() {
        return "nativeCallBack#" + UUID.randomUUID() + System.nanoTime();
    }

    public static void pushToJsPage(String pagePath){
        pushToJsPage(pagePath, true);
    }

    public static void pushToJsPage(String pagePath, boolean animated) {
        pushToJsPage(pagePath, animated, true, null);
    }

    /**
     * Writes uniqueId, transitionsConfig, pageType and pagePath straight into extraParams. This
     * changes the caller's bundle and overwrites any of those keys already in it. Unlike push, the
     * caller's values are not nested under "params". With fromRight false the page enters
     * "FromBottom".
     */
    public static void pushToJsPage(String pagePath, boolean animated, boolean fromRight, Bundle extraParams) {
        if (TextUtils.isEmpty(pagePath)) return;

        if (extraParams == null) extraParams = new Bundle();
        extraParams.putString("uniqueId", UUID.randomUUID().toString());
        if(fromRight) extraParams.putString("transitionsConfig", "FromRight");
        else extraParams.putString("transitionsConfig", "FromBottom");
        extraParams.putString("pageType", "JSPage");
        extraParams.putString("pagePath", pagePath);

        // The bundle is already filled in before this check, so extraParams is changed even when
        // nothing is pushed.
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;
        NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();
        ReactFragment reactFragment = ReactFragment.newInstance(extraParams);

        NavigationUtil.pushWithTransition(navigationActivity.extraTransaction().setTag(pagePath), extraParams.getString("transitionsConfig"), reactFragment, animated, false);

    }



    /**
     * Window-level alert dialogs by alertId, filled by showWindowLevelAlert.
     */
    private static final ConcurrentHashMap<String, AlertDialog> alertMap = new ConcurrentHashMap<>();

    /**
     * Page-level alert overlays by alertId; each value is the LinearLayout that wraps the alert's
     * ReactRootView.
     */
    private static final ConcurrentHashMap<String, View> alertViewMap = new ConcurrentHashMap<>();

    /**
     * Uses the config's alertId when present, otherwise a generated one, and the alert is tracked
     * under that id in one of the maps. Both kinds of alert are built on the UI thread. A missing
     * or unrecognised level shows nothing.
     */
    public static void alert(final ReadableMap alertConfig) {
        Log.d("alert", alertConfig.toString());

        final String alertId;
        if(alertConfig.hasKey("alertId")) {
            alertId = alertConfig.getString("alertId");
        } else {
            alertId = generateAlertId();
        }

        String levelStr = alertConfig.getString("level");

        final ReadableMap params;
        if(alertConfig.hasKey("params")){
            params = alertConfig.getMap("params");
        } else {
            params = Arguments.createMap();
        }

        if(CurrentActivityManager.getInstance().isActivityDestroyed()) return;

        NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();

        // "NavigationLevel" and "WindowLevel" take the same dialog path; only "PageLevel" is
        // attached to a page.
        if (TextUtils.equals(levelStr, "PageLevel")) {
            navigationActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPageLevelAlert(alertId, alertConfig, params);
                }
            });
        } else if (TextUtils.equals(levelStr, "NavigationLevel") || TextUtils.equals(levelStr, "WindowLevel")) {
            navigationActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWindowLevelAlert(alertId, alertConfig, params);
                }
            });
        }
    }

    /**
     * Finds the page named by bindRoute.uniqueId. It then adds a LinearLayout holding a
     * ReactRootView, which runs the "alert" component, to the parent of that page's view, as a
     * sibling of the page view.
     */
    public static void showPageLevelAlert(String alertId, ReadableMap alertConfig, ReadableMap params) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;

        NavigationActivity navigationActivity = CurrentActivityManager.getInstance().getActivity();

        ReadableMap bindRoute = alertConfig.getMap("bindRoute");
        List<Fragment> allFragments = navigationActivity.getFragments();
        Fragment f = findFragmentById(allFragments, bindRoute.getString("uniqueId"));
        // If no page matches the id, nothing is shown and there is no dialog fallback.
        if (f == null) return;
        View fragmentView = f.getView();
        // Without a view to attach to, fall back to a window-level dialog
        if (fragmentView == null || fragmentView.getParent() == null) {
            showWindowLevelAlert(alertId, alertConfig, params);
            return;
        }

        ReactRootView reactRootView = new ReactRootView(navigationActivity);
        ReactInstanceManager reactInstanceManager =
                ((ReactApplication) navigationActivity.getApplication()).getReactNativeHost().getReactInstanceManager();


        final LinearLayout linearLayout = new LinearLayout(navigationActivity);
        reactRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(reactRootView);
        ((ViewGroup) fragmentView.getParent()).addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The whole alertConfig, converted to a Bundle, becomes the component's initial
        // properties.
        reactRootView.startReactApplication(reactInstanceManager, "alert", BundleConverter.toBundle(alertConfig));

        alertViewMap.put(alertId, linearLayout);
    }

    /**
     * Builds a dialog that runs the React alert with alertConfig, shows it, then records it so
     * removeAlert can dismiss it later.
     */
    public static void showWindowLevelAlert(String alertId, ReadableMap alertConfig, ReadableMap params) {
        if (CurrentActivityManager.getInstance().isActivityDestroyed()) return;

        final AlertDialog alertDialog =
                new AlertDialog(CurrentActivityManager.getInstance().getActivity());
        alertDialog.startReactNativeApplication(BundleConverter.toBundle(alertConfig));

        alertDialog.show();
        System.out.println("alertId add " + alertId);
        alertMap.put(alertId, alertDialog);
    }

    /**
     * Checks both maps because the id may belong to either kind of alert. A dialog is dismissed
     * only while the activity is alive, but its entry is removed either way.
     */
    public static void removeAlert(String alertId) {
        if (alertMap.containsKey(alertId)) {
            AlertDialog alertDialog = alertMap.get(alertId);
            if (alertDialog != null && !CurrentActivityManager.getInstance().isActivityDestroyed()) {
                alertDialog.dismiss();
            }
            alertMap.remove(alertId);
        }
        // The view is removed later through a post on its parent, unmounting the React application
        // first, but the map entry is dropped at once, so alertIsShow reports false straight away.
        // A view that is already detached has no parent to post to and is only forgotten.
        if(alertViewMap.containsKey(alertId)) {
            final View view = alertViewMap.get(alertId);
            final ViewGroup parent = view == null ? null : (ViewGroup) view.getParent();

            if (parent != null) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        if(view instanceof LinearLayout) {
                            View child = ((LinearLayout) view).getChildAt(0);
                            if(child != null && child instanceof ReactRootView) {
                                ((ReactRootView)child).unmountReactApplication();
                            }
                        }
                        parent.removeView(view);
                    }
                });
            }
            alertViewMap.remove(alertId);
        }
    }

    /**
     * True while the id is tracked in either map, whether or not the alert is still visible.
     */
    public static Boolean alertIsShow(String alertId) {
        return alertMap.containsKey(alertId) || alertViewMap.containsKey(alertId);
    }

    /* Searches from the top of the stack; a tab container matches when one of its tabs has the id */
    public static Fragment findFragmentById(List<Fragment> list, String uniqueId) {
        // A null list or empty id gives null. Tab children are searched recursively, so a match
        // inside a tab returns its container rather than the tab page.
        if (list == null || TextUtils.isEmpty(uniqueId)) return null;
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f == null) continue;
            if (f instanceof NavigationBottomDelegate) {
                try {
                    String id = (String) ((NavigationBottomDelegate) f).setNavigationParams().get("uniqueId");
                    if (uniqueId.equals(id)) {
                        return f;
                    }
                    // Reached only when the container's own id did not match.
                    List<Fragment> childFList = ((BaseBottomDelegate) f).getChildFragments();
                    if (findFragmentById(childFList, uniqueId) != null) return f;
                } catch (Exception e) {
                    Log.e(TAG, "findFragmentById: ", e);
                }
            }
            // The type checks are not exclusive; a fragment is tested by every branch whose type
            // it matches, in this order.
            if (f instanceof ReactItemContainer) {
                ISupportFragment topF = SupportHelper.getTopFragment(f.getChildFragmentManager());
                if (topF instanceof ReactItem) {
                    try {
                        String id = (String) ((ReactItem) topF).setNavigationParams().get("uniqueId");
                        if (uniqueId.equals(id)) {
                            return f;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "findFragmentById: ", e);
                    }
                }
            }
            // Native pages are matched on getJsId, the same id getPageUniqueId reports for them.
            if (f instanceof NavigationDelegate) {
                String id = ((NavigationDelegate) f).getJsId();
                if (uniqueId.equals(id)) {
                    return f;
                }
            }
            if (f instanceof ReactDelegate) {
                try {
                    String id = (String) ((ReactDelegate) f).setNavigationParams().get("uniqueId");
                    if (uniqueId.equals(id)) {
                        return f;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "findFragmentById: ", e);
                }
            }
        }
        return null;
    }


    /**
     * Expects the route shape that push builds when returnHandleKey is "clickCallBack": params →
     * clickCallBack → callBackID. It then emits an event to JS carrying that callBackID. A missing
     * bundle at any level returns quietly, and other failures are logged.
     */
    public static void processToNativeBundle(Bundle bundle) {
        if(bundle == null) return;
        try {
            Bundle paramsBundle = bundle.getBundle("params");
            if(paramsBundle == null) return;
            Bundle messageValue = paramsBundle.getBundle("clickCallBack");
            if(messageValue == null) return;

            String callBackID = messageValue.getString("callBackID");
            ReactContext reactApplicationContext = NavigationApplication.instance.getReactContext();

            WritableMap params = Arguments.createMap();
            WritableMap wm = Arguments.createMap();
            wm.putString("xg", "fuck");
            params.putMap("params", wm);
            params.putString("callBackID", callBackID);
            NativeNavigationEmitter.sendEvent(reactApplicationContext, params);
        } catch (Exception e) {
            Log.e(TAG, "processToNativeBundle: ", e);
        }
    }

    /**
     * A NavigationActivity is judged by the manager's state for the current activity, not by the
     * instance passed in. Other activities count as destroyed when null or finishing, and on API
     * 17 and later also when isDestroyed is true, since that method exists only from that level.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if(activity != null && activity instanceof NavigationActivity) {
            return CurrentActivityManager.getInstance().isActivityDestroyed();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return true;
        } else {
            if (activity == null || activity.isFinishing()) return true;
        }
        return false;
    }

}
