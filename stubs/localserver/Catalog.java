/* Local replacement for the app's resource and cloud-draft servers (part of localserver.LocalServer): catalogue sorts/items from localserver-data/catalog.json (item files made on first request: zip, LUT, picture, ffmpeg mp3/mp4, font), user-made types/templates, and stored/listed/deleted drafts. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Catalog {
    private final LocalServer s;
    private final JsonObject types;

    Catalog(LocalServer s) throws IOException {
        this.s = s;
        File f = new File(s.data, "catalog.json");
        // Without catalog.json every type falls back to the default entry from type(), so any type
        // still lists one sort and two items.
        types = f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
    }

    /** The type's entry; an unknown type gets one sort and two zip items named after it. */
    private JsonObject type(String t) {
        if (types.has(t)) return types.getAsJsonObject(t);
        return JsonParser.parseString("{\"kind\":\"zip\",\"sorts\":[[\"1\",\"默认\",\"Default\"]],\"items\":[[\"" + t + "_1\",\"" + t + " 1\",\"1\"],[\""
                + t + "_2\",\"" + t + " 2\",\"1\"]]}").getAsJsonObject();
    }

    private static String ext(String kind) {
        return kind.equals("lut") ? "png" : kind;
    }

    JsonObject item(String t, String id) {
        for (JsonElement e : type(t).getAsJsonArray("items")) if (e.getAsJsonArray().get(0).getAsString().equals(id)) return render(t, e, "");
        return null;
    }

    /** One item in the shape of the clients' NetworkData / DataBean / music beans. */
    private JsonObject render(String t, JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"file", "cover", "video"}) if (!o.get(k).getAsString().isEmpty()) o.addProperty(k, base + o.get(k).getAsString());
            return o;
        }
        JsonArray a = e.getAsJsonArray();
        JsonObject ty = type(t);
        String kind = ty.get("kind").getAsString(), id = a.get(0).getAsString(), dir = "files/item/" + t + "/" + id;
        boolean media = kind.equals("mp3") || kind.equals("mp4"), video = kind.equals("mp4") || ty.has("video");
        int w = kind.equals("mp4") || video ? 320 : kind.equals("png") ? 180 : 96, h = video ? 240 : kind.equals("png") ? 320 : 96;
        // Each generated item gets the same updatetime, version 1, author localserver and need
        // flags. Its size comes only from its kind, not from its file: 320x240 for video, 180x320
        // for png, and 96x96 otherwise.
        return LocalServer.obj("id", id, "ufid", id, "name", a.get(1).getAsString(), "duration", media || video ? 2000 : 0,
                "file", base + dir + "." + ext(kind), "cover", base + "files/cover/" + t + "/" + id + ".png", "cover2", "", "suffix", ext(kind),
                "updatetime", 1700000000, "width", w, "height", h, "video", video ? base + "files/item/" + t + "/" + id + ".mp4" : "",
                "sort", a.get(2).getAsString(), "category", a.get(2).getAsString(), "version", "1", "desc", a.get(1).getAsString(),
                "author", "localserver", "text_need", 0, "picture_need", 1, "video_need", 0);
    }

    LocalServer.Resp handle(LocalServer.Req q, String last) throws IOException {
        String p = q.path;
        if (p.startsWith("api/v1/backup/") || p.equals("v1/cloud/backup")) return drafts(q, p.equals("v1/cloud/backup") ? "create" : p.substring(14));
        if (p.equals("v1/create/type")) return createType(q);
        if (p.equals("v1/ugc/createContent")) return createContent(q);
        String t = q.p("type").isEmpty() ? (last.equals("cloudmusicdata") ? "cloud_music" : "default") : q.p("type");
        if (p.equals("api/v1/type/list") || last.equals("typedata")) {
            JsonArray out = new JsonArray();
            boolean cn = q.p("lang").equals("cn") || q.p("lang").startsWith("zh");
            for (JsonElement e : type(t).getAsJsonArray("sorts")) {
                JsonArray a = e.getAsJsonArray();
                out.add(LocalServer.obj("id", a.get(0).getAsString(), "name", a.get(cn ? 1 : 2).getAsString(), "nameEn", a.get(2).getAsString(),
                        "type", t, "icon", q.base + "files/cover/" + t + "/sort_" + a.get(0).getAsString() + ".png"));
            }
            synchronized (s) { if (s.state.ugcSorts.containsKey(t)) out.addAll(s.state.ugcSorts.get(t)); }
            return LocalServer.json("code", 0, "msg", "ok", "data", out);
        }
        if (!p.equals("api/v1/file/list") && !p.equals("api/v1/file/page") && !last.equals("appdata") && !last.equals("cloudmusicdata"))
            return LocalServer.notFound("no endpoint " + p);
        String cat = q.p("category").isEmpty() ? q.p("sort") : q.p("category");
        JsonArray all = new JsonArray();
        for (JsonElement e : type(t).getAsJsonArray("items")) all.add(render(t, e, q.base));
        synchronized (s) { if (s.state.ugcItems.containsKey(t)) for (JsonElement e : s.state.ugcItems.get(t)) all.add(render(t, e, q.base)); }
        JsonArray items = new JsonArray();
        for (JsonElement e : all) if (cat.isEmpty() || e.getAsJsonObject().get("sort").getAsString().equals(cat)) items.add(e);
        if (!p.equals("api/v1/file/page")) return LocalServer.json("code", 0, "msg", "ok", "data", items);
        int page = Math.max(1, parseInt(q.p("page_num"), 1)), size = Math.max(1, parseInt(q.p("page_size"), 10));
        int lastPage = Math.max(1, (items.size() + size - 1) / size);
        JsonArray pg = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) pg.add(items.get(i));
        return LocalServer.json("code", 0, "msg", "ok", "data", LocalServer.obj("current_page", page, "last_page", lastPage, "total", items.size(), "data", pg));
    }

    private static int parseInt(String v, int def) {
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return def; }
    }

    private LocalServer.Resp createType(LocalServer.Req q) {
        String t = q.p("type").isEmpty() ? "templateapi" : q.p("type"), name = q.p("name");
        if (name.isEmpty()) return LocalServer.json("code", 1, "msg", "name is empty");
        String id = "u" + s.nextId();
        synchronized (s) {
            if (!s.state.ugcSorts.containsKey(t)) s.state.ugcSorts.put(t, new JsonArray());
            s.state.ugcSorts.get(t).add(LocalServer.obj("id", id, "name", name, "nameEn", name, "type", t, "icon", ""));
            s.save();
        }
        return LocalServer.json("code", 0, "msg", "ok", "data", LocalServer.obj("id", id, "name", name));
    }

    /** A user-made template: the file (and optional cover/video parts) is stored and listed under its type and category. */
    private LocalServer.Resp createContent(LocalServer.Req q) throws IOException {
        String t = q.p("type").isEmpty() ? "templateapi" : q.p("type");
        String cat = first(q, "category", "typeid", "type_id", "sort"), name = first(q, "name", "title");
        byte[] file = null;
        for (java.util.Map.Entry<String, byte[]> e : q.files.entrySet()) if (file == null && !e.getKey().equals("cover") && !e.getKey().equals("video")) file = e.getValue();
        if (file == null) return LocalServer.json("code", 1, "msg", "no file part");
        String id = "ugc" + s.nextId(), dir = "ugc/" + t + "/" + id + "/";
        store(dir, "file.zip", file, "");
        if (q.files.containsKey("cover")) store(dir, "cover.jpg", q.files.get("cover"), "");
        if (q.files.containsKey("video")) store(dir, "video.mp4", q.files.get("video"), "");
        JsonObject it = LocalServer.obj("id", id, "ufid", id, "name", name.isEmpty() ? id : name, "duration", parseInt(q.p("duration"), 0),
                "file", "files/" + dir + "file.zip", "cover", q.files.containsKey("cover") ? "files/" + dir + "cover.jpg" : "", "cover2", "",
                "suffix", "zip", "updatetime", Accounts.now(), "width", parseInt(q.p("width"), 0), "height", parseInt(q.p("height"), 0),
                "video", q.files.containsKey("video") ? "files/" + dir + "video.mp4" : "", "sort", cat, "category", cat, "version", "1",
                "desc", q.p("desc"), "author", q.p("appkey"), "text_need", 0, "picture_need", 1, "video_need", 0);
        synchronized (s) {
            if (!s.state.ugcItems.containsKey(t)) s.state.ugcItems.put(t, new JsonArray());
            s.state.ugcItems.get(t).add(it);
            s.save();
        }
        return LocalServer.json("code", 0, "msg", "ok", "data", LocalServer.obj("id", id));
    }

    private static String first(LocalServer.Req q, String... keys) {
        for (String k : keys) if (!q.p(k).isEmpty()) return q.p(k);
        return "";
    }

    /** Cloud drafts of one appkey + uuid: list, create, update (same ubid) and delete. */
    private LocalServer.Resp drafts(LocalServer.Req q, String op) throws IOException {
        // Drafts are matched only by the appkey, uuid and ubid sent in the request, and no account
        // or token is checked.
        synchronized (s) {
            JsonObject found = null;
            for (JsonElement e : s.state.drafts) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("ubid").getAsString().equals(q.p("ubid")) && d.get("uuid").getAsString().equals(q.p("uuid"))) found = d;
            }
            switch (op) {
                case "list": {
                    JsonArray out = new JsonArray();
                    for (JsonElement e : s.state.drafts) {
                        JsonObject d = e.getAsJsonObject().deepCopy();
                        if (!d.get("appkey").getAsString().equals(q.p("appkey")) || !d.get("uuid").getAsString().equals(q.p("uuid"))
                                || (!q.p("type").isEmpty() && !d.get("type").getAsString().equals(q.p("type")))) continue;
                        d.addProperty("file", q.base + d.get("file").getAsString());
                        d.addProperty("cover", q.base + d.get("cover").getAsString());
                        out.add(d);
                    }
                    return LocalServer.json("code", 0, "msg", "ok", "data", out);
                }
                case "delete":
                    if (found == null) return LocalServer.json("code", 1, "msg", "no draft " + q.p("ubid"));
                    s.state.drafts.remove(found);
                    for (String n : new String[]{"file.zip", "cover.jpg", ""}) new File(s.work, "files/drafts/" + q.p("ubid") + "/" + n).delete();
                    s.save();
                    return LocalServer.json("code", 0, "msg", "ok");
                case "create":
                case "update":
                    if (q.p("uuid").isEmpty() || q.file("file") == null) return LocalServer.json("code", 1, "msg", "uuid and file part are required", "data", null);
                    if (op.equals("update") && found == null) return LocalServer.json("code", 1, "msg", "no draft " + q.p("ubid"), "data", null);
                    JsonObject d = found != null && op.equals("update") ? found : new JsonObject();
                    String ubid = d.has("ubid") ? d.get("ubid").getAsString() : "d" + s.nextId(), dir = "drafts/" + ubid + "/";
                    store(dir, "file.zip", q.files.containsKey("file") ? q.files.get("file") : q.file(), "");
                    if (q.files.containsKey("cover")) store(dir, "cover.jpg", q.files.get("cover"), "");
                    String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
                    for (Object[] kv : new Object[][]{{"appkey", q.p("appkey")}, {"uuid", q.p("uuid")}, {"id", ubid.substring(1)}, {"ubid", ubid},
                            {"title", q.p("title")}, {"cover", "files/" + dir + "cover.jpg"}, {"file", "files/" + dir + "file.zip"},
                            {"duration", q.p("duration")}, {"type", q.p("type")}, {"updatetime", now}})
                        d.addProperty((String) kv[0], (String) kv[1]);
                    if (!d.has("createtime")) { d.addProperty("createtime", now); s.state.drafts.add(d); }
                    s.save();
                    return op.equals("create") ? LocalServer.json("code", 0, "msg", "ok", "data", LocalServer.obj("ubid", ubid))
                            : LocalServer.json("code", 0, "msg", "ok", "data", ubid);
            }
            return LocalServer.notFound("no endpoint " + q.path);
        }
    }

    /** Writes work/files/dir/name and returns its URL on base. */
    String store(String dir, String name, byte[] bytes, String base) throws IOException {
        File f = new File(s.work, "files/" + dir + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return base + "files/" + dir + (dir.endsWith("/") ? "" : "/") + name;
    }

    /** The bytes behind a URL of this server's /files/, or null for any other address. */
    byte[] localBytes(String url) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("https?://([^/]+)/files/(.+)").matcher(url);
        if (!m.matches() || !s.isLocal(m.group(1))) return null;
        LocalServer.Resp r = file(m.group(2));
        return r.status == 200 ? r.body : null;
    }

    LocalServer.Resp file(String rel) throws IOException {
        if (rel.contains("..")) return LocalServer.notFound(rel);
        File f = new File(s.work, "files/" + rel);
        if (!f.isFile()) f = new File(s.data, "files/" + rel);
        String[] seg = rel.split("/");
        // A missing cover is drawn on the fly as a 96x96 swatch coloured from the type and file
        // name, so every cover URL of that shape answers with a picture.
        if (!f.isFile() && seg.length == 3 && seg[0].equals("cover"))
            return new LocalServer.Resp("image/png", Imaging.encode(Imaging.swatch(seg[1] + seg[2], 96, 96), "png"));
        if (!f.isFile() && seg.length == 3 && seg[0].equals("item")) f = make(seg[1], seg[2]);
        if (f == null || !f.isFile()) return LocalServer.notFound("no file " + rel);
        return new LocalServer.Resp(mime(f.getName()), Files.readAllBytes(f.toPath()));
    }

    private static String mime(String n) {
        String e = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "zip": return "application/zip";
            case "ttf": return "font/ttf";
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** Makes one catalogue item's file in work/gen on first request. */
    private synchronized File make(String t, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        String id = name.substring(0, dot), ext = name.substring(dot + 1);
        JsonObject it = item(t, id);
        if (it == null || !(it.get("file").getAsString().endsWith("." + ext) || it.get("video").getAsString().endsWith("." + ext))) return null;
        File f = new File(s.work, "gen/" + t + "/" + name);
        if (f.isFile()) return f;
        f.getParentFile().mkdirs();
        String kind = type(t).get("kind").getAsString();
        // Generated media are placeholders: a two-second test pattern with a sine tone, a plain
        // sine for mp3, a LUT, a gradient swatch, a copied system font, or a zip holding only
        // config.json and icon.png. The pitch is 220 + 55 * |hash % 8|, from 220 to 605 Hz.
        int freq = 220 + Math.abs(id.hashCode() % 8) * 55;
        if (ext.equals("mp4"))
            ffmpeg(f, "-f", "lavfi", "-i", "testsrc2=size=320x240:rate=15:duration=2", "-f", "lavfi", "-i", "sine=frequency=" + freq + ":duration=2",
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        // If the first ffmpeg run writes nothing, for example when libx264 or aac is missing, a
        // silent mpeg4 clip is tried instead. When no ffmpeg program can be started, start()
        // throws an IOException.
        if (ext.equals("mp4") && !f.isFile())
            ffmpeg(f, "-f", "lavfi", "-i", "testsrc2=size=320x240:rate=15:duration=2", "-c:v", "mpeg4");
        else if (ext.equals("mp3")) ffmpeg(f, "-f", "lavfi", "-i", "sine=frequency=" + freq + ":duration=2", "-c:a", "libmp3lame", "-b:a", "64k");
        else if (kind.equals("lut")) Imaging.write(f, Imaging.lut(id), "png");
        else if (ext.equals("png")) Imaging.write(f, Imaging.swatch(t + id, 180, 320), "png");
        else if (ext.equals("ttf")) { File font = systemFont(); if (font == null) return null; Files.copy(font.toPath(), f.toPath()); }
        else if (ext.equals("zip")) {
            JsonObject cfg = type(t).has("config") ? type(t).getAsJsonObject("config").deepCopy() : new JsonObject();
            cfg.addProperty("id", id);
            cfg.addProperty("name", it.get("name").getAsString());
            cfg.addProperty("type", t);
            if (!cfg.has("ver")) cfg.addProperty("ver", "1");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bo)) {
                z.putNextEntry(new ZipEntry(id + "/config.json"));
                z.write(cfg.toString().getBytes(StandardCharsets.UTF_8));
                z.putNextEntry(new ZipEntry(id + "/icon.png"));
                z.write(Imaging.encode(Imaging.swatch(t + id, cfg.has("width") ? cfg.get("width").getAsInt() : 64, cfg.has("height") ? cfg.get("height").getAsInt() : 64), "png"));
            }
            Files.write(f.toPath(), bo.toByteArray());
        }
        // A null here, for example when no font is found or ffmpeg produced no file, becomes a 404
        // in file().
        return f.isFile() ? f : null;
    }

    private static void ffmpeg(File out, String... args) throws IOException {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(java.util.Arrays.asList(args));
        cmd.add(out.getPath());
        try {
            Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            LocalServer.readAll(pr.getInputStream());
            pr.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** -Dlocalserver.font, else the first .ttf under /usr/share/fonts or the JDK. */
    private static File systemFont() {
        String p = System.getProperty("localserver.font");
        if (p != null) return new File(p);
        for (String root : new String[]{"/usr/share/fonts", System.getProperty("java.home") + "/lib/fonts"}) {
            java.util.ArrayDeque<File> dq = new java.util.ArrayDeque<>(java.util.Collections.singleton(new File(root)));
            while (!dq.isEmpty()) {
                File d = dq.poll();
                File[] list = d.listFiles();
                if (list == null) continue;
                java.util.Arrays.sort(list);
                for (File c : list) {
                    if (c.isDirectory()) dq.add(c);
                    else if (c.getName().toLowerCase().endsWith(".ttf")) return c;
                }
            }
        }
        return null;
    }
}
