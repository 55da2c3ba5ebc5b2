/*
 * Starts Program A's LoginActivity under Robolectric against an EngineServer reached through the
 * engine.host system property, and provides helpers that ProgramATest reuses. startEngine saves
 * any engine.host already given, starts the server on a free port with a rooms file, and points
 * engine.host at it; stopEngine puts the saved value back. launch records every LoginActivity so a
 * later @After can cancel its timer, await pumps the main looper while network replies arrive from
 * other threads, and find searches a view tree.
 */
package com.valvavan.companyPlan;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valvavan.companyPlan.userMvp.LoginActivity;

import engine.EngineServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testutil.ViewDump;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Program A's start: MyBaseApplication (the manifest's) with LoginActivity, against the engine
 * stand-in: the one named by -Dengine.host, else one started here on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramAStartTest {

    static EngineServer server;
    private static String given;

    /** Starts the engine stand-in on a free port and points the app at it. */
    static void startEngine() throws Exception {
        given = System.getProperty("engine.host");
        // Port 0 lets the server pick a free port, which is then read back through server.port().
        server = EngineServer.start(0, new File("stubs/engine/rooms.json"));
        System.setProperty("engine.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @BeforeClass
    public static void engine() throws Exception {
        // When engine.host is already set, it is used as is and no server is started here.
        if (System.getProperty("engine.host") == null) startEngine();
    }

    @AfterClass
    public static void stopEngine() {
        // Undoes only what startEngine did. If it never ran, server is null and engine.host is
        // left untouched.
        if (server != null) {
            server.stop();
            server = null;
            if (given == null) System.clearProperty("engine.host");
            else System.setProperty("engine.host", given);
        }
    }

    /** The login screens launched, whose countdown timers a test ends. */
    static final List<LoginActivity> launched = new ArrayList<>();

    static LoginActivity launch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        launched.add(login);
        return login;
    }

    /** Runs the main looper until check holds: the network answers from another thread. */
    static void await(Callable<Boolean> check) throws Exception {
        // Tries up to 250 rounds of idle plus a 20 ms sleep, about 5 seconds of wall time, before
        // fail().
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) return;
            Thread.sleep(20);
        }
        fail();
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Toast toast = ShadowToast.getLatestToast();
                // Only the latest toast is checked, and it stays the latest until another one is
                // shown.
                return toast != null && ViewDump.dump(toast.getView()).contains(text);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first in pre-order: the view itself, then each child in order. It returns
        // the first match, or null, and the loop stops at once for a view that is not a ViewGroup.
        if (type.isInstance(view)) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void start() {
        System.out.println("engine.host=" + System.getProperty("engine.host"));
        String screen = ViewDump.dump(launch().getWindow().getDecorView());
        System.out.print(screen);
        assertTrue(screen.contains("#login_btn"));
    }
}
