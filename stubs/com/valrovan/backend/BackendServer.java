// Stand-in for the SDK's backend (fusion server, account server and log centre), which is a
// game's server and is not rebuilt: one small HTTP server on 127.0.0.1 with in-memory state. Each
// path takes a form-urlencoded POST and answers {"data":{"ret":0,"msg":"ok","data":{...}}};
// a refusal answers ret != 0 with its message.
package com.valrovan.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** A path's work: the form fields in, the reply's inner data out; Refused for ret != 0. */
    public interface Route {
        Object handle(Map<String, String> form) throws Refused;
    }

    public static class Refused extends Exception {
        final int ret;

        public Refused(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, as "path form", for a run or a test to read back. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        AccountRoutes.register(this);
        FusionRoutes.register(this);
        ExtraRoutes.register(this);
        server.start();
    }

    /** Starts the server on the port once; later calls return the running one. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (instance == null) {
            instance = new BackendServer(port);
        }
        return instance;
    }

    public static synchronized BackendServer get() {
        return instance;
    }

    /** The server's own address, for pages it links to. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            reply(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void reply(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.putAll(parseForm(query));
        }
        synchronized (requests) {
            requests.add(path + " " + form);
        }
        System.out.println("backend " + path + " " + form);
        JSONObject inner = new JSONObject();
        int status = 200;
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                inner.put("ret", 404).put("msg", "no such path: " + path);
            } else {
                Object data = route.handle(form);
                inner.put("ret", 0).put("msg", "ok");
                if (data != null) {
                    inner.put("data", data);
                }
            }
        } catch (Refused e) {
            inner.put("ret", e.ret).put("msg", e.getMessage());
        } catch (Exception e) {
            inner.put("ret", 500).put("msg", String.valueOf(e));
        }
        byte[] body = new JSONObject().put("data", inner).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An init answer with each of these fields set, as an operator sets it, by system property backend.FIELD. */
    static JSONObject operatorSet(JSONObject answer, String... fields) {
        try {
            for (String field : fields) {
                answer.putOpt(field, System.getProperty("backend." + field, answer.optString(field, null)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return answer;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
