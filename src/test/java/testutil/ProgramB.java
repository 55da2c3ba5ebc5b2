package testutil;

import android.content.Intent;
import android.os.Looper;

import com.cc.navigation.NavigationApplication;
import com.cc.navigation.ReactNavigationModule;
import com.dlbpartners.MainActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Program B's start under Robolectric (the test runs with
 * {@code @Config(application = MainApplication.class)}), and the JS side's end: calls to the JS
 * modules as JS makes them, the promises and events JS gets, and what the screen shows.
 */
public final class ProgramB {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private ProgramB(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Starts MainActivity and lets the React context come up. */
    public static ProgramB start() {
        return new ProgramB(null);
    }

    /** Starts MainActivity with this intent (a deep link, a notification's). */
    public static ProgramB start(Intent intent) {
        return new ProgramB(intent);
    }

    public ReactContext reactContext() {
        return NavigationApplication.instance.getReactContext();
    }

    /** A native module, as JS reaches it by name. */
    public <T extends NativeModule> T module(Class<T> type) {
        return reactContext().getNativeModule(type);
    }

    /** The payloads of the events of this name that JS got, oldest first. */
    public List<Object> events(String name) {
        return ((DeviceEventManagerModule.JSEventLog) reactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).getEvents(name);
    }

    /** JS's first call, CCNavigation.resetRoot(route): its promise once settled. */
    public PromiseImpl resetRoot(ReadableMap route) {
        PromiseImpl promise = new PromiseImpl();
        module(ReactNavigationModule.class).resetRoot(route, false, promise);
        idle();
        return promise;
    }

    /** A route as JS gives one, with more key, value pairs after it. */
    public static JavaOnlyMap route(String pageType, String pagePath, String uniqueId, Object... more) {
        JavaOnlyMap map = JavaOnlyMap.of(more);
        map.putString("pageType", pageType);
        map.putString("pagePath", pagePath);
        map.putString("uniqueId", uniqueId);
        return map;
    }

    /** What the activity shows, by ViewDump. */
    public String screen() {
        return ViewDump.dump(activity.getWindow().getDecorView());
    }

    /** Runs the main thread's queued work and lets page animations end. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
