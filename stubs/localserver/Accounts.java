/* Local replacement for the app's account server (part of localserver.LocalServer): device registration, user records, profile edits, server clock, free-trial counts and receipt uploads; VIP is never granted. */
package localserver;

import com.google.gson.JsonObject;

import java.util.UUID;

class Accounts {
    static final int OK = 10000;
    private final LocalServer s;

    Accounts(LocalServer s) { this.s = s; }

    static class User {
        int uid;
        String username, usertoken, deviceid, nickname = "", head_portrait = "", lastloginip = "127.0.0.1";
        long createtime, lastlogintime;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    LocalServer.Resp handle(LocalServer.Req q) throws java.io.IOException {
        synchronized (s) {
            switch (q.path) {
                case "user/utctime": return LocalServer.json("code", OK, "message", "ok", "utctime", now());
                case "user/virtualregister": return userResp(byDevice(device(q), true));
                case "user/googlelogin":
                    // Every Google sign-in is refused with code 10099 and a null userinfo, and no
                    // token is read, so the only accounts here are guests made by virtualregister
                    // or by find().
                    return LocalServer.json("code", 10099, "message", "Google sign-in cannot be verified by the local server", "userinfo", null);
                case "pay/googleinner": return receipt(q);
                case "trial/use": return trial(q);
            }
            User u = find(q);
            if (u == null) return LocalServer.json("code", 10060, "message", "unknown account or token", "userinfo", null);
            switch (q.path) {
                case "user/userinfo": return userResp(u);
                case "user/signout":
                    u.usertoken = token();
                    s.save();
                    return userResp(u);
                case "user/updatenickname":
                    u.nickname = q.p("nickname");
                    s.save();
                    return userResp(u);
                case "user/basicinfo": return LocalServer.json("code", OK, "message", "ok", "data", basic(u));
                case "user/updatebasicinfo":
                    basic(u).addProperty(q.p("key"), q.p("value"));
                    s.save();
                    return LocalServer.json("code", OK, "message", "ok", "data", basic(u));
                case "user/uploadavatar":
                    java.awt.image.BufferedImage img = Imaging.decode(q.file("file", "avatar", "image"));
                    if (img == null) return LocalServer.json("code", 10001, "message", "no image part");
                    String url = s.catalog.store("avatars", u.uid + "-" + s.nextId() + ".png", Imaging.encode(img, "png"), q.base);
                    u.head_portrait = url;
                    s.save();
                    return LocalServer.json("code", OK, "message", "ok", "url", url, "data", LocalServer.obj("url", url));
            }
            return LocalServer.notFound("no endpoint " + q.path);
        }
    }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String device(LocalServer.Req q) {
        String d = q.p("deviceid");
        return d.isEmpty() ? "unknown-device" : d;
    }

    private User byDevice(String dev, boolean create) {
        for (User u : s.state.users.values()) if (u.deviceid.equals(dev)) return u;
        if (!create) return null;
        User u = new User();
        u.uid = Integer.parseInt(s.nextId());
        u.username = "guest" + u.uid;
        u.usertoken = token();
        u.deviceid = dev;
        u.nickname = u.username;
        u.createtime = u.lastlogintime = now();
        s.state.users.put(u.username, u);
        s.save();
        return u;
    }

    /** The account named in the request (token must match when given), else the one of its device. */
    private User find(LocalServer.Req q) {
        User u = s.state.users.get(q.p("account"));
        if (u != null) return q.p("usertoken").isEmpty() || q.p("usertoken").equals(u.usertoken) ? u : null;
        return q.p("account").isEmpty() ? byDevice(device(q), true) : null;
    }

    private JsonObject basic(User u) {
        JsonObject b = s.state.basicInfo.get(u.username);
        if (b == null) s.state.basicInfo.put(u.username, b = LocalServer.obj("gender", 0, "birthday", ""));
        return b;
    }

    private LocalServer.Resp userResp(User u) {
        u.lastlogintime = now();
        return LocalServer.json("code", OK, "message", "ok", "userinfo", info(u));
    }

    private JsonObject info(User u) {
        // The VIP fields and accounttype are fixed at 0, and bindmobile and bindemail are empty,
        // for every account, whatever receipts have been stored.
        return LocalServer.obj("uid", u.uid, "username", u.username, "usertoken", u.usertoken, "accounttype", 0,
                "nickname", u.nickname, "head_portrait", u.head_portrait, "bindmobile", "", "bindemail", "",
                "createtime", u.createtime, "lastloginip", u.lastloginip, "lastlogintime", u.lastlogintime, "nowtime", now(),
                "isvip", 0, "isforevervip", 0, "vipexpiretime", 0);
    }

    /** Stores the receipt as sent; it is never verified, so nothing is granted. */
    private LocalServer.Resp receipt(LocalServer.Req q) {
        JsonObject r = q.json.size() > 0 ? q.json.deepCopy() : LocalServer.GSON.toJsonTree(q.params).getAsJsonObject();
        String orderno = "LS" + s.nextId();
        r.addProperty("orderno", orderno);
        r.addProperty("received", now());
        s.state.receipts.add(r);
        s.save();
        User u = s.state.users.get(q.p("account"));
        // Code 20001 comes back for every receipt whatever it holds. The account's info is
        // included unchanged when the account name is known, and null otherwise.
        return LocalServer.json("code", 20001, "message", "receipt stored; purchases are not verified here, nothing granted",
                "orderno", orderno, "userinfo", u == null ? null : info(u));
    }

    /** Counts free uses per device and function; the limit is -Dlocalserver.freeTrials (default 1). */
    private LocalServer.Resp trial(LocalServer.Req q) {
        User u = s.state.users.get(q.p("account"));
        String key = (u != null ? u.deviceid : device(q)) + "|" + q.p("try_type");
        int used = s.state.trials.containsKey(key) ? s.state.trials.get(key) : 0;
        // The cap is read from the system property on each call, so changing the property takes
        // effect without a restart.
        int limit = Integer.getInteger("localserver.freeTrials", 1);
        if (used >= limit) return LocalServer.json("code", 10003, "message", "no free trial left for " + q.p("try_type"));
        s.state.trials.put(key, used + 1);
        s.save();
        return LocalServer.json("code", OK, "message", "free trial granted (" + (limit - used - 1) + " left)");
    }
}
