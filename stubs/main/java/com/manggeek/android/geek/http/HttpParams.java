// Stand-in for the geek framework's HttpParams: the ordered request parameters GeekHttp sends
// (query string for GET, form body for POST). Null values are left out.
package com.manggeek.android.geek.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /** key=value&... in put order, UTF-8 URL-encoded. */
    String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
