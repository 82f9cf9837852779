package ywserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's own server (sign-in, billing, queue and update), which can't be had
 * here. One small HTTP server on the 127.0.0.1 port of yw_config.json's basePath answers each
 * path of that config with JSON computed from the request. It creates orders but never pays one.
 */
public class YwServer {
    /** Seconds between heartbeats and between queue polls that the server asks for. */
    public static final int FLUSH_DEVICE_USER_TIME = 30;
    public static final int LINE_UP_TIME = 2;
    /** Seconds of waiting that each person ahead in the queue adds. */
    public static final int WAIT_PER_PERSON = 90;

    /** Each request as "path body", in order of arrival. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** The bodies posted to pushPath. */
    public final List<String> pushes = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> visitorOfDevice = new HashMap<>();
    private final HttpServer server;
    private int queue;
    private int lastNumber;
    private File apk;
    private String summray;
    private boolean must;

    /**
     * @param config the text of yw_config.json
     * @param queue  how many people are ahead of each user, 0 for no queue
     */
    public YwServer(String config, int queue) throws IOException {
        this.queue = queue;
        JsonObject paths = JsonParser.parseString(config).getAsJsonObject();
        URL base = new URL(paths.get("basePath").getAsString());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        route(paths, "userPath", this::user);
        route(paths, "heartBeatPath", this::heartBeat);
        route(paths, "pushPath", this::push);
        route(paths, "upgradePath", this::upgrade);
        route(paths, "payPath", this::pay);
        route(paths, "logoutPath", this::logout);
        route(paths, "reLoginPath", this::reLogin);
        route(paths, "waitPath", this::waitInfo);
        server.createContext("/download/", exchange -> {
            received.add(exchange.getRequestURI().getPath());
            reply(exchange, apk == null ? new byte[0] : Files.readAllBytes(apk.toPath()), apk == null ? 404 : 200);
        });
    }

    public YwServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on upgradePath offers this file as the new version. */
    public synchronized void offerApk(File apk, String summray, boolean must) {
        this.apk = apk;
        this.summray = summray;
        this.must = must;
    }

    /**
     * Plays the sign-in page: makes a logged-in user and returns the JSON that the page hands to
     * the SDK's loginResult.
     */
    public synchronized String logIn(String nickName) {
        JsonObject user = newUser("0", nickName);
        return answer(user).toString();
    }

    private interface Handler {
        JsonObject handle(JsonObject request);
    }

    private void route(JsonObject paths, String key, Handler handler) throws IOException {
        server.createContext(new URL(paths.get(key).getAsString()).getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestURI().getPath() + " " + body);
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject response;
            synchronized (this) {
                response = handler.handle(request);
            }
            reply(exchange, response.toString().getBytes(StandardCharsets.UTF_8), 200);
        });
    }

    private static void reply(HttpExchange exchange, byte[] bytes, int status) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private JsonObject newUser(String isVisitor, String nickName) {
        lastNumber++;
        JsonObject user = new JsonObject();
        user.addProperty("userCode", "U" + lastNumber);
        user.addProperty("token", "T" + lastNumber + "-" + Long.toHexString(System.nanoTime()));
        user.addProperty("nickName", nickName);
        user.addProperty("isVisitor", isVisitor);
        user.addProperty("tipText", "1".equals(isVisitor) ? "游客" : "");
        users.put(text(user, "userCode"), user);
        return user;
    }

    private JsonObject visitorFor(String deviceCode) {
        JsonObject visitor = newUser("1", "游客" + (lastNumber + 1));
        visitorOfDevice.put(deviceCode, text(visitor, "userCode"));
        return visitor;
    }

    private JsonObject answer(JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.addProperty("code", 1);
        answer.addProperty("state", queue > 0 ? 0 : 1);
        answer.addProperty("lineUpTime", LINE_UP_TIME);
        answer.addProperty("flushDeviceUserTime", FLUSH_DEVICE_USER_TIME);
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        return answer;
    }

    private static JsonObject refuse(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        return answer;
    }

    private JsonObject user(JsonObject request) {
        JsonObject user = users.get(text(request, "userCode"));
        if (user == null) {
            String deviceCode = text(request, "deviceCode");
            user = users.get(visitorOfDevice.get(deviceCode));
            if (user == null) {
                user = visitorFor(deviceCode);
            }
        }
        return answer(user);
    }

    private JsonObject heartBeat(JsonObject request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", users.containsKey(text(request, "userCode")) ? 1 : 0);
        answer.addProperty("flushDeviceUserTime", FLUSH_DEVICE_USER_TIME);
        return answer;
    }

    private JsonObject push(JsonObject request) {
        pushes.add(request.toString());
        return ok();
    }

    private JsonObject upgrade(JsonObject request) {
        JsonObject answer = ok();
        answer.addProperty("isMaxVersion", apk == null ? 1 : 0);
        if (apk != null) {
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
                answer.addProperty("md5Code", String.format("%032x", new BigInteger(1, md5)));
            } catch (Exception e) {
                return refuse("apk unreadable: " + e);
            }
            answer.addProperty("downloadUrl", "/download/" + apk.getName());
            answer.addProperty("summray", summray);
            answer.addProperty("must", must);
        }
        return answer;
    }

    private JsonObject pay(JsonObject request) {
        JsonObject order = request.has("order") ? request.getAsJsonObject("order") : new JsonObject();
        JsonObject user = users.get(text(order, "userCode"));
        if (user == null || "1".equals(text(user, "isVisitor"))) {
            return refuse("用户未登录");
        }
        if (!order.has("amount") || order.get("amount").getAsInt() <= 0) {
            return refuse("金额错误");
        }
        JsonObject answer = ok();
        answer.addProperty("orderNo", "YW" + (++lastNumber));
        return answer;
    }

    private JsonObject logout(JsonObject request) {
        if (!users.containsKey(text(request, "userCode"))) {
            return refuse("用户不存在");
        }
        return answer(visitorFor(text(request, "deviceCode")));
    }

    private JsonObject reLogin(JsonObject request) {
        JsonObject user = users.get(text(request, "userCode"));
        if (user == null || "1".equals(text(user, "isVisitor"))) {
            return refuse("用户未登录");
        }
        return ok();
    }

    private JsonObject waitInfo(JsonObject request) {
        if (queue > 0) {
            queue--;
        }
        JsonObject answer = ok();
        answer.addProperty("lineUpCount", queue);
        answer.addProperty("waitTime", queue * WAIT_PER_PERSON);
        answer.addProperty("lineUpTime", LINE_UP_TIME);
        return answer;
    }
}
