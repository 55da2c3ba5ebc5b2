/*
 * Checks the network client from outside. Each test points DlbRest's Retrofit at a MockWebServer
 * or a closed loopback port, either through RpcManager.setHost or the engine.host system property.
 * It then calls Api and reads what the observable emits, or the ResponseThrowable that
 * ExceptionHandle maps its error to. Replies use a code/msg/data envelope, and the tests cover how
 * data reaches each target type, how error codes, missing data, bad JSON and HTTP failures map to
 * codes, which common body params go with each request, and which host wins. Tests that set
 * engine.host clear it in finally, because per the last test it takes over from setHost.
 */
package com.raldavia.commom.network;

import com.calmemex.cc.live.domain.RpcManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldavia.commom.network.exception.ApiException;
import com.raldavia.commom.network.exception.ExceptionHandle;
import com.raldavia.commom.network.exception.SuccessButNoDataException;
import com.google.gson.JsonParseException;
import com.valvavan.companyPlan.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Body;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client as the apps use it (company app: MyBaseApplication's set-up; partner app:
 * RpcManager.setHost), then DlbRest's one Retrofit, against a MockWebServer on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class DlbRestTest {

    /**
     * The three endpoints send the same body and differ only in return type. That lets one
     * envelope be decoded into an object, into data's raw String and into a List.
     */
    interface Api {
        @POST("eng/item")
        Observable<Item> item(@Body Item body);

        @POST("eng/text")
        Observable<String> text(@Body Item body);

        @POST("eng/items")
        Observable<List<Item>> items(@Body Item body);
    }

    /**
     * Sent as the JSON request body and decoded from data; name is the only field the tests check.
     */
    public static class Item {
        public String name;
    }

    /**
     * A new server for each test, which the rule starts before the test and shuts down after it.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    // DlbRest is built once per process; RpcManager.setHost re-inits DlbNetWork with the host
    private Api api(String host) {
        RpcManager.getInstance().setHost(host);
        return DlbRest.getInstance().create(Api.class);
    }

    private void answer(MockWebServer to, String body) {
        to.enqueue(new MockResponse().setBody(body));
    }

    private static ExceptionHandle.ResponseThrowable failure(Observable<?> call) {
        // test() subscribes and records the error. get(0) throws if the call emitted instead of
        // failing, so a call that should fail cannot pass silently.
        return ExceptionHandle.handleException(call.test().errors().get(0));
    }

    @Test
    public void envelopeRulesAndTheirErrorMapping() {
        Api api = api(server.url("/").toString());
        answer(server, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"n\"}}");
        assertEquals("n", api.item(new Item()).blockingFirst().name);
        // a String target gets data's raw text
        answer(server, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"n\"}}");
        assertEquals("{\"name\":\"n\"}", api.text(new Item()).blockingFirst());
        // a target with no no-arg constructor, such as a list
        answer(server, "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"name\":\"n\"}]}");
        assertEquals("n", api.items(new Item()).blockingFirst().get(0).name);

        // an error code keeps the server's code and message
        answer(server, "{\"code\":7,\"msg\":\"unknown room\"}");
        ExceptionHandle.ResponseThrowable e = failure(api.item(new Item()));
        assertTrue(e.getCause() instanceof ApiException);
        assertEquals(7, e.code);
        assertEquals("unknown room", e.message);

        // missing or null data: success without data
        for (String body : new String[]{"{\"code\":0,\"msg\":\"ok\"}", "{\"code\":0,\"data\":null}"}) {
            answer(server, body);
            e = failure(api.item(new Item()));
            assertTrue(e.getCause() instanceof SuccessButNoDataException);
            assertEquals(ExceptionHandle.NO_DATA, e.code);
        }
        // broken JSON, or data of another shape than the target
        for (String body : new String[]{"{\"code\":0,\"data\":", "{\"code\":0,\"data\":[1]}"}) {
            answer(server, body);
            e = failure(api.item(new Item()));
            assertTrue(e.getCause() instanceof JsonParseException);
            assertEquals(ExceptionHandle.PARSE_ERROR, e.code);
        }

        // A 500 with no envelope maps to HTTP_ERROR, with a message that contains the status code.
        server.enqueue(new MockResponse().setResponseCode(500));
        e = failure(api.item(new Item()));
        assertEquals(ExceptionHandle.HTTP_ERROR, e.code);
        assertEquals("服务器错误(500)", e.message);
    }

    @Test
    public void aClosedPortIsANetworkError() throws Exception {
        // Port 0 asks the system for a free loopback port. Closing the socket at once leaves that
        // port refusing connections, which maps to NETWORK_ERROR.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        Api api = api("http://127.0.0.1:" + socket.getLocalPort() + "/");
        assertEquals(ExceptionHandle.NETWORK_ERROR, failure(api.item(new Item())).code);
    }

    @Test
    public void companyAppCommonParamsGoWithEachRequest() throws Exception {
        // MyBaseApplication has set up NetworkClient; the setting points it at the server
        System.setProperty("engine.host", server.url("/").toString());
        try {
            Api api = DlbRest.getInstance().create(Api.class);
            Item item = new Item();
            item.name = "n";
            for (String token : new String[]{"t1", "t2"}) {
                UserManager.getInstance().setUserToken(token);
                answer(server, "{\"code\":0,\"data\":{}}");
                api.item(item).blockingFirst();
                RecordedRequest request = server.takeRequest();
                assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
                // The request JSON is the Item's fields merged with the common params, so name,
                // appVersion and token all sit at its top level.
                JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
                assertEquals("n", body.get("name").getAsString());
                assertEquals("1.0.0", body.get("appVersion").getAsString());
                // the params are read per request, so the current token goes
                assertEquals(token, body.get("token").getAsString());
            }
        } finally {
            System.clearProperty("engine.host");
        }
    }

    @Test
    public void requestsGoToTheHostOfRpcManagerSetHostOrTheEngineHostSetting() throws Exception {
        MockWebServer other = new MockWebServer();
        try {
            // setHost is called twice, and the request reaches other, not server, so the later
            // host is the one used.
            api(server.url("/").toString());
            Api api = api(other.url("/").toString());
            answer(other, "{\"code\":0,\"data\":{}}");
            api.item(new Item()).blockingFirst();
            RecordedRequest request = other.takeRequest();
            assertEquals("/eng/item", request.getPath());
            // RpcManager's extra headers
            assertEquals("android", request.getHeader("system"));

            // Once engine.host is set, it takes over from the setHost host. The next call reaches
            // server and other still has its single request.
            System.setProperty("engine.host", server.url("/").toString());
            answer(server, "{\"code\":0,\"data\":{}}");
            api.item(new Item()).blockingFirst();
            assertEquals("/eng/item", server.takeRequest().getPath());
            assertEquals(1, other.getRequestCount());
        } finally {
            System.clearProperty("engine.host");
            other.shutdown();
        }
    }
}
