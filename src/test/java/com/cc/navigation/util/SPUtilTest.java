/*
 * Checks SPUtil's typed preferences on a bare Application. put picks the storage type from the
 * value's class, get picks it from the default's class, and a null value or a null default stores
 * or reads nothing. It also covers getString and getInt on absent keys, remove, and clear.
 */
package com.cc.navigation.util;

import android.app.Application;
import android.content.Context;

import com.valvavan.companyPlan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilTest {

    @Test
    public void typedValuesComeBackThroughTheirDefaultsType() {
        Context context = RuntimeEnvironment.getApplication();
        // aapt's R and resource apk are the ones in use
        assertEquals("companyPlan", context.getString(R.string.app_name));

        // The runtime class of each value picks which SharedPreferences setter stores it.
        SPUtil.put(context, "s", "text");
        SPUtil.put(context, "i", 7);
        SPUtil.put(context, "b", true);
        SPUtil.put(context, "l", 8L);
        SPUtil.put(context, "f", 1.5f);
        SPUtil.put(context, "set", Collections.singleton("a"));
        SPUtil.put(context, "d", 2.5d);
        // The class of the default picks the getter, so "i" read with default 0 comes back as
        // Integer 7.
        assertEquals("text", SPUtil.get(context, "s", ""));
        assertEquals(Integer.valueOf(7), SPUtil.get(context, "i", 0));
        assertEquals(Boolean.TRUE, SPUtil.get(context, "b", false));
        assertEquals(Long.valueOf(8L), SPUtil.get(context, "l", 0L));
        assertEquals(Float.valueOf(1.5f), SPUtil.get(context, "f", 0f));
        assertEquals(Collections.singleton("a"), SPUtil.get(context, "set", Collections.<String>emptySet()));
        // a type with no setter of its own is kept as its text
        assertEquals("2.5", SPUtil.get(context, "d", ""));
        // a null default reads nothing
        assertNull(SPUtil.get(context, "s", null));
    }

    @Test
    public void nullWritesNothingAndRemoveAndClearDelete() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.put(context, "k", "v");
        // A null value leaves the earlier "v" in place instead of removing the key.
        SPUtil.put(context, "k", null);
        assertEquals("v", SPUtil.getString(context, "k"));
        SPUtil.remove(context, "k");
        // Absent keys read as "" from getString and as 0 from getInt.
        assertEquals("", SPUtil.getString(context, "k"));
        assertEquals(0, SPUtil.getInt(context, "missing"));
        SPUtil.put(context, "a", 1);
        SPUtil.clear(context);
        // clear removes every key, so getAll returns an empty map.
        assertEquals(0, SPUtil.getAll(context).size());
    }
}
