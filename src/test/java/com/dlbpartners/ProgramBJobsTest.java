/*
 * Drives each navigation job of Program B through Robolectric. Every test builds the app with
 * ProgramB.start and then calls ReactNavigationModule's methods directly, as the JS side would,
 * passing route maps built by the push, id and tabPage helpers. It reads results back from the
 * PromiseImpl a call fills, from the activity's top-level fragment list, from the screen dump and
 * from the events ProgramB.events has captured. DebugStackManager is a process-wide singleton, and
 * b13 changes its mode and listener, so its state is put back after each test.
 */
package com.dlbpartners;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.navigation.AlertDialog;
import com.cc.navigation.CurrentActivityManager;
import com.cc.navigation.JSCallBack;
import com.cc.navigation.NativeNavigationEmitter;
import com.cc.navigation.NavigationApplication;
import com.cc.navigation.R;
import com.cc.navigation.ReactNavigationModule;
import com.cc.navigation.bridge.BundleConverter;
import com.cc.navigation.debug.DebugStackManager;
import com.cc.navigation.debug.FragmentLifeCycle;
import com.cc.navigation.delegates.NavigationDelegate;
import com.cc.navigation.delegates.bottom.BottomItemDelegate;
import com.cc.navigation.fragment.NavigationBottomDelegate;
import com.cc.navigation.fragment.ReactItem;
import com.cc.navigation.fragment.ReactItemContainer;
import com.cc.navigation.util.NavigationUtil;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.ProgramB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Program B's jobs B1 to B13, each from the start, with the test playing the JS side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ProgramBJobsTest {

    /** A native page, pushed by its class name. */
    public static class NativePage extends NavigationDelegate {
        @Override
        public Object setLayout() {
            // The text is "native " followed by getJsId(). b2 and b3 look for "native n-1" in the
            // screen dump to tell that this page is the one shown.
            TextView text = new TextView(getContext());
            text.setText("native " + getJsId());
            return text;
        }

        /**
         * Nothing needs binding, because the TextView returned by setLayout is the whole page.
         */
        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        }
    }

    /** A native tab. */
    public static class NativeTab extends BottomItemDelegate {
        @Override
        public Object setLayout() {
            // The tests identify this tab only by its class name, in the route stack and in the
            // debug stack text, so an empty TextView is enough.
            return new TextView(getContext());
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        }
    }

    @After
    public void resetDebugStack() {
        // The manager comes from getInstance(), so the non-release mode and recording listener
        // that b13 sets would otherwise remain on it for tests that run later in the same process.
        DebugStackManager.getInstance().setReleaseState(true).setFragmentLifeListener(null);
    }

    private static ReactNavigationModule nav(ProgramB b) {
        return b.module(ReactNavigationModule.class);
    }

    /**
     * These are the activity's top-level fragments in push order. Index 0 is the root and the last
     * one is the top page, which b3 relies on when it reads index 2 as "Receipt".
     */
    private static List<Fragment> pages(ProgramB b) {
        return b.activity.getFragments();
    }

    /**
     * Calls that only name a target take a map holding just uniqueId. Examples are popToRoute,
     * setTabBarSelectedIndex, setTabBarItemBadgeValue, isChildTab and an alert's bindRoute.
     */
    private static JavaOnlyMap id(String uniqueId) {
        return JavaOnlyMap.of("uniqueId", uniqueId);
    }

    /**
     * Builds a route whose transitionsConfig names the animation. For example, push("JSPage",
     * "Detail", "d-1", "FromRight") becomes type JSPage, path Detail, uniqueId d-1 with
     * transitionsConfig FromRight.
     */
    private static JavaOnlyMap push(String type, String path, String uniqueId, String transition) {
        return ProgramB.route(type, path, uniqueId, "transitionsConfig", transition);
    }

    /** A tab page: a JS tab "Home" (tab-1) and a native tab "Mine" (tab-2), the second selected. */
    public static JavaOnlyMap tabPage() {
        // Tab pages are keyed by their index as a string. "0" is a JS tab with selected and
        // unselected icon URIs. "1" is a NativePage whose path is NativeTab's class name.
        JavaOnlyMap pages = JavaOnlyMap.of(
                "0", ProgramB.route("JSPage", "Home", "tab-1", "tabBarTitle", "Home",
                        "selectTabBarIcon", JavaOnlyMap.of("uri", "navigation_badge"),
                        "unSelectTabBarIcon", JavaOnlyMap.of("uri", "navigation_tab_icon")),
                "1", ProgramB.route("NativePage", NativeTab.class.getName(), "tab-2", "tabBarTitle", "Mine"));
        // selectedIndex 1 makes the native tab current at start. So b5 first sees Home's title in
        // unselectedItemTintColor (#00FF00, Color.GREEN) and Mine's title in tintColor (#FF0000,
        // Color.RED).
        return ProgramB.route("NativeTabPage", "Tabs", "tabs-1", "tabConfigs", JavaOnlyMap.of("tabCount", 2,
                "selectedIndex", 1, "tintColor", "#FF0000", "unselectedItemTintColor", "#00FF00", "pages", pages));
    }

    private static TextView tabTitle(ProgramB b, int index) {
        // Reads the bottom bar of the root page, so this only works while a tab page is root. Each
        // bar child is an item whose child at index 1 is the title; b5 finds the badge at index 1
        // inside the item's first child.
        ViewGroup bar = pages(b).get(0).getView().findViewById(R.id.bottom_bar);
        return (TextView) ((ViewGroup) bar.getChildAt(index)).getChildAt(1);
    }

    private static PromiseImpl routeStack(ProgramB b) {
        // getRouteStack answers through the promise, and b6 reads getValue right after the call,
        // so the answer is already there when this returns.
        PromiseImpl promise = new PromiseImpl();
        nav(b).getRouteStack(promise);
        return promise;
    }

    @Test
    public void b1StartShowsSplashSetsContextAndActivityAndOpensAStoredOutLink() {
        NavigationApplication app = (NavigationApplication) RuntimeEnvironment.getApplication();
        // Stores an out-link before start: path Order, type JSPage and an extra key id set to 9.
        // Start opens it as the first page with id inside params, then empties the preference
        // file, as the asserts below check.
        app.getSharedPreferences("outLinkUri", 0).edit()
                .putString("targetPath", "Order").putString("targetPageType", "JSPage").putString("id", "9").commit();
        ProgramB b = ProgramB.start();
        // The splash dialog is already showing when start returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Compares the module names as one string, in registration order. Adding, dropping or
        // reordering any module changes the string and fails the test.
        assertEquals("[CCNavigation, NavigationEmitter, CCPush, CCShare, CCPdf, PDFView]", b.reactContext().getNativeModuleNames().toString());
        assertSame(b.activity, CurrentActivityManager.getInstance().getActivity());
        assertEquals("Order", pages(b).get(0).getTag());
        assertEquals("9", pages(b).get(0).getArguments().getBundle("params").getString("id"));
        assertTrue(app.getSharedPreferences("outLinkUri", 0).getAll().isEmpty());

        // The first resetRoot from JS is what dismisses the splash.
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second MainActivity runs its whole lifecycle and is destroyed. The first program's
        // navigation module must still be found afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertNotNull(b.module(ReactNavigationModule.class));
    }

    @Test
    public void b2ResetRootToEachPageTypeAndItsPromise() {
        ProgramB b = ProgramB.start();
        // resetRoot resolves true for a native page given by class name, and later for a tab page.
        // In both cases the new root is the only top-level fragment.
        assertEquals(true, b.resetRoot(ProgramB.route("NativePage", NativePage.class.getName(), "n-1")).getValue());
        assertTrue(b.screen(), b.screen().contains("\"native n-1\""));
        assertEquals(true, b.resetRoot(tabPage()).getValue());
        assertEquals(1, pages(b).size());
        assertTrue(pages(b).get(0) instanceof NavigationBottomDelegate);

        PromiseImpl rejected = new PromiseImpl();
        nav(b).resetRoot(null, false, rejected);
        assertTrue(rejected.isRejected());
        assertEquals("params is null", rejected.getMessage());

        ReactNavigationModule module = nav(b);
        // Keeps a module reference, then destroys the activity. A resetRoot made through that
        // reference resolves false instead of being rejected.
        b.controller.pause().stop().destroy();
        PromiseImpl noActivity = new PromiseImpl();
        module.resetRoot(ProgramB.route("JSPage", "Home", "home-1"), false, noActivity);
        assertEquals(false, noActivity.getValue());
    }

    @Test
    public void b3PushAndReplaceTheTopWithEachTransition() {
        ProgramB b = ProgramB.start();
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        // Makes three pushes on the root, one for each transition.
        nav(b).push(push("JSPage", "Detail", "d-1", "FromRight"), true);
        nav(b).push(push("NativePage", NativePage.class.getName(), "n-1", "FromBottom"), false);
        nav(b).push(push("JSPage", "Nowhere", "x-1", "FromTop"), true);
        // The pushes finish their fragment work only when the main looper runs.
        ProgramB.idle();
        // After three pushes there are only three pages and the native n-1 page is still shown, so
        // the FromTop push of x-1 leaves the stack as it was.
        assertEquals(3, pages(b).size());
        assertTrue(pages(b).get(0).isHidden() && pages(b).get(1).isHidden());
        assertTrue(b.screen(), b.screen().contains("\"native n-1\""));

        // Each replace swaps the top page in place. The count stays at 3, the last replacement
        // (Receipt) ends on top, and the native page is gone from the screen.
        nav(b).replaceStackTopRoute(push("JSPage", "Paid", "p-1", "FromBottom"), true);
        nav(b).replaceStackTopRoute(push("JSPage", "Receipt", "r-1", "FromRight"), false);
        ProgramB.idle();
        assertEquals(3, pages(b).size());
        assertEquals("Receipt", pages(b).get(2).getTag());
        assertFalse(b.screen(), b.screen().contains("native"));
    }

    @Test
    public void b4PopPopToRouteAndPopToRoot() {
        ProgramB b = ProgramB.start();
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        // The root plus A to D makes five pages.
        for (String page : new String[]{"A", "B", "C", "D"}) {
            nav(b).push(push("JSPage", page, page, "FromRight"), false);
        }
        // Both pop(true) and pop(false) take one page off: five becomes four, then three (Home, A,
        // B).
        nav(b).pop(true);
        assertEquals(4, pages(b).size());
        nav(b).pop(false);
        assertEquals(3, pages(b).size());
        // A uniqueId that is not on the stack leaves the stack unchanged.
        nav(b).popToRoute(id("nowhere"), true);
        assertEquals(3, pages(b).size());
        // Pops everything above A, leaving Home and A, and A becomes visible again.
        nav(b).popToRoute(id("A"), true);
        assertEquals(2, pages(b).size());
        assertFalse(pages(b).get(1).isHidden());
        nav(b).push(push("JSPage", "B", "B", "FromRight"), false);
        // After a push of B, popToRoot plus idle leaves only Home, whose JS page shows in the dump
        // as "dlbpartners Home".
        nav(b).popToRoot(false);
        ProgramB.idle();
        assertEquals(1, pages(b).size());
        assertTrue(b.screen(), b.screen().contains("\"dlbpartners Home\""));
    }

    @Test
    public void b5TabPageFromTabConfigsClicksSelectionBadgesAndChildTabs() {
        ProgramB b = ProgramB.start();
        b.resetRoot(tabPage());
        assertEquals("Home", tabTitle(b, 0).getText().toString());
        assertEquals("Mine", tabTitle(b, 1).getText().toString());
        assertEquals(Color.GREEN, tabTitle(b, 0).getCurrentTextColor());
        assertEquals(Color.RED, tabTitle(b, 1).getCurrentTextColor());
        // The native tab is selected, so Home's JS content is not on screen yet.
        assertFalse(b.screen(), b.screen().contains("\"dlbpartners Home\""));

        ((View) tabTitle(b, 0).getParent()).performClick();
        // Clicking item 0 sends one XGNavigationTabClick event. It carries the tab's route (index
        // and uniqueId) and the route of the whole tab bar page.
        ReadableMap click = (ReadableMap) b.events("XGNavigationTabClick").get(0);
        assertEquals(0, click.getMap("tabRoute").getInt("index"));
        assertEquals("tab-1", click.getMap("tabRoute").getString("uniqueId"));
        assertEquals("tabs-1", click.getMap("tabBarRoute").getString("uniqueId"));

        // Selecting index 0 swaps the two title colours and hides the native tab's delegate, so
        // Home's JS content now shows.
        nav(b).setTabBarSelectedIndex(id("tabs-1"), 0);
        assertEquals(Color.RED, tabTitle(b, 0).getCurrentTextColor());
        assertTrue(((NavigationBottomDelegate) pages(b).get(0)).getItemDelegates().get(1).isHidden());
        assertTrue(b.screen(), b.screen().contains("\"dlbpartners Home\""));

        // The first call targets Mine with a tab route (tab-2) and a second with the tab page's
        // route (tabs-1), both at index 1, so either route works here. "5" shows the badge with
        // that text and "0" hides it.
        nav(b).setTabBarItemBadgeValue(id("tab-2"), 1, "5");
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) tabTitle(b, 1).getParent()).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        nav(b).setTabBarItemBadgeValue(id("tabs-1"), 1, "0");
        assertEquals(View.GONE, badge.getVisibility());

        PromiseImpl child = new PromiseImpl();
        // tab-1, the JS tab, counts as a child tab, while tab-2, the native tab, answers false.
        nav(b).isChildTab(id("tab-1"), child);
        PromiseImpl notChild = new PromiseImpl();
        nav(b).isChildTab(id("tab-2"), notChild);
        assertEquals(true, child.getValue());
        assertEquals(false, notChild.getValue());
    }

    @Test
    public void b6RouteStackListsPagesAndTabs() {
        ProgramB b = ProgramB.start();
        b.resetRoot(tabPage());
        nav(b).push(push("JSPage", "Detail", "d-1", "FromRight"), false);
        // The stack has one entry per top-level page. The tab page holds its tabs as a nested
        // array in tabConfigs order, and the pushed Detail page carries its stack index, 1.
        ReadableArray stack = (ReadableArray) routeStack(b).getValue();
        assertEquals(2, stack.size());
        ReadableMap tabs = stack.getMap(0);
        assertEquals("Tabs NativeTabPage tabs-1", tabs.getString("pagePath") + " " + tabs.getString("pageType") + " " + tabs.getString("uniqueId"));
        ReadableMap tab = tabs.getArray("tabs").getMap(0);
        assertEquals("Home JSPage tab-1", tab.getString("pagePath") + " " + tab.getString("pageType") + " " + tab.getString("uniqueId"));
        tab = tabs.getArray("tabs").getMap(1);
        assertEquals(NativeTab.class.getName() + " NativePage tab-2", tab.getString("pagePath") + " " + tab.getString("pageType") + " " + tab.getString("uniqueId"));
        assertEquals("Detail JSPage d-1 1", stack.getMap(1).getString("pagePath") + " " + stack.getMap(1).getString("pageType")
                + " " + stack.getMap(1).getString("uniqueId") + " " + stack.getMap(1).getInt("index"));
    }

    @Test
    public void b7LaunchImageOnAndOff() {
        ProgramB b = ProgramB.start();
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        PromiseImpl shown = new PromiseImpl();
        // Both calls resolve true. The dialog opened by showLaunchImageOnWindow is the same one
        // that removeLaunchImageFromWindow dismisses.
        nav(b).showLaunchImageOnWindow(shown);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        PromiseImpl removed = new PromiseImpl();
        nav(b).removeLaunchImageFromWindow(removed);
        assertFalse(splash.isShowing());
        assertEquals("true true", shown.getValue() + " " + removed.getValue());
    }

    @Test
    public void b8AlertsAtEachLevelForcedOnesIgnoreBack() {
        ProgramB b = ProgramB.start();
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        // A PageLevel alert bound to home-1 is a view inside that page, which is why it is looked
        // for in the screen dump and not as a dialog.
        nav(b).alert(JavaOnlyMap.of("level", "PageLevel", "alertId", "page", "bindRoute", id("home-1")));
        assertTrue(b.screen(), b.screen().contains("\"alert\""));
        PromiseImpl shown = new PromiseImpl();
        nav(b).alertIsShow("page", shown);
        assertEquals(true, shown.getValue());
        nav(b).removeAlert("page");
        // Lets the removal finish on the main looper before the dump is checked.
        ProgramB.idle();
        assertFalse(b.screen(), b.screen().contains("\"alert\""));
        assertFalse(NavigationUtil.alertIsShow("page"));

        // NavigationLevel and WindowLevel alerts are dialogs. Back closes one without needForce,
        // while needForce keeps the WindowLevel dialog up until removeAlert closes it.
        nav(b).alert(JavaOnlyMap.of("level", "NavigationLevel", "alertId", "nav"));
        Dialog navAlert = ShadowDialog.getLatestDialog();
        navAlert.onBackPressed();
        assertFalse(navAlert.isShowing());
        nav(b).alert(JavaOnlyMap.of("level", "WindowLevel", "alertId", "window", "needForce", true));
        Dialog forced = ShadowDialog.getLatestDialog();
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        assertTrue(NavigationUtil.alertIsShow("window"));
        nav(b).removeAlert("window");
        assertFalse(forced.isShowing());
        assertFalse(NavigationUtil.alertIsShow("window"));

        // Showing an AlertDialog on a finishing activity must not throw; the test has no assert
        // after it.
        b.activity.finish();
        new AlertDialog(b.activity).show();
    }

    @Test
    public void b9NativeCallBackByIdAndEventsToJs() {
        ProgramB b = ProgramB.start();
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        final List<ReadableMap> got = new ArrayList<>();
        // NavigationUtil.push stores the callback under the onPicked param as a bundle holding a
        // callBackID. The new page is index 1, above Home.
        NavigationUtil.push("JSPage", "Pick", "FromRight", new JSCallBack() {
            @Override
            public void apply(ReadableMap map) {
                got.add(map);
            }
        }, "onPicked", new Bundle(), false, false);
        Bundle route = pages(b).get(1).getArguments();
        String callBackID = route.getBundle("params").getBundle("onPicked").getString("callBackID");

        // JS answering with that callBackID runs the Java callback with the params map it sent.
        b.module(NativeNavigationEmitter.class).invokeNativeCallBack(
                JavaOnlyMap.of("callBackID", callBackID, "params", JavaOnlyMap.of("item", "book")));
        assertEquals("book", got.get(0).getString("item"));

        // Moves the callback bundle under clickCallBack and converts the route.
        // processToNativeBundle then emits CCNavigationCallBackEvent with the same callBackID.
        Bundle clicked = new Bundle();
        clicked.putBundle("clickCallBack", route.getBundle("params").getBundle("onPicked"));
        route.putBundle("params", clicked);
        NavigationUtil.processToNativeBundle(route);
        assertEquals(callBackID, ((ReadableMap) b.events("CCNavigationCallBackEvent").get(0)).getString("callBackID"));
    }

    @Test
    public void b10DeepLinkOpensOnTheFirstRootOnly() {
        // The deep link's p query key gives the page path and id ends up in params. The first
        // resetRoot pushes Course with id 7 on top of Home; the second resetRoot adds nothing,
        // leaving one page.
        ProgramB b = ProgramB.start(new Intent(Intent.ACTION_VIEW, Uri.parse("dlbpartners://open?p=Course&id=7")));
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        assertEquals(2, pages(b).size());
        assertEquals("Course", pages(b).get(1).getTag());
        assertEquals("7", pages(b).get(1).getArguments().getBundle("params").getString("id"));
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-2"));
        assertEquals(1, pages(b).size());
    }

    @Test
    public void b11BackGoesThroughJsThenChildStacksThenThePageStack() {
        ProgramB b = ProgramB.start();
        b.resetRoot(tabPage());
        nav(b).setTabBarSelectedIndex(id("tabs-1"), 0);
        nav(b).push(push("JSPage", "Detail", "d-1", "FromRight"), false);
        // With Detail pushed over the tab page, back first sends one hardwareBackPress event to JS
        // and pops Detail, leaving the tab page alone.
        b.activity.onBackPressed();
        assertEquals(1, b.events("hardwareBackPress").size());
        assertEquals(1, pages(b).size());

        ReactItemContainer tab = (ReactItemContainer) ((NavigationBottomDelegate) pages(b).get(0)).getCurrentChildDelegate();
        // Loads a second fragment into the selected JS tab's container, which gives its child
        // manager two back stack entries. The next back pops that child stack, not the page stack.
        tab.getSupportDelegate().loadRootFragment(R.id.delegate_container, ReactItem.newInstance(BundleConverter.toBundle(ProgramB.route("JSPage", "More", "m-1"))));
        assertEquals(2, tab.getChildFragmentManager().getBackStackEntryCount());
        b.activity.onBackPressed();
        assertEquals(1, tab.getChildFragmentManager().getBackStackEntryCount());
        assertEquals(1, pages(b).size());
    }

    @Test
    public void b12DeveloperKeysWithDeveloperSupportOn() {
        ProgramB b = ProgramB.start();
        // Menu is not consumed while the app lacks FLAG_DEBUGGABLE. With the flag set, it is
        // consumed and opens the developer menu dialog.
        assertFalse(b.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        NavigationApplication.instance.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(b.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ReactContext before = b.reactContext();
        KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_R);
        // The same R event is sent twice. The first is not consumed; the second is, and after idle
        // the program has a new ReactContext.
        assertFalse(b.activity.onKeyUp(KeyEvent.KEYCODE_R, r));
        assertTrue(b.activity.onKeyUp(KeyEvent.KEYCODE_R, r));
        ProgramB.idle();
        assertNotSame(before, b.reactContext());
        // Clears the debuggable flag that was set above, so the developer keys are off again.
        NavigationApplication.instance.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void b13DebugStackAndLifeCycleListener() {
        final List<String> steps = new ArrayList<>();
        // Turns off release state and picks BUBBLE mode. A dynamic proxy implements
        // FragmentLifeCycle and records each callback as its method name plus its first argument,
        // which prints as "Tabs" for the tab page.
        DebugStackManager.getInstance().setReleaseState(false).setMode(DebugStackManager.BUBBLE)
                .setFragmentLifeListener((FragmentLifeCycle) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class[]{FragmentLifeCycle.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                steps.add(method.getName() + " " + args[0]);
                                return null;
                            }
                        }));
        ProgramB b = ProgramB.start();
        b.resetRoot(tabPage());
        assertTrue(steps.toString(), steps.containsAll(Arrays.asList("onAttach Tabs", "onCreate Tabs",
                "onCreateView Tabs", "onActivityCreated Tabs", "onStart Tabs", "onResume Tabs")));
        // Replacing the root tears the tab page down, and the listener records the destroy-side
        // callbacks.
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        assertTrue(steps.toString(), steps.containsAll(Arrays.asList("onPause Tabs", "onStop Tabs",
                "onDestroyView Tabs", "onDestroy Tabs", "onDetach Tabs")));

        b.resetRoot(tabPage());
        // The debug_stack view opens an alert listing fragments, indented four spaces per level.
        // It shows the tab page, its JS tab container with that container's ReactItem, and the
        // native tab.
        b.activity.findViewById(R.id.debug_stack).performClick();
        String stack = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Tabs\n    " + ReactItemContainer.class.getName() + "\n        " + ReactItem.class.getName()
                + "\n    " + NativeTab.class.getName() + "\n", stack);
    }
}
