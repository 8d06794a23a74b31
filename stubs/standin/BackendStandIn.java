// Stands in for the app's backend (api/recordWork/*): the JDK's HttpServer on 127.0.0.1 holding users' projects and the settlements posted to it.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Seed file: {"users": [{"appid": "...", "userId": "...", "projects": [{"id": 1, "projectName": "...", "isFinish": 0, ...}]}]}.
 * Every request is a form POST carrying appid and userId; answers are JSON {code, msg[, object]}.
 */
public final class BackendStandIn {
    private static final String[] SETTLEMENT_FIELDS = {"appid", "userId", "time", "projectId", "workWages"};

    private final HttpServer server;
    private final Map<String, List<JsonObject>> projects = new HashMap<>();
    private final List<Map<String, String>> settlements = new ArrayList<>();

    private BackendStandIn(int port, InputStream seed) throws IOException {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : root.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement project : user.getAsJsonArray("projects")) list.add(project.getAsJsonObject());
            projects.put(user(user.get("appid").getAsString(), user.get("userId").getAsString()), list);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/api/recordWork/getUserProjectList", ex -> answer(ex, projectList(form(ex))));
        server.createContext("/api/recordWork/addSettleAccounts", ex -> answer(ex, addSettlement(form(ex))));
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0: any free port) with the projects of the seed. */
    public static BackendStandIn start(int port, InputStream seed) throws IOException {
        return new BackendStandIn(port, seed);
    }

    /** The base address the app's requests resolve against. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The settlements stored so far, oldest first, each with its form fields and the id given to it. */
    public synchronized List<Map<String, String>> settlements() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> s : settlements) copy.add(new LinkedHashMap<>(s));
        return copy;
    }

    private synchronized JsonObject projectList(Map<String, String> form) {
        String missing = missing(form, "appid", "userId");
        if (missing != null) return reply(400, "缺少参数" + missing);
        JsonArray list = new JsonArray();
        for (JsonObject project : projects.getOrDefault(user(form.get("appid"), form.get("userId")), new ArrayList<>())) {
            int finish = project.has("isFinish") ? project.get("isFinish").getAsInt() : 0;
            if (form.get("isFinish") == null || String.valueOf(finish).equals(form.get("isFinish"))) list.add(project);
        }
        JsonObject reply = reply(200, "成功");
        reply.add("object", list);
        return reply;
    }

    private synchronized JsonObject addSettlement(Map<String, String> form) {
        String missing = missing(form, SETTLEMENT_FIELDS);
        if (missing != null) return reply(400, "缺少参数" + missing);
        Map<String, String> settlement = new LinkedHashMap<>(form);
        settlement.put("id", String.valueOf(settlements.size() + 1));
        settlements.add(settlement);
        return reply(200, "成功");
    }

    private static String missing(Map<String, String> form, String... names) {
        for (String name : names) {
            if (form.get(name) == null || form.get(name).isEmpty()) return name;
        }
        return null;
    }

    private static String user(String appid, String userId) {
        return appid + "/" + userId;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The form fields of the body (application/x-www-form-urlencoded) and of the query. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void answer(HttpExchange ex, JsonObject reply) throws IOException {
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
