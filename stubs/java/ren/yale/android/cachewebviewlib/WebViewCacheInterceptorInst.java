/*
 * Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib): a pass-through with no
 * cache; every interception returns null so the WebView loads the resource itself (stubs/).
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /** Preloading is a cache feature; without a cache there is nothing to do. */
    public void loadUrl(String url, String userAgent) {
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }
}
