// Stand-in for the app's own backend, which can't be had (runs on this machine for the tests and Launch): HTTP, token check and the JSON envelope.
package com.quavanor.wz.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavanor.wz.network.NetWorkConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, which can't be had.
 * An HTTP server on 127.0.0.1 at the port of NetWorkConfig.ROOT_URL. This class does the transport: query,
 * urlencoded and multipart parsing, the token signature, the JSON envelope and the session cookie. Store and
 * Duobao keep the state (seeded from stubs/server/seed.json) and answer the API; Pages serves the HTML pages,
 * images and package files.
 */
public class StandInServer {

    static final String ROOT = NetWorkConfig.ROOT_URL;
    static final String SALT = "YOUR_SIGN_SALT";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String KEY = "com.quavanor.wz.server.StandInServer";
    private static StandInServer running;

    private HttpServer http;
    private ExecutorService pool;
    final Path uploads;
    volatile Store store;
    /** While true every request is answered 503, as by a server that is down (for the app's failure paths). */
    public volatile boolean down;

    private StandInServer() throws IOException {
        uploads = Files.createTempDirectory("standin-uploads");
        store = Store.load(uploads);
    }

    /** Starts the server once per JVM (idempotent) and returns the running instance. */
    public static synchronized StandInServer start() {
        if (running != null) return running;
        // A test class loader (Robolectric) may hold an older copy bound to the port: stop that one first.
        Object other = System.getProperties().get(KEY);
        if (other != null) {
            try {
                Method stop = other.getClass().getMethod("stop");
                stop.invoke(other);
            } catch (Exception ignored) {
            }
        }
        try {
            final StandInServer s = new StandInServer();
            URI uri = new URI(ROOT);
            int port = uri.getPort() == -1 ? 80 : uri.getPort();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::handle);
            // Started from a daemon thread, so the dispatcher thread is a daemon too and never holds the JVM.
            Thread starter = new Thread(s.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = s;
            System.getProperties().put(KEY, s);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start on " + ROOT, e);
        }
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
            System.getProperties().remove(KEY, this);
        }
    }

    /** Reloads the seed: the state starts again from stubs/server/seed.json. */
    public synchronized void reset() {
        store = Store.load(uploads);
        down = false;
    }

    /** The last verification code sent to this mobile (any purpose), or null. */
    public synchronized String lastCode(String mobile) {
        return store.lastCode.get(mobile);
    }

    /** A user's live record, looked up by mobile or userid (null if none). */
    public synchronized Store.User user(String mobileOrUserid) {
        store.duobao.settle(); // rounds past their prize time are drawn, as on any API call
        for (Store.User u : store.users)
            if (mobileOrUserid.equals(u.mobile) || mobileOrUserid.equals(u.userid)) return u;
        return null;
    }

    /** The whole state, for tests that need more than user(); lock on the server while touching it. */
    public Store store() {
        return store;
    }

    /** The token the app would send for these parameters (token itself left out). */
    public static String token(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet())
            if (!"token".equals(e.getKey())) sb.append(e.getKey()).append('=').append(e.getValue());
        return md5(sb.append(SALT).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on " + ROOT);
        Thread.currentThread().join();
    }

    /** One request: its path, its decoded parameters, its uploaded files and the cookie to set. */
    static class Req {
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Path> files = new LinkedHashMap<>();
        String sessionId, setCookie;

        /** The value as sent, "" when absent. */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        /** The value, or null when absent, "" or "null". */
        String given(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.getRequestBody().readAllBytes();
            send(ex, 503, "503".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] out;
        String type = "application/json; charset=UTF-8";
        Req r = new Req();
        try {
            r.path = ex.getRequestURI().getPath();
            parse(ex, r);
            if (r.path.startsWith("/v1/") || r.path.startsWith("/v3/")) {
                Object res;
                String token = r.params.get("token");
                if (token == null || !token.equalsIgnoreCase(token(r.params))) {
                    res = Store.fail(1, "签名错误");
                } else {
                    synchronized (this) {
                        res = store.api(r);
                    }
                }
                out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            } else {
                Object[] page;
                synchronized (this) {
                    page = Pages.serve(store, r);
                }
                if (page == null) {
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                    send(ex, 404, Pages.html("404", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                type = (String) page[0];
                out = page[1] instanceof String ? ((String) page[1]).getBytes(StandardCharsets.UTF_8) : (byte[]) page[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = GSON.toJson(Store.fail(1, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.setCookie + "; Path=/");
        send(ex, 200, out);
    }

    private static void send(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query string, then a urlencoded or multipart body; file parts go to the uploads folder. */
    private void parse(HttpExchange ex, Req r) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
            for (String c : cookie.split(";\\s*"))
                if (c.startsWith("PHPSESSID=")) r.sessionId = c.substring(10);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, byte[] boundary, Req r) throws IOException {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the boundary
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.toLowerCase().contains("filename=")) {
                String fn = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^A-Za-z0-9._-]", "_");
                Path f = uploads.resolve(System.nanoTime() + "_" + (fn.isEmpty() ? "file" : fn));
                Files.write(f, data);
                r.files.put(name, f);
            } else {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
