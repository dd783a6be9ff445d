/* Local replacement for the app's own servers: account, clock, free trials, receipts, picture cut-out / watermark removal, erase pen, share links, catalogues, cloud drafts and help pages, on 127.0.0.1 (JDK HttpServer + Gson). */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {
    public static final int DEFAULT_PORT = 18080;
    private static final Map<Integer, LocalServer> RUNNING = new HashMap<>();
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final int port;
    final File data, work;
    State state;
    final Accounts accounts = new Accounts(this);
    final Catalog catalog;
    final Imaging imaging = new Imaging(this);
    private HttpServer http;
    private ExecutorService pool;

    /** Persistent state, saved to work/state.json after each change. */
    static class State {
        int seq = 1000;
        Map<String, Accounts.User> users = new LinkedHashMap<>();
        Map<String, Integer> trials = new LinkedHashMap<>();
        Map<String, JsonObject> basicInfo = new LinkedHashMap<>();
        JsonArray receipts = new JsonArray();
        JsonArray drafts = new JsonArray();
        Map<String, JsonArray> ugcSorts = new LinkedHashMap<>();
        Map<String, JsonArray> ugcItems = new LinkedHashMap<>();
        Map<String, String> tasks = new LinkedHashMap<>();
    }

    LocalServer(int port) throws IOException {
        this.port = port;
        String d = System.getProperty("localserver.data");
        File df = d != null ? new File(d) : new File("stubs/localserver-data");
        if (d == null && !df.isDirectory()) df = new File("../stubs/localserver-data");
        data = df.getAbsoluteFile();
        String w = System.getProperty("localserver.work");
        work = w != null ? new File(w) : Files.createTempDirectory("localserver-" + port).toFile();
        work.mkdirs();
        File sf = new File(work, "state.json");
        state = sf.isFile() ? GSON.fromJson(new String(Files.readAllBytes(sf.toPath()), StandardCharsets.UTF_8), State.class) : new State();
        catalog = new Catalog(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("localserver.port", DEFAULT_PORT);
        LocalServer s = start(port);
        System.out.println("localserver on http://127.0.0.1:" + port + "/ data=" + s.data + " work=" + s.work);
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running there in this JVM. */
    public static synchronized LocalServer start(int port) throws IOException {
        LocalServer s = RUNNING.get(port);
        if (s != null) return s;
        System.setProperty("java.awt.headless", "true");
        s = new LocalServer(port);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (java.net.BindException e) {
            // Another class loader (e.g. an earlier Robolectric sandbox) or process already serves this port: use it.
            String r = new String(readAll(new java.net.URL("http://127.0.0.1:" + port + "/").openStream()), StandardCharsets.UTF_8);
            if (!r.contains("localserver")) throw e;
            return s;
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "localserver"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        final LocalServer srv = s;
        s.http.createContext("/", srv::handle);
        s.http.start();
        RUNNING.put(port, s);
        return s;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        synchronized (LocalServer.class) { RUNNING.remove(port); }
    }

    synchronized void save() {
        try {
            Files.write(new File(work, "state.json").toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    synchronized String nextId() { return String.valueOf(++state.seq); }

    /** One request: merged query/form/JSON/multipart fields, uploaded files and the base URL it came in on. */
    static class Req {
        String method, path, base;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject json = new JsonObject();

        String p(String k) { String v = params.get(k); return v == null ? "" : v; }

        byte[] file(String... names) {
            for (String n : names) if (files.containsKey(n)) return files.get(n);
            return files.isEmpty() ? null : files.values().iterator().next();
        }
    }

    static class Resp {
        int status = 200;
        String type;
        byte[] body;
        Resp(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static Resp json(Object... kv) { return new Resp("application/json; charset=utf-8", obj(kv).toString().getBytes(StandardCharsets.UTF_8)); }

    static Resp notFound(String msg) { Resp r = new Resp("text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8)); r.status = 404; return r; }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req q = parse(ex);
            r = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Resp("text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            r.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    private Resp route(Req q) throws Exception {
        String p = q.path;
        String last = p.substring(p.lastIndexOf('/') + 1).toLowerCase();
        if (p.isEmpty()) return json("server", "localserver", "utctime", System.currentTimeMillis() / 1000);
        if (p.startsWith("user/") || p.startsWith("pay/") || p.startsWith("trial/")) return accounts.handle(q);
        if (p.startsWith("picture/") || p.startsWith("erase/")) return imaging.handle(q);
        if (p.startsWith("api/v1/") || p.startsWith("v1/") || last.equals("typedata") || last.equals("appdata") || last.equals("cloudmusicdata"))
            return catalog.handle(q, last);
        if (p.equals("video/parse")) return parseShare(q);
        if (p.startsWith("share/")) return sharePage(q, p.substring(6));
        if (p.startsWith("help/")) return helpPage(q, p.substring(5));
        if (p.startsWith("files/")) return catalog.file(p.substring(6));
        if (p.equals("accredit/accredit.jpg")) return new Resp("image/jpeg", Imaging.encode(Imaging.swatch("accredit", 200, 80), "jpg"));
        return notFound("no endpoint " + p);
    }

    /** Resolves the first link in a share text when it is a /share/<id> page of this server. */
    private Resp parseShare(Req q) {
        String text = q.p("url");
        for (String v : q.params.values()) if (text.isEmpty() && v.contains("http")) text = v;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("https?://([^/\\s]+)/share/([A-Za-z0-9_-]+)").matcher(text);
        if (!m.find() || !isLocal(m.group(1)))
            return json("status_code", 1, "errorMes", "no link to a video served here (expected http://127.0.0.1:" + port + "/share/<id>)", "has_times", 0, "result", null);
        if (catalog.item("share", m.group(2)) == null) return json("status_code", 2, "errorMes", "video not found: " + m.group(2), "has_times", 0, "result", null);
        JsonArray res = new JsonArray();
        res.add(q.base + "files/item/share/" + m.group(2) + ".mp4");
        return json("status_code", 0, "errorMes", null, "has_times", 0, "result", res);
    }

    boolean isLocal(String hostPort) {
        return hostPort.equals("127.0.0.1:" + port) || hostPort.equals("localhost:" + port);
    }

    private Resp sharePage(Req q, String id) {
        JsonObject it = catalog.item("share", id);
        if (it == null) return notFound("no shared video " + id);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + it.get("name").getAsString() + "</title></head><body><h3>"
                + it.get("name").getAsString() + "</h3><video controls src=\"/files/item/share/" + id + ".mp4\"></video></body></html>";
        return new Resp("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Resp helpPage(Req q, String name) throws IOException {
        File f = new File(data, "help/" + name);
        if (!f.isFile() || name.contains("..")) return notFound("no help page " + name);
        if (name.equals("feedback.html") && !q.p("text").isEmpty())
            Files.write(new File(work, "feedback.txt").toPath(), (q.p("text") + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        return new Resp("text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
        String raw = ex.getRequestURI().getRawPath();
        q.path = URLDecoder.decode(raw, "UTF-8").replaceAll("^/+", "");
        form(q, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (body.length == 0) return q;
        if (ct.startsWith("multipart/")) multipart(q, body, ex.getRequestHeaders().getFirst("Content-Type"));
        else if (ct.contains("x-www-form-urlencoded")) form(q, new String(body, StandardCharsets.UTF_8));
        else if (ct.startsWith("image/") || ct.startsWith("video/") || ct.contains("octet-stream") || ct.contains("zip")) q.files.put("file", body);
        else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                q.json = JsonParser.parseString(s).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : q.json.entrySet())
                    if (e.getValue().isJsonPrimitive()) q.params.put(e.getKey(), e.getValue().getAsString());
            } else if (s.contains("=")) form(q, s);
            else q.params.put("url", s);
        }
        return q;
    }

    private static void form(Req q, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req q, byte[] body, String ct) {
        String b = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        int unnamed = 0;
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, hEnd + 4);
            if (hEnd < 0 || next < 0) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = headers.replaceAll("(?is).*[^e]name=\"([^\"]*)\".*", "$1");
            if (name.equals(headers)) name = "part" + unnamed++;
            String pct = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1").toLowerCase();
            boolean isFile = headers.toLowerCase().contains("filename=") || pct.startsWith("image/") || pct.startsWith("video/")
                    || pct.startsWith("audio/") || pct.contains("octet-stream") || pct.contains("zip");
            if (isFile) q.files.put(name, content);
            else q.params.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
