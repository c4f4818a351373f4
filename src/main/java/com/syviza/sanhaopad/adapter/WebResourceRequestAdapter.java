/*
 * Bridges the X5 WebView's request type to the platform WebResourceRequest interface with an
 * anonymous class that captures the X5 request, so code written against android.webkit can inspect
 * X5 traffic unchanged.
 */
package com.syviza.sanhaopad.adapter;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * Presents an X5 resource request as an android.webkit one, for the cache interceptor. Every
 * getter reads through to the X5 request.
 */
public class WebResourceRequestAdapter {

    /**
     * The parameter is final because the anonymous class captures it; a null x5Request is not
     * checked here and only fails when a getter is first called.
     */
    public static WebResourceRequest adapter(final com.tencent.smtt.export.external.interfaces.WebResourceRequest x5Request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return x5Request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return x5Request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return x5Request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return x5Request.hasGesture();
            }

            @Override
            public String getMethod() {
                return x5Request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return x5Request.getRequestHeaders();
            }
        };
    }
}
