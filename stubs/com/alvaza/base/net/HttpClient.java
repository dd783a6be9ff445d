/* Stand-in for the outside AlvaZa SDK class HttpClient: only the members this app calls; keeps the extra request headers that the SDK's downloads send. */
package com.alvaza.base.net;

import com.alvaza.base.http.NameValuePair;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class HttpClient {
    private static final List<NameValuePair> HEADERS = new ArrayList<>();

    public static synchronized void setHeaderList(List<NameValuePair> headers) {
        HEADERS.clear();
        if (headers != null) HEADERS.addAll(headers);
    }

    public static synchronized void applyHeaders(URLConnection conn) {
        for (NameValuePair p : HEADERS) conn.setRequestProperty(p.getName(), p.getValue());
    }
}
