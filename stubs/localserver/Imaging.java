/* Local replacement for the app's picture servers (part of localserver.LocalServer): cut-out (mask from the image's border colour), watermark removal and erase pen (marked areas filled from their surroundings), with java.awt.image/ImageIO. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

class Imaging {
    private final LocalServer s;

    Imaging(LocalServer s) { this.s = s; }

    LocalServer.Resp handle(LocalServer.Req q) throws IOException {
        switch (q.path) {
            case "picture/segment":
            case "picture/portrait": {
                BufferedImage img = input(q);
                if (img == null) return LocalServer.json("code", 10001, "message", "no image", "image_link", null, "segment_image_url", null);
                // Segment and portrait run the same border-colour cut-out, with no subject
                // detection. A subject that touches the edge and matches the background colour is
                // cut away too.
                String url = result(q, cutout(img));
                return LocalServer.json("code", Accounts.OK, "message", "ok", "image_link", url, "segment_image_url", url);
            }
            case "picture/rectangle": {
                BufferedImage img = input(q);
                if (img == null) return LocalServer.json("code", 10001, "message", "no image", "image_link", null);
                boolean[] mask = new boolean[img.getWidth() * img.getHeight()];
                JsonElement rects = q.json.get("rectangle");
                if (rects != null && rects.isJsonPrimitive()) rects = com.google.gson.JsonParser.parseString(rects.getAsString());
                if (rects != null && rects.isJsonArray()) for (JsonElement e : rects.getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    markRect(mask, img.getWidth(), img.getHeight(), r.get("left").getAsInt(), r.get("top").getAsInt(), r.get("width").getAsInt(), r.get("height").getAsInt());
                }
                // The rectangles may come as a JSON array or as a string holding one. markRect
                // clips each one to the image, and every marked pixel is then filled by neighbour
                // averaging.
                return LocalServer.json("code", Accounts.OK, "message", "ok", "image_link", result(q, inpaint(img, mask)));
            }
            case "erase/upload": {
                byte[] f = q.file("file");
                if (f == null || decode(f) == null) return LocalServer.json("code", 10001, "message", "no image file");
                // Uploads are re-encoded as PNG under files/uploads, and erase/task can read them
                // because they sit on this server's /files/.
                String url = s.catalog.store("uploads", s.nextId() + ".png", encode(decode(f), "png"), q.base);
                return LocalServer.json("code", Accounts.OK, "message", "ok", "url", url);
            }
            case "erase/task": return eraseTask(q);
        }
        return LocalServer.notFound("no endpoint " + q.path);
    }

    /** cmd "make": image URL + mask URL (white = erase) → task id; cmd "quest": task id → result URLs. */
    private LocalServer.Resp eraseTask(LocalServer.Req q) throws IOException {
        JsonObject param = q.json.has("param") && q.json.get("param").isJsonObject() ? q.json.getAsJsonObject("param") : new JsonObject();
        if (q.p("cmd").equals("quest")) {
            String id = param.has("taskId") ? param.get("taskId").getAsString() : q.p("taskId");
            String url = s.state.tasks.get(id);
            if (url == null) return LocalServer.json("code", 1, "message", "unknown task " + id);
            return LocalServer.json("code", 0, "message", "ok", "data", LocalServer.obj("id", id, "appkey", q.p("appkey"), "guid", id, "taskId", id,
                    "fileUrl", url, "coverUrl", url, "videoUrl", "", "callback", "", "pics", url));
        }
        JsonArray urls = null;
        for (java.util.Map.Entry<String, JsonElement> e : param.entrySet()) if (e.getValue().isJsonArray()) urls = e.getValue().getAsJsonArray();
        if (urls == null || urls.size() < 2) return LocalServer.json("code", 2, "message", "need image and mask URLs");
        // Only URLs that point at this server's /files/ are read. An outside address is never
        // fetched and gives code 3.
        BufferedImage img = decode(s.catalog.localBytes(urls.get(0).getAsString())), m = decode(s.catalog.localBytes(urls.get(1).getAsString()));
        if (img == null || m == null) return LocalServer.json("code", 3, "message", "image or mask is not a file uploaded here");
        int w = img.getWidth(), h = img.getHeight();
        boolean[] mask = new boolean[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = m.getRGB(x * m.getWidth() / w, y * m.getHeight() / h);
                // A mask pixel erases when its RGB sum exceeds 381, so grey 128 (sum 384) erases
                // and grey 127 (sum 381) does not. The mask is scaled to the image by nearest
                // sampling.
                mask[y * w + x] = ((c >> 16 & 255) + (c >> 8 & 255) + (c & 255)) > 3 * 127;
            }
        String id = s.nextId();
        synchronized (s) {
            // The erase finishes inside the make call itself, so a later quest finds the result at
            // once and never sees a pending task.
            s.state.tasks.put(id, result(q, inpaint(img, mask)));
            s.save();
        }
        return LocalServer.json("code", 0, "message", "ok", "data", LocalServer.obj("taskId", id));
    }

    private BufferedImage input(LocalServer.Req q) throws IOException {
        String b64 = q.p("image");
        if (!b64.isEmpty()) return decode(Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", "")));
        byte[] f = q.file("file", "image");
        return f == null ? null : decode(f);
    }

    private String result(LocalServer.Req q, BufferedImage img) throws IOException {
        return s.catalog.store("results", s.nextId() + ".png", encode(img, "png"), q.base);
    }

    static BufferedImage decode(byte[] b) throws IOException { return b == null ? null : ImageIO.read(new ByteArrayInputStream(b)); }

    static byte[] encode(BufferedImage img, String fmt) throws IOException {
        if (fmt.equals("jpg") && img.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(img, 0, 0, null);
            img = rgb;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, fmt, bo);
        return bo.toByteArray();
    }

    static void write(File f, BufferedImage img, String fmt) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), encode(img, fmt));
    }

    private static void markRect(boolean[] mask, int w, int h, int l, int t, int rw, int rh) {
        for (int y = Math.max(0, t); y < Math.min(h, t + rh); y++)
            for (int x = Math.max(0, l); x < Math.min(w, l + rw); x++) mask[y * w + x] = true;
    }

    private static int dist(int a, int r, int g, int b) {
        return Math.abs((a >> 16 & 255) - r) + Math.abs((a >> 8 & 255) - g) + Math.abs((a & 255) - b);
    }

    /** Pixels connected to the border whose colour is near the border's mean colour become transparent. */
    static BufferedImage cutout(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight(), n = 0;
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        long r = 0, g = 0, b = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) { r += px[i] >> 16 & 255; g += px[i] >> 8 & 255; b += px[i] & 255; n++; }
        }
        int mr = (int) (r / n), mg = (int) (g / n), mb = (int) (b / n);
        long spread = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) spread += dist(px[i], mr, mg, mb);
        }
        int thr = (int) Math.min(160, Math.max(48, 3 * spread / n));
        boolean[] bg = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if ((x == 0 || y == 0 || x == w - 1 || y == h - 1) && dist(px[i], mr, mg, mb) < thr) { bg[i] = true; queue[tail++] = i; }
        }
        while (head < tail) {
            int i = queue[head++], x = i % w, y = i / w;
            int[] nb = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : nb) if (j >= 0 && !bg[j] && dist(px[j], mr, mg, mb) < thr) { bg[j] = true; queue[tail++] = j; }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w, a = 255;
            if (bg[i]) a = 0;
            else if ((x > 0 && bg[i - 1]) || (x < w - 1 && bg[i + 1]) || (y > 0 && bg[i - w]) || (y < h - 1 && bg[i + w])) a = 128;
            out.setRGB(x, y, (a << 24) | (px[i] & 0xFFFFFF));
        }
        return out;
    }

    /** Fills the masked pixels layer by layer from the outside in, each from the mean of its already-known neighbours. */
    static BufferedImage inpaint(BufferedImage src, boolean[] mask) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        boolean[] known = new boolean[w * h], queued = new boolean[w * h];
        int[] layer = new int[w * h];
        int len = 0;
        for (int i = 0; i < w * h; i++) known[i] = !mask[i];
        for (int i = 0; i < w * h; i++) if (mask[i] && hasKnownNb(known, i, w, h)) { layer[len++] = i; queued[i] = true; }
        int[] vals = new int[w * h], next = new int[w * h];
        while (len > 0) {
            for (int k = 0; k < len; k++) {
                int i = layer[k], x = i % w, y = i / w, r = 0, g = 0, b = 0, c = 0;
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h || !known[yy * w + xx]) continue;
                        int p = px[yy * w + xx];
                        r += p >> 16 & 255; g += p >> 8 & 255; b += p & 255; c++;
                    }
                vals[k] = 0xFF000000 | (r / c) << 16 | (g / c) << 8 | (b / c);
            }
            int nlen = 0;
            for (int k = 0; k < len; k++) { px[layer[k]] = vals[k]; known[layer[k]] = true; }
            for (int k = 0; k < len; k++) {
                int i = layer[k], x = i % w, y = i / w;
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy, j = yy * w + xx;
                        if (xx >= 0 && yy >= 0 && xx < w && yy < h && !known[j] && !queued[j]) { queued[j] = true; next[nlen++] = j; }
                    }
            }
            int[] t = layer;
            layer = next;
            next = t;
            len = nlen;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    private static boolean hasKnownNb(boolean[] known, int i, int w, int h) {
        int x = i % w, y = i / w;
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++) {
                int xx = x + dx, yy = y + dy;
                if (xx >= 0 && yy >= 0 && xx < w && yy < h && known[yy * w + xx]) return true;
            }
        return false;
    }

    /** A small gradient picture whose colour comes from the name, for covers, icons and backgrounds. */
    static BufferedImage swatch(String name, int w, int h) {
        float hue = (name.hashCode() & 0xFFFF) / 65535f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) img.setRGB(x, y, java.awt.Color.HSBtoRGB(hue, 0.6f, 0.5f + 0.5f * (x + y) / (w + h)));
        return img;
    }

    /** A 512x512 colour lookup table (8x8 tiles of 64x64): identity, warm or mono by name. */
    static BufferedImage lut(String name) {
        int v = name.endsWith("warm") ? 1 : name.endsWith("mono") ? 2 : 0;
        BufferedImage img = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 512; y++)
            for (int x = 0; x < 512; x++) {
                int r = (x % 64) * 255 / 63, g = (y % 64) * 255 / 63, b = ((y / 64) * 8 + x / 64) * 255 / 63;
                if (v == 1) { r = Math.min(255, r + 24); b = Math.max(0, b - 24); }
                if (v == 2) r = g = b = (r * 30 + g * 59 + b * 11) / 100;
                img.setRGB(x, y, r << 16 | g << 8 | b);
            }
        return img;
    }
}
