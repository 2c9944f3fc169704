/*
 * Stand-in for the plugin's backend (the link API, the chat UI's APIs, BkM's list and packages):
 * one small HTTP server on 127.0.0.1, started by the example and by the tests that need it. Each
 * part registers its endpoints by path and answers from the data files in stubs/server and from
 * what earlier requests changed.
 */
package com.cydetec.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A part of the backend: registers its endpoints on the server. */
    public interface Part {
        void register(StandInServer server);
    }

    public interface Endpoint {
        Response handle(Request request) throws IOException;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, List<String>> headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static class Response {
        public int status = 200;
        public String contentType;
        public byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final Gson GSON = new Gson();

    private static StandInServer sRunning;

    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    private final File mDataDir;
    private HttpServer mHttp;

    public StandInServer(File dataDir) {
        mDataDir = dataDir;
    }

    /** The running server, started on first use with the data in stubs/server. */
    public static synchronized StandInServer get() {
        if (sRunning == null) {
            StandInServer server = new StandInServer(new File("stubs/server"));
            server.start();
            sRunning = server;
        }
        return sRunning;
    }

    public void start() {
        for (Part part : parts()) {
            part.register(this);
        }
        try {
            mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newCachedThreadPool());
        mHttp.start();
    }

    /** The backend's parts. */
    private static Part[] parts() {
        return new Part[]{new LinkApiPart(), new BkmPart(), new UniversalCardPart(), new TopBarPart(), new UserCardPart(),
                new ContactsPart(), new MsgOptionPart()};
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public File dataFile(String name) {
        return new File(mDataDir, name);
    }

    public String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    /** Answers requests whose path is {@code path} ("/a/b"), or starts with it when it ends in "/". */
    public void endpoint(String path, Endpoint endpoint) {
        mEndpoints.put(path, endpoint);
    }

    public static Response json(Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The usual answer envelope: {"errno":0,"error":"","data":…}. */
    public static Response ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errno", 0);
        body.put("error", "");
        body.put("data", data);
        return json(body);
    }

    public static Response error(int errno, String error) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errno", errno);
        body.put("error", error);
        return json(body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.headers = exchange.getRequestHeaders();
        request.body = readAll(exchange.getRequestBody());
        parseParams(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        Response response;
        Endpoint endpoint = find(request.path);
        try {
            response = endpoint == null
                    ? new Response(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8))
                    : endpoint.handle(request);
        } catch (RuntimeException | IOException e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Endpoint find(String path) {
        Endpoint endpoint = mEndpoints.get(path);
        String best = null;
        for (String key : mEndpoints.keySet()) {
            if (endpoint == null && key.endsWith("/") && path.startsWith(key)
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return endpoint != null ? endpoint : best == null ? null : mEndpoints.get(best);
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
