/*
 * Checks the edge cases the navigation code depends on, one helper at a time: how BundleConverter
 * maps JS maps and arrays into Bundles, how PromiseUtil treats a null promise, how page types and
 * paths are named, how NavigationUtil.findFragmentById walks pages and their tabs, and how
 * ReactNavigationModule answers isChildTab and getRouteStack without a usable page or activity.
 * The class has no shared set-up, so each test that needs the app starts ProgramB itself, while
 * the pure helpers run without it.
 */
package com.cc.navigation;

import android.os.Bundle;

import com.cc.navigation.bridge.BundleConverter;
import com.cc.navigation.bridge.PromiseUtil;
import com.cc.navigation.fragment.NavigationBottomDelegate;
import com.cc.navigation.util.NavigationUtil;
import com.dlbpartners.MainApplication;
import com.dlbpartners.ProgramBJobsTest;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import testutil.ProgramB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules and error paths the navigation jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class NavigationBranchesTest {

    @Test
    public void bundleConverterKeepsEachJsTypeAndDropsNulls() {
        // Key "n" holds null and must be dropped; nested maps become nested Bundles, and arrays
        // become Bundles keyed by the index as text ("0", "1", ...).
        Bundle bundle = BundleConverter.toBundle(JavaOnlyMap.of("b", true, "i", 3, "d", 2.5, "s", "x", "n", null,
                "m", JavaOnlyMap.of("k", "v"), "a", JavaOnlyArray.of(true, 3, "a", JavaOnlyMap.of("k", 1), JavaOnlyArray.of("z"))));
        assertTrue(bundle.getBoolean("b"));
        assertEquals(3, bundle.get("i"));
        assertEquals(2.5, bundle.get("d"));
        assertEquals("x", bundle.getString("s"));
        assertFalse(bundle.containsKey("n"));
        assertEquals("v", bundle.getBundle("m").getString("k"));
        Bundle array = bundle.getBundle("a");
        assertTrue(array.getBoolean("0"));
        // Inside an array the number 3 comes back as the Double 3.0, while in a map (key "i"
        // above, key "k" in element 3) it stays an Integer, so a change to either path shows up
        // here.
        assertEquals(3.0, array.get("1"));
        assertEquals("a", array.getString("2"));
        assertEquals(1, array.getBundle("3").get("k"));
        assertEquals("z", array.getBundle("4").getString("0"));
        // A null map gives an empty Bundle, not null.
        assertTrue(BundleConverter.toBundle(null).isEmpty());
    }

    @Test
    public void promiseUtilSkipsANullPromiseAndSettlesAGivenOne() {
        RuntimeException error = new RuntimeException("e");
        // Each overload given a null promise must return without throwing; these calls can only
        // fail the test by raising an exception.
        PromiseUtil.resolveToJs(null, true);
        PromiseUtil.rejectToJs(null, error);
        PromiseUtil.rejectToJs(null, "code", "message");
        PromiseUtil.rejectToJs(null, "code", error);
        PromiseUtil.rejectToJs(null, "code", "message", error);
        PromiseUtil.rejectToJs(null, "message");
        PromiseImpl promise = new PromiseImpl();
        // The code, message and throwable of the four-argument form reach the promise unchanged.
        PromiseUtil.rejectToJs(promise, "code", "message", error);
        assertEquals("code message", promise.getCode() + " " + promise.getMessage());
        assertSame(error, promise.getError());
    }

    @Test
    public void deepLinkPagesAndPageTypesAndPaths() {
        ProgramB b = ProgramB.start();
        // A JS page is named by its registered name and a native page by its class name; a class
        // that is neither gets the empty string.
        assertEquals("JSPage", b.activity.getPageType("Course"));
        assertEquals("NativePage", b.activity.getPageType(ProgramBJobsTest.NativePage.class.getName()));
        assertEquals("", b.activity.getPageType("java.lang.String"));
        assertEquals("Course", b.activity.getPagePath("Course"));
        // Null input gets fixed placeholder strings for type and path, but the empty string for
        // the unique id.
        assertEquals("unknownPageType", NavigationUtil.getPageType(null));
        assertEquals("unknownPagePath", NavigationUtil.getPagePath(null));
        assertEquals("", NavigationUtil.getPageUniqueId(null));
    }

    @Test
    public void findFragmentByIdSearchesPagesAndTheirTabs() {
        ProgramB b = ProgramB.start();
        // The root becomes the tab page from ProgramBJobsTest, then a JS page with unique id "d-1"
        // is pushed over it.
        b.resetRoot(ProgramBJobsTest.tabPage());
        ReactNavigationModule nav = b.module(ReactNavigationModule.class);
        nav.push(ProgramB.route("JSPage", "Detail", "d-1", "transitionsConfig", "FromRight"), false);
        // "tab-1" is found only by looking inside the tab page's tabs, and the match found is the
        // tab's NavigationBottomDelegate.
        assertTrue(NavigationUtil.findFragmentById(b.activity.getFragments(), "tab-1") instanceof NavigationBottomDelegate);
        assertEquals("Detail", NavigationUtil.findFragmentById(b.activity.getFragments(), "d-1").getTag());
        // An unknown id, an empty id and a null list all give null rather than throwing.
        assertNull(NavigationUtil.findFragmentById(b.activity.getFragments(), "nowhere"));
        assertNull(NavigationUtil.findFragmentById(b.activity.getFragments(), ""));
        assertNull(NavigationUtil.findFragmentById(null, "d-1"));
        assertNull(NavigationUtil.matchTabs(null, "tab-1"));
        // With only the root page in the list, "tabs-1" still resolves to a
        // NavigationBottomDelegate.
        assertTrue(NavigationUtil.findFragmentById(Collections.singletonList(b.activity.getFragments().get(0)), "tabs-1")
                instanceof NavigationBottomDelegate);
    }

    @Test
    public void childTabAndRouteStackAnswersWithoutAPageOrActivity() {
        ProgramB b = ProgramB.start();
        ReactNavigationModule nav = b.module(ReactNavigationModule.class);
        PromiseImpl noParams = new PromiseImpl();
        // A null params map, a map with no uniqueId, and an id under the default root all resolve
        // false instead of rejecting.
        nav.isChildTab(null, noParams);
        PromiseImpl noId = new PromiseImpl();
        nav.isChildTab(new JavaOnlyMap(), noId);
        PromiseImpl noTabs = new PromiseImpl();
        nav.isChildTab(JavaOnlyMap.of("uniqueId", "tab-1"), noTabs);
        assertEquals("false false false", noParams.getValue() + " " + noId.getValue() + " " + noTabs.getValue());

        // Drives the activity through to destroyed; after that, both calls reject with the same
        // message instead of resolving.
        b.controller.pause().stop().destroy();
        PromiseImpl destroyed = new PromiseImpl();
        nav.isChildTab(JavaOnlyMap.of("uniqueId", "tab-1"), destroyed);
        PromiseImpl stack = new PromiseImpl();
        nav.getRouteStack(stack);
        assertEquals("activity has destroyed", destroyed.getMessage());
        assertEquals("activity has destroyed", stack.getMessage());
    }
}
