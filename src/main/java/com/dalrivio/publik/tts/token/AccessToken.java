/*
 * Gets a speech-service token: apply signs a fixed CreateToken request with HMAC-SHA1 under the
 * secret, sends it as a GET and stores the reply's Token.Id, which getToken returns (null before a
 * successful apply). apply does blocking network I/O.
 */
package com.dalrivio.publik.tts.token;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Speech service token: a signed CreateToken request (HMAC-SHA1 of the sorted query) to the NLS meta endpoint. */
public class AccessToken {
    private static final String HOST = "https://nls-meta.cn-shanghai.aliyuncs.com/";
    private final String accessKeyId, accessKeySecret;
    private String token;

    public AccessToken(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void apply() throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A TreeMap keeps the keys sorted, so the signed text and the sent query list the
        // parameters in one fixed order.
        Map<String, String> q = new TreeMap<>();
        q.put("AccessKeyId", accessKeyId);
        q.put("Action", "CreateToken");
        q.put("Format", "JSON");
        q.put("RegionId", "cn-shanghai");
        q.put("SignatureMethod", "HMAC-SHA1");
        // A fresh random nonce and the current UTC time make each request's signature different.
        q.put("SignatureNonce", UUID.randomUUID().toString());
        q.put("SignatureVersion", "1.0");
        q.put("Timestamp", f.format(new Date()));
        q.put("Version", "2019-02-28");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet())
            query.append(query.length() > 0 ? "&" : "").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        // The joined query is encoded again here, so its '&' and '=' become %26 and %3D inside the
        // signed text.
        String toSign = "GET&" + enc("/") + "&" + enc(query.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The signing key is the secret followed by '&'.
            mac.init(new SecretKeySpec((accessKeySecret + "&").getBytes("UTF-8"), "HmacSHA1"));
            String sign = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
            HttpURLConnection c = (HttpURLConnection) new URL(HOST + "?Signature=" + enc(sign) + "&" + query).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            // Any status but 200 ends the call with an IOException before the body is read.
            if (c.getResponseCode() != 200) throw new IOException("token request refused: " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                JSONObject t = new JSONObject(out.toString("UTF-8")).getJSONObject("Token");
                token = t.getString("Id");
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public String getToken() { return token; }

    /**
     * URLEncoder does form encoding; the replacements turn it into percent-encoding: space as %20,
     * '*' as %2A and '~' left plain.
     */
    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
