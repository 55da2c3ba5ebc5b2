/*
 * Stand-in for the engine backend server: a small HTTP server on 127.0.0.1 answering the live
 * room's paths (com.calmemex.cc.live.domain.LiveRoomService) in the {code, msg, data} envelope
 * that com.raldavia.commom.network.model.BaseModel reads. Rooms and their history come from a
 * JSON file; ending a room, the group gag, muted members and deleted messages are kept in memory.
 * It also answers the company app's user paths: a verify code sent to a phone (printed to the
 * console, as the text message would show it) and a login with that code giving a new token.
 */
package engine;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class EngineServer {

    public static final int OK = 0;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;

    /** One path's work: takes the whole request body, returns the envelope's data. */
    public interface Handler {
        JsonElement handle(JsonObject body) throws Fault;
    }

    /** An answer with an error code and message. */
    public static class Fault extends Exception {
        final int code;

        public Fault(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    // roomId -> {history: [...], ended, gagStatusOfStudentGroup, mutedUserIds: [...]}
    private final JsonObject rooms;
    // path without the leading slash -> handler
    private final Map<String, Handler> handlers = new HashMap<>();
    // phone -> the last verify code sent to it, until a login uses it
    private final Map<String, String> codes = new HashMap<>();

    private EngineServer(int port, JsonObject rooms) throws IOException {
        this.rooms = rooms;
        handlers.put("eng/liveEnd", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                JsonObject room = room(body);
                if (flag(room, "ended") == 1) {
                    throw new Fault(CONFLICT, "live already ended");
                }
                room.addProperty("ended", 1);
                return new JsonObject();
            }
        });
        handlers.put("eng/gagGroupInRoom", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                room(body).addProperty("gagStatusOfStudentGroup", status(body));
                return new JsonObject();
            }
        });
        handlers.put("eng/menberMute", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                JsonObject room = room(body);
                JsonElement userId = body.getAsJsonObject("data").get("userId");
                if (userId == null || userId.isJsonNull() || userId.getAsString().isEmpty()) {
                    throw new Fault(BAD_REQUEST, "userId missing");
                }
                if (!room.has("mutedUserIds")) {
                    room.add("mutedUserIds", new JsonArray());
                }
                JsonArray muted = room.getAsJsonArray("mutedUserIds");
                muted.remove(userId);
                if (status(body) == 1) {
                    muted.add(userId);
                }
                return new JsonObject();
            }
        });
        handlers.put("eng/deleteStudentMsg", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                JsonElement uid = body.getAsJsonObject("data").get("messageUID");
                Iterator<JsonElement> it = history(room(body)).iterator();
                while (it.hasNext()) {
                    JsonElement msgUID = it.next().getAsJsonObject().get("msgUID");
                    if (msgUID != null && msgUID.equals(uid)) {
                        it.remove();
                        return new JsonObject();
                    }
                }
                throw new Fault(NOT_FOUND, "unknown message");
            }
        });
        handlers.put("eng/getHistoryMessages", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                JsonArray history = history(room(body));
                JsonObject data = body.getAsJsonObject("data");
                int pageNum = data.has("pageNum") ? data.get("pageNum").getAsInt() : 0;
                int pageSize = data.has("pageSize") ? data.get("pageSize").getAsInt() : 0;
                if (pageNum < 1 || pageSize < 1) {
                    throw new Fault(BAD_REQUEST, "pageNum and pageSize start at 1");
                }
                // page n of size s holds items (n-1)*s .. n*s-1
                JsonArray page = new JsonArray();
                for (int i = (pageNum - 1) * pageSize; i < Math.min(history.size(), pageNum * pageSize); i++) {
                    page.add(history.get(i));
                }
                JsonObject resp = new JsonObject();
                resp.add("dataList", page);
                resp.addProperty("hasNext", pageNum * pageSize < history.size());
                return resp;
            }
        });
        addUserPaths();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static EngineServer start(int port, File roomsJson) throws IOException {
        String text = new String(Files.readAllBytes(roomsJson.toPath()), StandardCharsets.UTF_8);
        return new EngineServer(port, new JsonParser().parse(text).getAsJsonObject());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Handler handler = handlers.get(exchange.getRequestURI().getPath().substring(1));
        JsonObject envelope = new JsonObject();
        if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
            envelope.addProperty("code", NOT_FOUND);
            envelope.addProperty("msg", "no such path");
        } else {
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement data;
                synchronized (rooms) {
                    data = handler.handle(new JsonParser().parse(reader).getAsJsonObject());
                }
                envelope.addProperty("code", OK);
                envelope.addProperty("msg", "ok");
                envelope.add("data", data);
            } catch (Fault fault) {
                envelope.addProperty("code", fault.code);
                envelope.addProperty("msg", fault.getMessage());
            } catch (RuntimeException e) {
                // not JSON, no data object, a field of the wrong type
                envelope.addProperty("code", BAD_REQUEST);
                envelope.addProperty("msg", "bad request");
            }
        }
        byte[] bytes = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The company app's paths (com.valvavan.companyPlan.userMvp.api.UserApi): bodies are flat.
    private void addUserPaths() {
        handlers.put("user/sendVerifyCode", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                String phone = text(body, "phone");
                String code = String.format("%06d", new Random().nextInt(1000000));
                codes.put(phone, code);
                // shown here as the text message to the phone would be
                System.out.println("SMS to " + phone + ": verify code " + code);
                return new JsonPrimitive("sent");
            }
        });
        handlers.put("user/login", new Handler() {
            @Override
            public JsonElement handle(JsonObject body) throws Fault {
                String phone = text(body, "phone");
                if (!text(body, "verifyCode").equals(codes.get(phone))) {
                    throw new Fault(UNAUTHORIZED, "wrong verify code");
                }
                codes.remove(phone);
                JsonObject user = new JsonObject();
                user.addProperty("token", UUID.randomUUID().toString());
                return user;
            }
        });
    }

    private static String text(JsonObject body, String name) throws Fault {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new Fault(BAD_REQUEST, name + " missing");
        }
        return value.getAsString();
    }

    private JsonObject room(JsonObject body) throws Fault {
        JsonElement roomId = body.getAsJsonObject("data").get("roomId");
        if (roomId == null || roomId.isJsonNull()) {
            throw new Fault(BAD_REQUEST, "roomId missing");
        }
        JsonElement room = rooms.get(roomId.getAsString());
        if (room == null) {
            throw new Fault(NOT_FOUND, "unknown room " + roomId.getAsString());
        }
        return room.getAsJsonObject();
    }

    private static JsonArray history(JsonObject room) {
        if (!room.has("history")) {
            room.add("history", new JsonArray());
        }
        return room.getAsJsonArray("history");
    }

    private static int flag(JsonObject room, String name) {
        return room.has(name) ? room.get(name).getAsInt() : 0;
    }

    // gagStatusOfStudentGroup of the request: 1 mutes, 0 lifts
    private static int status(JsonObject body) throws Fault {
        int status = flag(body.getAsJsonObject("data"), "gagStatusOfStudentGroup");
        if (status != 0 && status != 1) {
            throw new Fault(BAD_REQUEST, "gagStatusOfStudentGroup must be 0 or 1");
        }
        return status;
    }

    /** Arguments: port, rooms file. */
    public static void main(String[] args) throws IOException {
        EngineServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("engine stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
