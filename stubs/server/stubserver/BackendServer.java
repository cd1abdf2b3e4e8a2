// Stand-in for the app's backend (accident-api, which can't be had here): a small working
// replacement of the API that TrafficAccidentDealHttpClient calls, in memory, on a local port.
// This file is the HTTP side: routing, request parsing (query, form, JSON, multipart), stored
// files; Backend holds the logic.
// Start: java stubserver.BackendServer [port]  (port 0 or none: a free one; the base URL is printed)
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One part of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A parsed request: path below the API root, parameters, headers and body. */
    public static class Request {
        public String method;
        public String path;
        public String[] groups;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final List<Part> parts = new ArrayList<Part>();
        public Map<String, List<String>> headers;
        public byte[] body;

        /** A header's value; when a client sent it more than once, the last one it added. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(e.getValue().size() - 1);
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply: status and JSON (or raw bytes with a content type). */
    public static class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, GSON.toJson(value).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }

        public static Reply ok(Object value) {
            return json(200, value);
        }

        public static Reply bytes(byte[] data, String contentType) {
            return new Reply(200, data, contentType);
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Nulls are written: several replies are read with org.json, which needs every key. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();
    private final HttpServer server;
    public final Backend backend;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        backend = new Backend("http://127.0.0.1:" + server.getAddress().getPort());
        backend.register(this);
        server.createContext("/", this::serve);
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The base URL that the app's ACCIDENT_URL setting takes. */
    public String accidentUrl() {
        return backend.base + "/accident/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            reply = dispatch(request);
        } catch (Backend.ReplyException e) {
            reply = e.reply;
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("error", "server_error");
            error.put("error_description", String.valueOf(e));
            reply = Reply.json(500, error);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply dispatch(Request request) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (route.method.equals(request.method) && m.matches()) {
                request.groups = new String[m.groupCount()];
                for (int i = 0; i < m.groupCount(); i++) {
                    request.groups[i] = m.group(i + 1);
                }
                return route.handler.handle(request);
            }
        }
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("error", "not_found");
        error.put("error_description", request.method + " " + request.path);
        return Reply.json(404, error);
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.headers = exchange.getRequestHeaders();
        request.body = readAll(exchange.getRequestBody());
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(request.text(), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return request;
    }

    private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Request request, String boundary) {
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (part.fileName == null) {
                request.params.put(part.name, part.text());
            } else {
                request.parts.add(part);
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("backend stand-in: " + server.accidentUrl());
    }
}
