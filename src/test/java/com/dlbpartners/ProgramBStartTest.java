package com.dlbpartners;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.ProgramB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Program B's start command: MainApplication and MainActivity come up, JS's first call resetRoot
 * sets the first page, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ProgramBStartTest {

    @Test
    public void startsAndShowsTheFirstPage() {
        ProgramB b = ProgramB.start();
        PromiseImpl promise = b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
        String screen = b.screen();
        System.out.println(screen);
        assertEquals(true, promise.getValue());
        assertTrue(screen, screen.contains("\"dlbpartners Home\""));
    }
}
