/*
 * Runs Program A's login, web page, register and indicator jobs under Robolectric, using
 * ProgramAStartTest's engine server and its launch, await, toast and find helpers. Login tests
 * type a phone number, tap send, and read the code from what the in-process server prints to
 * System.out, then log in with it. Web tests open CommenWebActivity on HOME and drive its WebView
 * shadow and the back key. Network replies come from other threads, so each network step is
 * awaited on the main looper, and every launched LoginActivity's Timer is cancelled after each
 * test.
 */
package com.valvavan.companyPlan;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coolindicator.sdk.CoolIndicator;
import com.raldavia.commom.network.DlbNetWork;
import com.valvavan.companyPlan.WebFragment.CommenWebActivity;
import com.valvavan.companyPlan.WebFragment.widget.CommonIndicator;
import com.valvavan.companyPlan.WebFragment.widget.CoolIndicatorLayout;
import com.valvavan.companyPlan.manager.UserManager;
import com.valvavan.companyPlan.userMvp.LoginActivity;
import com.valvavan.companyPlan.userMvp.RegisterActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.valvavan.companyPlan.ProgramAStartTest.await;
import static com.valvavan.companyPlan.ProgramAStartTest.find;
import static com.valvavan.companyPlan.ProgramAStartTest.launch;
import static com.valvavan.companyPlan.ProgramAStartTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Program A's jobs A1..A7 from its start, against an engine stand-in started here. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramATest {

    static final String HOME = "https://h5.partner-portal.example/partner/index.html";
    static final String PHONE = "13800138000";

    @BeforeClass
    public static void engine() throws Exception {
        ProgramAStartTest.startEngine();
    }

    @AfterClass
    public static void stopEngine() {
        ProgramAStartTest.stopEngine();
    }

    /** The countdown ticks on a real Timer thread: end it, so that no tick reaches a later test. */
    @After
    public void endCountdowns() throws Exception {
        // timer is a private field of LoginActivity, so it is read by reflection. A screen that
        // never started a countdown holds null there and is skipped.
        Field timer = LoginActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        for (LoginActivity login : ProgramAStartTest.launched) {
            if (timer.get(login) != null) ((Timer) timer.get(login)).cancel();
        }
        ProgramAStartTest.launched.clear();
    }

    static TextView view(LoginActivity login, int id) {
        return (TextView) login.findViewById(id);
    }

    /** Asks for a code through the login screen; reads it where the server shows it. */
    static String sendCode(LoginActivity login) throws Exception {
        // Swaps System.out for a buffer while the code is sent, because the server runs in this
        // JVM and prints "verify code" followed by the digits. finally restores the old stream
        // even if the toast never comes.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            view(login, R.id.login_user).setText(PHONE);
            view(login, R.id.login_code_txt).performClick();
            await(toast("验证码发送成功"));
        } finally {
            System.setOut(out);
        }
        // Takes the first run of digits that follows "verify code" in what was printed.
        Matcher code = Pattern.compile("verify code (\\d+)").matcher(console.toString());
        assertTrue(code.find());
        return code.group(1);
    }

    static CommenWebActivity web() {
        // HOME goes in the URL extra, which is the address the activity loads, as a5 checks.
        Intent intent = new Intent().putExtra(CommenWebActivity.EXTRA_TYPE_URL, HOME);
        return Robolectric.buildActivity(CommenWebActivity.class, intent).setup().get();
    }

    static boolean back(CommenWebActivity web) {
        return web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void a1_startSetsUpNetwork() {
        // Reads the params as the application set them up: this host, version 1.0.0, and an empty
        // token before any login.
        Map params = DlbNetWork.get().externalParams().getCommonBodyMap();
        assertEquals("https://engine.example/", DlbNetWork.get().externalParams().httpHost());
        assertEquals("1.0.0", params.get("appVersion"));
        assertEquals("", params.get("token"));
        // getCommonBodyMap reads the token from UserManager on each call, so a newly stored token
        // appears at once.
        UserManager.getInstance().setUserToken("t1");
        assertEquals("t1", DlbNetWork.get().externalParams().getCommonBodyMap().get("token"));
    }

    @Test
    public void a2_loginScreenSkippedWithStoredToken() {
        // With no token the login screen stays open and shows its send-code label. Once a token is
        // stored, a new login screen starts CommenWebActivity on HOME and finishes.
        LoginActivity login = launch();
        assertFalse(login.isFinishing());
        assertEquals("获取验证码", view(login, R.id.login_code_txt).getText().toString());
        UserManager.getInstance().setUserToken("t1");
        login = launch();
        assertEquals(HOME, shadowOf(login).getNextStartedActivity().getStringExtra(CommenWebActivity.EXTRA_TYPE_URL));
        assertTrue(login.isFinishing());
    }

    @Test
    public void a3_sendCode() throws Exception {
        LoginActivity login = launch();
        TextView send = view(login, R.id.login_code_txt);
        // "123" is refused with a toast before any countdown starts, so send stays enabled.
        view(login, R.id.login_user).setText("123");
        send.performClick();
        await(toast("请输出正确手机格式"));
        assertTrue(send.isEnabled());
        sendCode(login);
        // After a real send, the button shows "59s..." and is disabled while the countdown runs.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "59s后可重发".equals(send.getText().toString()) && !send.isEnabled();
            }
        });
        // Nothing listens on loopback port 1, so the send fails and the screen reports it with a
        // toast. finally points engine.host back at the running server.
        System.setProperty("engine.host", "http://127.0.0.1:1/");
        try {
            login = launch();
            view(login, R.id.login_user).setText(PHONE);
            view(login, R.id.login_code_txt).performClick();
            await(toast("网络连接失败"));
        } finally {
            System.setProperty("engine.host", "http://127.0.0.1:" + ProgramAStartTest.server.port() + "/");
        }
    }

    @Test
    public void a4_login() throws Exception {
        final LoginActivity login = launch();
        // Login with empty fields is refused with a toast before any request is sent.
        view(login, R.id.login_btn).performClick();
        await(toast("用户名密码不可为空"));
        String code = sendCode(login);
        // A wrong code, the real one with "x" in front, shows the loading dialog. The dialog
        // closes when the reply comes and the screen stays open.
        view(login, R.id.vCode).setText("x" + code);
        view(login, R.id.login_btn).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertFalse(login.isFinishing());
        // With the right code, the login stores a token, opens HOME and finishes.
        view(login, R.id.vCode).setText(code);
        view(login, R.id.login_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertFalse(UserManager.getInstance().getUserToken().isEmpty());
        assertEquals(HOME, shadowOf(login).getNextStartedActivity().getStringExtra(CommenWebActivity.EXTRA_TYPE_URL));
    }

    @Test
    public void a5_webPage() {
        CommenWebActivity web = web();
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(HOME, shadow.getLastLoadedUrl());
        CoolIndicator bar = find(web.getWindow().getDecorView(), CoolIndicator.class);
        // Page start shows the progress bar. After page finish it is hidden only once the looper
        // has run, here for one second of looper time.
        shadow.getWebViewClient().onPageStarted(page, HOME, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebViewClient().onPageFinished(page, HOME);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        // Two history entries let the WebView go back, so the first back calls goBack and is
        // consumed. After that, one back leaves the screen open and the next one finishes it.
        shadow.pushEntryToHistory(HOME);
        shadow.pushEntryToHistory(HOME + "#next");
        assertTrue(back(web));
        assertEquals(1, shadow.getGoBackInvocations());
        back(web);
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageRecreatedKeepsOneFragment() {
        Intent intent = new Intent().putExtra(CommenWebActivity.EXTRA_TYPE_URL, HOME);
        // After recreate, the activity still holds a single fragment, so a second one is not added
        // on top of the restored one.
        CommenWebActivity web = Robolectric.buildActivity(CommenWebActivity.class, intent).setup().recreate().get();
        assertEquals(1, web.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void a6_registerScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // common_root_view is taken from the common module's R class, not this app's.
        FrameLayout root = (FrameLayout) register.findViewById(com.valvavan.raldavia.common.R.id.common_root_view);
        assertTrue(find(root, LinearLayout.class) != null);
    }

    @Test
    public void a7_indicators() {
        LoginActivity activity = launch();
        CommonIndicator common = new CommonIndicator(activity);
        common.hide();
        assertEquals(View.GONE, common.getVisibility());
        common.show();
        assertEquals(View.VISIBLE, common.getVisibility());
        CoolIndicatorLayout cool = new CoolIndicatorLayout(activity);
        // The bar height is 3dp rounded to pixels. Density 1 gives (int)(3 + 0.5) = 3 and density
        // 2 gives (int)(6.5) = 6.
        assertEquals((int) (3 * activity.getResources().getDisplayMetrics().density + 0.5f), cool.offerLayoutParams().height);
        cool.show();
        assertEquals(View.VISIBLE, find(cool, CoolIndicator.class).getVisibility());
    }

    @Test
    public void countdownEndsEnabled() throws Exception {
        LoginActivity login = launch();
        final TextView send = view(login, R.id.login_code_txt);
        sendCode(login);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "59s后可重发".equals(send.getText().toString());
            }
        });
        // countdown is private, so it is set by reflection. Setting it to 59 makes the count end
        // within await's roughly 5 seconds instead of after a minute, and the button comes back
        // enabled with its first label.
        Field countdown = LoginActivity.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        countdown.setInt(login, 59);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isEnabled() && "获取验证码".equals(send.getText().toString());
            }
        });
    }

    @Test
    public void doubleBackWithin2sOnly() throws Exception {
        CommenWebActivity web = web();
        // other keys are not back: two volume presses leave the screen open
        for (int i = 0; i < 2; i++) {
            assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        }
        assertFalse(web.isFinishing());
        // The first back only arms the exit; it does not finish the screen.
        back(web);
        // the screen reads the wall clock
        Thread.sleep(2100);
        // More than 2 seconds have passed, so this back counts as a first press again. Only the
        // press right after it finishes the screen.
        back(web);
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }
}
