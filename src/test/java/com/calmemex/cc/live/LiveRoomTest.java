/*
 * Robolectric tests that drive the live room page as a user would. Each test pushes a page through
 * the navigation module with open(), taps views and sends chat messages, then checks the screen
 * dump, toasts, logs and the events sent to JS. start() routes RxJava's IO work onto the calling
 * thread, writes the rooms file, and starts the engine server and program B. stop() tears both
 * down, then fails the test if RxJava reported any error that no observer took.
 */
package com.calmemex.cc.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmemex.cc.live.domain.RpcManager;
import com.calmemex.cc.live.fragment.LiveRoomFragment;
import com.cc.navigation.ReactNavigationModule;
import com.dlbpartners.MainApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import engine.EngineServer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import testutil.ProgramB;
import testutil.ViewDump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room jobs from program B's start: JS pushes the NativePage LiveRoomFragment with its
 * params, the host being the engine stand-in on loopback (room r1 with 22 history messages, r2
 * with a student's message uid-s). Requests run on the main thread, their replies on its queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LiveRoomTest {
    /**
     * Serves the book PDF for d3.
     */
    @Rule
    public MockWebServer files = new MockWebServer();
    private EngineServer engine;
    private ProgramB b;
    /**
     * Static, so it keeps counting across tests, and each pushed page gets its own route id,
     * targetId and student group id.
     */
    private static int pages;
    /**
     * Errors that RxJava passes to its global handler; stop() asserts that this list stays empty.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Trampoline runs IO work at once on the subscribing thread, here the main thread.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        // an error no observer takes ends the app on a device
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                crashes.add(e);
            }
        });
        // Builds 22 text messages, m0 to m21, with timestamps 1 to 22 and uids h0 to h21;
        // substring(1) below drops the leading comma.
        StringBuilder history = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            history.append(",{'classname':'RC:TxtMsg','content':{'content':'m").append(i)
                    .append("'},'targetType':3,'timestamp':").append(i + 1).append(",'msgUID':'h").append(i).append("'}");
        }
        File rooms = File.createTempFile("rooms", ".json");
        Files.write(rooms.toPath(), ("{'r1':{'history':[" + history.substring(1) + "]},'r2':{'history':[{'msgUID':'uid-s'}]}}").getBytes());
        // The engine's port goes into the host param of every page.
        engine = EngineServer.start(0, rooms);
        b = ProgramB.start();
        // A JS home page is the root that the room pages are pushed over.
        b.resetRoot(ProgramB.route("JSPage", "Home", "home-1"));
    }

    @After
    public void stop() {
        // Cleanup runs before the crash check, so a failing check still leaves nothing running.
        b.controller.destroy();
        engine.stop();
        RxJavaPlugins.reset();
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** JS pushes the room: a teacher (userTag 0) in r1, live (status 1), with these params over. */
    private View open(Object... more) {
        pages++;
        List<Object> params = new ArrayList<>(Arrays.asList("host", "http://127.0.0.1:" + engine.port() + "/",
                "token", "tk", "account", "t1", "name", "Teacher", "portrait", "", "userTag", 0, "roomId", "r1",
                "roomName", "Math", "targetId", "tg" + pages, "groupIdOfStudent", "sg" + pages, "status", 1,
                "canEndLive", true, "gagStatusOfStudentGroup", 0, "startDatetime", "10:00"));
        // Extra pairs follow the defaults, so a repeated key such as roomId or userTag overrides
        // its default.
        params.addAll(Arrays.asList(more));
        b.module(ReactNavigationModule.class).push(ProgramB.route("NativePage", LiveRoomFragment.class.getName(),
                "live-" + pages, "transitionsConfig", "FromRight", "params", JavaOnlyMap.of(params.toArray())), false);
        // Runs the main looper's pending work so that the pushed page is built before its view is
        // read.
        ProgramB.idle();
        return room().getView();
    }

    private LiveRoomFragment room() {
        // Keeps the last LiveRoomFragment in the manager's list, so after several opens it picks
        // the last one listed; returns null when there is none.
        LiveRoomFragment room = null;
        for (Fragment f : b.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveRoomFragment) {
                room = (LiveRoomFragment) f;
            }
        }
        return room;
    }

    private static void click(View root, int id) {
        // performClick runs the click handler; idle then lets the work it posted finish.
        root.findViewById(id).performClick();
        ProgramB.idle();
    }

    private static boolean shown(View root, int id) {
        // isShown is false if the view or any of its ancestors is not visible.
        return root.findViewById(id).isShown();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        click(chat, R.id.rc_send_toggle);
    }

    /**
     * String.valueOf turns a row without text content into "null".
     */
    private static String text(ListView list, int position) {
        return String.valueOf(((UIMessage) list.getItemAtPosition(position)).getTextMessageContent());
    }

    /** Taps the student area; the student sheet's view. */
    private View tapStudents(View page) {
        View area = page.findViewById(R.id.view_interceptor);
        // A down and then an up at (5, 5) make a tap on the student area.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ProgramB.idle();
        // The sheet is the child fragment tagged "student".
        return room().getChildFragmentManager().findFragmentByTag("student").getView();
    }

    private static void sendAs(String user, String group, String text) {
        // Sets the current Rong user first, so the message goes into the group as sent by that
        // user.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(user, "Stu", Uri.EMPTY));
        RongIM.getInstance().sendMessage(Message.obtain(group, Conversation.ConversationType.GROUP, TextMessage.obtain(text)), null, null, null);
    }

    @Test
    public void d1RoomPageFromItsParams() {
        open();
        String screen = b.screen();
        System.out.println(screen);
        assertTrue(screen, screen.contains("#tv_room_name \"Math\""));
        assertTrue(screen.contains("#tv_live_start_time \"本次直播于 10:00 开播\""));
        assertTrue(screen.contains("#tv_right \"结束直播\""));
        // There is no bookUrl param, so no book icon is shown.
        assertFalse(screen.contains("#iv_book"));
        // (?s) lets .* cross lines; the line right after the student conversation's id must name a
        // LinearLayout.
        assertTrue(screen.matches("(?s).*#fragment_student_conversation\n *LinearLayout.*"));
        String log = ShadowLog.getLogsForTag("live").get(0).msg;
        // The first "live" log line must not hold the token or the account as key=value.
        assertFalse(log, log.contains("=tk") || log.contains("=t1"));
    }

    @Test
    public void d2EndLiveTellsJsAndClosesThePageOrStays() {
        click(open(), R.id.tv_right);
        assertEquals("退出直播成功！", toast());
        List<Object> events = b.events("EventNotificationWrapper");
        // The last event sent to JS is the live-end notification.
        assertEquals("LiveEndNotificationName", ((ReadableMap) events.get(events.size() - 1)).getString("notificationName"));
        // The room page has closed.
        assertFalse(b.screen().contains("#tv_room_name"));
        // r1 has ended: the engine refuses a second end
        click(open(), R.id.tv_right);
        assertEquals("退出直播失败！", toast());
        // A failed end leaves the page open.
        assertTrue(b.screen().contains("#tv_room_name"));
        // the reply to a page left meanwhile is dropped
        open("roomId", "r2").findViewById(R.id.tv_right).performClick();
        // Back is pressed before idle, so the r2 reply is still queued when the page goes.
        b.activity.onBackPressed();
        ProgramB.idle();
        // The latest toast is still the earlier failure text, so the late reply showed no toast.
        assertEquals("退出直播失败！", toast());
    }

    @Test
    public void d3BookSheetShowsTheDownloadedPdf() throws Exception {
        // A one-page PDF built with PDFBox, which the files server serves once.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        files.enqueue(new MockResponse().setBody(new Buffer().write(pdf.toByteArray())));
        click(open("bookUrl", files.url("/book.pdf").toString()), R.id.iv_book);
        // Polls up to 200 times at 20ms, about 4 seconds, until PDFView has logged twice, idling
        // the looper each round so posted work runs.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("PDFView").size() < 2; i++) {
            Thread.sleep(20);
            ProgramB.idle();
        }
        assertTrue(room().getChildFragmentManager().findFragmentByTag("pdf").getView().findViewById(R.id.pdf_view).isShown());
        // The second PDFView log line must be "load from cache".
        assertEquals("load from cache", ShadowLog.getLogsForTag("PDFView").get(1).msg);
        // An ftp book URL is refused with a toast and nothing is downloaded.
        click(open("bookUrl", "ftp://127.0.0.1/book.pdf"), R.id.iv_book);
        assertEquals("课件地址格式异常", toast());
    }

    @Test
    public void d4TeacherChatSendsByRoleAndReplayPagesTheServerHistory() {
        View chat = open().findViewById(R.id.fragment_conversation);
        send(chat, "hello all");
        // The teacher's text shows in the main chat, and the bar has the plugin button but no
        // emoticon button.
        assertTrue(ViewDump.dump(chat).contains("\"hello all\""));
        assertTrue(shown(chat, R.id.rc_plugin_toggle));
        assertFalse(shown(chat, R.id.rc_emoticon_toggle));
        // a student's text goes to the student group, from a bar without the plugin button
        View page = open("userTag", 1, "account", "s1");
        chat = page.findViewById(R.id.fragment_conversation);
        send(chat, "a question");
        // The student's text lands in the student conversation, not in the main chat.
        assertFalse(ViewDump.dump(chat).contains("a question"));
        assertTrue(ViewDump.dump(page.findViewById(R.id.fragment_student_conversation)).contains("\"a question\""));
        assertFalse(shown(chat, R.id.rc_plugin_toggle));
        // replay: no input bar, the server's history a page at a time, each page reversed
        chat = open("status", 3).findViewById(R.id.fragment_conversation);
        // Status 3 is replay, and the input bar is hidden.
        assertFalse(shown(chat, R.id.rc_extension));
        ListView list = chat.findViewById(R.id.rc_list);
        // The first page holds 20 of the 22 messages in reverse order, so position 0 is m19 and
        // position 19 is m0.
        assertEquals(20, list.getCount());
        assertEquals("m19", text(list, 0));
        // Selecting the last row loads the next page, m20 and m21, reversed and appended;
        // positions 19 to 21 then read m0, m21, m20.
        list.setSelection(19);
        ProgramB.idle();
        assertEquals(22, list.getCount());
        assertEquals("m0 m21 m20", text(list, 19) + " " + text(list, 20) + " " + text(list, 21));
    }

    @Test
    public void d5TeacherMutesAndDeletesInTheStudentSheet() {
        sendAs("s1", "sg-d5", "hi teacher");
        // Gives the stored message uid-s, the uid that r2's history holds on the engine, which the
        // delete below matches.
        RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, "sg-d5").get(0).setUId("uid-s");
        View page = open("roomId", "r2", "groupIdOfStudent", "sg-d5");
        View sheet = tapStudents(page);
        TextView all = sheet.findViewById(R.id.btn_lift_forbidden);
        // With gagStatusOfStudentGroup 0, the group button offers to start the mute, and the
        // teacher sees no student title.
        assertEquals("开启禁言", all.getText().toString());
        assertFalse(shown(sheet, R.id.tv_student_title));
        click(sheet, R.id.btn_lift_forbidden);
        assertEquals("禁言成功", toast());
        // After the mute succeeds, the button flips to lifting it.
        assertEquals("解除禁言", all.getText().toString());
        click(sheet, R.id.tv_forbidden);
        // Muting one student names them in the toast, and their message stays on the page.
        assertEquals("Stu 已被禁言!", toast());
        assertTrue(ViewDump.dump(page).contains("\"hi teacher\""));
        click(sheet, R.id.tv_delete_msg);
        assertEquals("删除成功", toast());
        // Deleting removes the message from both the sheet and the page.
        assertFalse(ViewDump.dump(sheet).contains("hi teacher"));
        assertFalse(ViewDump.dump(page).contains("hi teacher"));
        // with the engine out of reach the label stays
        RpcManager.getInstance().setHost("http://127.0.0.1:1/");
        click(sheet, R.id.btn_lift_forbidden);
        assertEquals("禁言操作失败", toast());
        // A failed request leaves the label as it was.
        assertEquals("解除禁言", all.getText().toString());
        click(sheet, R.id.tv_close);
        // Closing hides the sheet.
        assertFalse(sheet.isShown());
        // replies that come after the sheet has closed are dropped
        sheet = tapStudents(page);
        sheet.findViewById(R.id.btn_lift_forbidden).performClick();
        sheet.findViewById(R.id.tv_forbidden).performClick();
        sheet.findViewById(R.id.tv_close).performClick();
        // Runs the close now, so the sheet is gone before idle lets the queued replies run.
        room().getChildFragmentManager().executePendingTransactions();
        ProgramB.idle();
        assertEquals("禁言操作失败", toast());
    }

    @Test
    public void d6StudentSeesTheStudentChatReadOnly() {
        sendAs("s2", "sg-d6", "hello class");
        View page = open("userTag", 1, "status", 2, "account", "s1", "groupIdOfStudent", "sg-d6");
        // A student sees no end-live button.
        assertFalse(shown(page, R.id.tv_right));
        View students = page.findViewById(R.id.fragment_student_conversation);
        // The student conversation has no input bar.
        assertFalse(shown(students, R.id.rc_extension));
        View row = ((ListView) students.findViewById(R.id.rc_list)).getChildAt(0);
        // The mask keeps only the horizontal bits, so RIGHT combined with any vertical gravity
        // still equals RIGHT.
        assertEquals(Gravity.RIGHT, ((LinearLayout) row.findViewById(R.id.rc_layout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        TextView text = (TextView) ((LinearLayout) row.findViewById(R.id.rc_content)).getChildAt(0);
        assertEquals("hello class", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // The row shows no time, no title and no left-side view.
        assertFalse(shown(row, R.id.rc_time) || shown(row, R.id.rc_title) || shown(row, R.id.rc_left));
        View sheet = tapStudents(page);
        assertTrue(shown(sheet, R.id.tv_student_title));
        // A student sees the title but not the mute buttons.
        assertFalse(shown(sheet, R.id.btn_lift_forbidden));
        assertTrue(ViewDump.dump(sheet).contains("\"hello class\""));
        assertFalse(shown(sheet, R.id.tv_forbidden));
        // text rows among image rows keep their text when the list recycles rows
        for (int i = 0; i < 30; i++) {
            // Every third message (i = 0, 3, …, 27) is an image, which gives 10 images and 20
            // texts.
            RongIM.getInstance().sendMessage(Message.obtain("sg-d6", Conversation.ConversationType.GROUP, i % 3 == 0 ? ImageMessage.obtain() : TextMessage.obtain("t" + i)), null, null, null);
        }
        ProgramB.idle();
        ListView list = sheet.findViewById(R.id.rc_list);
        // Scrolling up 400px makes the list rebind recycled rows.
        list.scrollListBy(-400);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object content = ((UIMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getTextMessageContent();
            // A row has a tv_content view exactly when its item has text content.
            assertEquals(content == null, list.getChildAt(i).findViewById(R.id.tv_content) == null);
        }
    }

    @Test
    public void d8ActivityResultReachesTheTeacherChat() {
        View chat = open().findViewById(R.id.fragment_conversation);
        // The plugin button starts an activity for a result, here a picker.
        click(chat, R.id.rc_plugin_toggle);
        Intent picker = shadowOf(b.activity).getNextStartedActivityForResult().intent;
        // receiveResult delivers RESULT_OK with a file Uri for that intent, as a picker would.
        shadowOf(b.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/pic.png")));
        ProgramB.idle();
        ListView list = chat.findViewById(R.id.rc_list);
        // The last row of the teacher chat is now an image message.
        assertTrue(((UIMessage) list.getItemAtPosition(list.getCount() - 1)).getMessage().getContent() instanceof ImageMessage);
    }
}
