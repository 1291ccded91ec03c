/*
 * Part of the stand-in server (see StandInServer): the legacy API channel, which shares the
 * gateway's address. The MTOP form goes on to the gateway. Beside it this answers the TOP form
 * (method, app_key, timestamp, format, sign_method and the data as plain parameters, signed
 * md5(secret + sorted keys and values + secret)), and once per request that asks for it with the
 * header x-standin-async, the async answer (headers async: true, taskId, timeout; no body): the
 * retry that carries that taskId gets the real answer. It also serves the server-time API.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class LegacyApis implements HttpHandler {

    static final Set<String> TOP_PROTOCOL = new HashSet<String>(Arrays.asList("method", "v", "app_key",
            "timestamp", "format", "sign_method", "sign", "sid", "ttid", "ecode", "type"));
    /** Seconds the client is told to wait before asking for an async task. */
    static final int ASYNC_TIMEOUT = 1;

    private final StandInServer server;
    private final Set<String> tasks = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextTask = new AtomicLong(1);

    LegacyApis(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Headers h = ex.getRequestHeaders();
        String taskId = h.getFirst("taskId");
        if (h.containsKey("x-standin-async") && (taskId == null || !tasks.remove(taskId))) {
            String id = "task-" + nextTask.getAndIncrement();
            tasks.add(id);
            ex.getResponseHeaders().set("async", "true");
            ex.getResponseHeaders().set("taskId", id);
            ex.getResponseHeaders().set("timeout", String.valueOf(ASYNC_TIMEOUT));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        Map<String, String> q = StandInServer.parseQuery(ex.getRequestURI().getRawQuery());
        if (q.containsKey("method")) {
            top(ex, q);
        } else {
            server.gateway(ex);
        }
    }

    private void top(HttpExchange ex, Map<String, String> q) throws IOException {
        String api = q.get("method");
        JsonObject reply = new JsonObject();
        reply.addProperty("api", api);
        reply.addProperty("v", q.get("v"));
        JsonArray ret = new JsonArray();
        try {
            checkTopSign(q);
            StandInServer.Api handler = server.apis.get(api);
            if (handler == null) {
                throw new StandInServer.ApiError("FAIL_SYS_API_NOT_FOUNDED", "API不存在");
            }
            JsonObject data = new JsonObject();
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!TOP_PROTOCOL.contains(e.getKey())) {
                    data.addProperty(e.getKey(), e.getValue());
                }
            }
            JsonElement out = handler.call(new StandInServer.Call(q, data, q.get("sid")));
            ret.add("SUCCESS::调用成功");
            reply.add("data", out == null ? new JsonObject() : out);
        } catch (StandInServer.ApiError e) {
            ret.add(e.code + "::" + e.getMessage());
        }
        reply.add("ret", ret);
        StandInServer.send(ex, 200, "application/json;charset=UTF-8",
                server.gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void checkTopSign(Map<String, String> q) throws StandInServer.ApiError {
        String appKey = q.get("app_key");
        JsonElement secret = appKey == null ? null : server.data.getAsJsonObject("apps").get(appKey);
        if (secret == null) {
            throw new StandInServer.ApiError("FAIL_SYS_APPKEY_NOT_EXIST", "appKey不存在");
        }
        TreeMap<String, String> sorted = new TreeMap<String, String>(q);
        sorted.remove("sign");
        StringBuilder src = new StringBuilder(secret.getAsString());
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            src.append(e.getKey()).append(e.getValue());
        }
        src.append(secret.getAsString());
        if (!StandInServer.md5(src.toString()).equalsIgnoreCase(q.get("sign"))) {
            throw new StandInServer.ApiError("FAIL_SYS_ILLEGAL_SIGN", "非法签名");
        }
    }
}
