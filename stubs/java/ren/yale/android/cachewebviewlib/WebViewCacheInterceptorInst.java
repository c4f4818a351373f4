/*
 * Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib), which no registry
 * serves: a small in-memory cache. loadUrl fetches a page off the main thread and keeps its bytes
 * and content type; interceptRequest answers a kept URL from them, and anything else with null so
 * the WebView loads it itself (stubs/).
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /** URL -> its content type ("text/html; charset=utf-8") and bytes. */
    private final Map<String, Object[]> cache = new ConcurrentHashMap<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void loadUrl(final String url, final String userAgent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        cache.put(url, new Object[]{connection.getContentType(), in.readAllBytes()});
                    }
                } catch (IOException e) {
                    // Not kept: the WebView loads it itself.
                }
            }
        }).start();
    }

    public WebResourceResponse interceptRequest(String url) {
        Object[] kept = cache.get(url);
        if (kept == null) {
            return null;
        }
        String type = kept[0] == null ? "application/octet-stream" : (String) kept[0];
        String[] parts = type.split(";\\s*charset=", 2);
        return new WebResourceResponse(parts[0].trim(), parts.length > 1 ? parts[1].trim() : null,
                new ByteArrayInputStream((byte[]) kept[1]));
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptRequest(request.getUrl().toString());
    }
}
