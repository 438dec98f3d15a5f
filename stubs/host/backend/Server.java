// Stand-in for the app's backend server: the /api/ JSON API, upload host, files, update check, APK downloads, pay pages (always unpaid) and the face-verification provider, all state in memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {
    private final HttpServer http;
    private final ExecutorService pool;
    final Backend backend;

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("doloqo.server.port", 8899));
    }

    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("backend on " + backend.base);
    }

    /** The last verify code the SMS stand-in sent to this mobile, as its phone would receive it. */
    public String lastSms(String mobile) {
        return backend.sms.get(mobile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        backend.close();
    }

    /** A finished HTTP answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String s) {
            return new Reply(status, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/api/")) {
                r = backend.api(path.substring(5), q);
            } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
                byte[] data = ctype.startsWith("multipart/") ? firstPart(body, ctype) : body;
                String url = backend.upload(ex.getRequestHeaders().getFirst("X-File-Name"), data);
                r = url == null ? Reply.text(400, "text/plain", "empty upload") : Reply.text(200, "text/plain", url);
            } else if (path.startsWith("/files/")) {
                r = backend.file(path.substring(7));
            } else if (path.equals("/upgrade")) {
                r = backend.upgrade();
            } else if (path.startsWith("/download/")) {
                r = backend.download(path.substring(10));
            } else if (path.startsWith("/pay/")) {
                r = Backend.payPage(path.substring(5), String.valueOf(q).replaceAll("^\\{|\\}$", ""));
            } else if (path.startsWith("/face/")) {
                r = backend.face(path.substring(6), faceFields(q, body, ctype));
            } else {
                r = null;
            }
            if (r == null) r = Reply.text(404, "text/plain", "not found");
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + r.status + " " + r.body.length + "B");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** Multipart parts as name -> raw bytes (ISO-8859-1 string keeps bytes 1:1). */
    static Map<String, byte[]> parts(byte[] body, String ctype) {
        Map<String, byte[]> m = new LinkedHashMap<>();
        int b = ctype.indexOf("boundary=");
        if (b < 0) return m;
        String boundary = "--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf(boundary, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String headers = part.substring(0, h);
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                int n = headers.indexOf("name=\"");
                String name = n < 0 ? "part" + m.size() : headers.substring(n + 6, headers.indexOf('"', n + 6));
                m.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next;
        }
        return m;
    }

    private static byte[] firstPart(byte[] body, String ctype) {
        Map<String, byte[]> p = parts(body, ctype);
        return p.isEmpty() ? new byte[0] : p.values().iterator().next();
    }

    /** Face requests: query + JSON object body, form body or multipart text parts, flattened to strings. */
    private static Map<String, String> faceFields(Map<String, String> q, byte[] body, String ctype) throws IOException {
        Map<String, String> m = new LinkedHashMap<>(q);
        if (ctype.startsWith("multipart/")) {
            for (Map.Entry<String, byte[]> e : parts(body, ctype).entrySet()) {
                m.put(e.getKey(), e.getValue().length > 256 ? "<" + e.getValue().length + " bytes>"
                        : new String(e.getValue(), StandardCharsets.UTF_8));
            }
        } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
            m.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        } else if (body.length > 0) {
            try {
                JsonElement j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (j.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) {
                        m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: only the query counts
            }
        }
        return m;
    }
}
