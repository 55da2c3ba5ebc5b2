/*
 * Robolectric tests of the live room's domain layer against a MockWebServer: turning a history
 * reply into Rong messages, the JSON bodies LiveRoomService posts, and when RpcManager.setHost
 * rebuilds DlbNetWork. The first test serves file bodies by path. The second queues canned replies
 * and reads back the recorded requests in order. The third resets RpcManager's singleton by
 * reflection so it starts with no host.
 */
package com.calmemex.cc.live;

import android.app.Application;

import com.calmemex.cc.live.domain.LiveHistoryReq;
import com.calmemex.cc.live.domain.LiveHistoryResp;
import com.calmemex.cc.live.domain.LiveRoomReq;
import com.calmemex.cc.live.domain.LiveRoomService;
import com.calmemex.cc.live.domain.RpcManager;
import com.google.gson.Gson;
import com.raldavia.commom.network.DlbNetWork;
import com.raldavia.commom.network.DlbRest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The live room's requests and history conversion, against a MockWebServer on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDomainTest {
    /**
     * The rule starts the server before each test and shuts it down after, so each test gets its
     * own port and request queue.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    @Test
    public void convertMakesEachKindAndDropsItemsThatFail() throws Exception {
        // /gone answers 404; every other path answers "file " plus its path, so a stored download
        // shows which URL it came from.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/gone") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("file " + request.getPath());
            }
        });
        String url = server.url("/").toString();
        // Gson reads this single-quoted JSON. Of the six items, the text, voice, image and
        // location ones should survive; the voice pointing at /gone and the text without content
        // should be dropped.
        String json = "{'hasNext':false,'dataList':["
                + "{'classname':'RC:TxtMsg','content':{'content':'hi'},'targetId':'g1','targetType':3,"
                + "'timestamp':5,'msgUID':'u1','fromUserId':'s1','messageId':1},"
                + "{'classname':'RC:VcMsg','content':{'content':'" + url + "voice','duration':7},'messageId':2},"
                + "{'classname':'RC:ImgMsg','content':{'content':'" + url + "thumb','imageUri':'" + url
                + "full','width':40,'height':30},'messageId':3},"
                + "{'classname':'RC:LBSMsg','messageId':4},"
                + "{'classname':'RC:VcMsg','content':{'content':'" + url + "gone'},'messageId':5},"
                + "{'classname':'RC:TxtMsg','messageId':6}]}";
        final LiveHistoryResp resp = new Gson().fromJson(json, LiveHistoryResp.class);
        // convert runs on its own thread and get waits at most 30 seconds, so a download that
        // never ends fails the test instead of hanging it.
        List<Message> messages = Executors.newSingleThreadExecutor().submit(new Callable<List<Message>>() {
            @Override
            public List<Message> call() {
                return resp.convert(RuntimeEnvironment.getApplication());
            }
        }).get(30, TimeUnit.SECONDS);

        assertEquals(4, messages.size());
        Message text = messages.get(0);
        assertEquals("hi", ((TextMessage) text.getContent()).getContent());
        assertEquals("RC:TxtMsg", text.getObjectName());
        assertEquals(Conversation.ConversationType.GROUP, text.getConversationType());
        // targetType 3 gives GROUP, and timestamp 5 fills both the sent time and the received
        // time.
        assertEquals("g1|5|5|u1|s1|1|RECEIVE", text.getTargetId() + "|" + text.getSentTime() + "|" + text.getReceivedTime()
                + "|" + text.getUId() + "|" + text.getSenderUserId() + "|" + text.getMessageId() + "|" + text.getMessageDirection());
        VoiceMessage voice = (VoiceMessage) messages.get(1).getContent();
        assertEquals(7, voice.getDuration());
        // The voice Uri names a local file that holds the downloaded body.
        assertEquals("file /voice", new String(Files.readAllBytes(new File(voice.getUri().getPath()).toPath())));
        ImageMessage image = (ImageMessage) messages.get(2).getContent();
        assertEquals("file /thumb", new String(Files.readAllBytes(new File(image.getThumUri().getPath()).toPath())));
        // An unknown class name still yields a message, which keeps RC:LBSMsg as its object name.
        assertTrue(messages.get(3).getContent() instanceof UnknownMessage);
        assertEquals("RC:LBSMsg", messages.get(3).getObjectName());
    }

    @Test
    public void requestsCarryTheTokenTheyWereBuiltWithAndTheirData() throws Exception {
        // One canned success for each of the three calls; the server hands them out in order.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{'code':0,'msg':'ok','data':{'dataList':[],'hasNext':false}}"));
        }
        // Points DlbNetWork at the server, so the service created below sends its requests there.
        RpcManager.getInstance().setHost(server.url("/").toString());
        RpcManager.getInstance().setToken("tk1");
        LiveRoomReq end = new LiveRoomReq();
        end.data = new LiveRoomReq.Data();
        end.data.roomId = "r1";
        LiveRoomReq mute = new LiveRoomReq();
        mute.data = new LiveRoomReq.Data("r1", "s1", 1);
        LiveHistoryReq history = new LiveHistoryReq();
        history.setPageNum(2);
        history.setPageSize(20);
        history.setRoomId("r1");
        // The token changes after the request objects are built, yet the bodies below must still
        // carry tk1.
        RpcManager.getInstance().setToken("tk2");
        LiveRoomService service = DlbRest.getInstance().create(LiveRoomService.class);
        // blockingFirst waits for each reply, so the requests reach the server in this order.
        service.liveEnd(end).blockingFirst();
        service.menberMute(mute).blockingFirst();
        service.getHistoryMessages(history).blockingFirst();

        String head = "{\"token\":\"tk1\",\"appVersion\":\"1.0.0\",\"data\":{";
        // Fields the test never set go out as 0, such as sentTime and conversationType.
        assertRequest("/eng/liveEnd", head + "\"roomId\":\"r1\",\"sentTime\":0,\"conversationType\":0,\"gagStatusOfStudentGroup\":0}}");
        assertRequest("/eng/menberMute", head + "\"roomId\":\"r1\",\"userId\":\"s1\",\"sentTime\":0,\"conversationType\":0,\"gagStatusOfStudentGroup\":1}}");
        assertRequest("/eng/getHistoryMessages", head + "\"roomId\":\"r1\",\"pageNum\":2,\"pageSize\":20}}");
    }

    /**
     * Takes the next recorded request, waiting up to 5 seconds, and compares its path and body.
     */
    private void assertRequest(String path, String body) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        assertEquals(body, request.getBody().readUtf8());
    }

    @Test
    public void setHostFallsBackOnlyAtFirstAndRebuildsOnlyForAnotherHost() throws Exception {
        // Clears the singleton so that getInstance below builds a fresh RpcManager with no host
        // yet.
        Field instance = RpcManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RpcManager rpc = RpcManager.getInstance();
        rpc.setHost("");
        DlbNetWork first = DlbNetWork.get();
        assertEquals("https://engine.example/", first.externalParams().httpHost());
        assertEquals("android", first.extraHeaders().get("system"));
        // Neither null nor the current host rebuilds DlbNetWork, so the same instance stays.
        rpc.setHost(null);
        rpc.setHost("https://engine.example/");
        assertSame(first, DlbNetWork.get());
        // Only a different host makes a new DlbNetWork.
        rpc.setHost("http://127.0.0.1:1/");
        assertNotSame(first, DlbNetWork.get());
        assertEquals("http://127.0.0.1:1/", DlbNetWork.get().externalParams().httpHost());
    }
}
