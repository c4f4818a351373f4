/* Stand-in for the xUtils HTTP library (com.lidroid.xutils): headers and query-string parameters of a request (stubs/). */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> queryStringParams = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    /**
     * Appends the query parameters, each URL-encoded as UTF-8, to the url. The url may already
     * end with "?" or carry a query of its own ("...?act=x"). A null value gives the bare name.
     */
    public String appendQueryString(String url) {
        if (queryStringParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        int q = url.indexOf('?');
        if (q < 0) {
            sb.append('?');
        } else if (q != url.length() - 1 && !url.endsWith("&")) {
            sb.append('&');
        }
        boolean first = true;
        for (String[] p : queryStringParams) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(p[0]));
            if (p[1] != null) {
                sb.append('=').append(encode(p[1]));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
