/*
 * Converts a platform WebResourceResponse into the X5 equivalent by copying its fields into a new
 * X5 object, choosing between the short and the full constructor by status code.
 */
package com.syviza.sanhaopad.adapter;

import android.webkit.WebResourceResponse;

/**
 * Turns the cache interceptor's android.webkit response into the X5 one a WebViewClient returns.
 * null (nothing cached) stays null, so the WebView loads the resource itself.
 */
public class WebResourceResponseAdapter {

    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse adapter(WebResourceResponse response) {
        // Example: a response with code 200 takes the full form with its reason phrase and
        // headers, while one built from only a mime type, encoding and stream reports 0 and takes
        // the short form.
        if (response == null) {
            return null;
        }
        // A response made without a status (code 0) keeps the short form, since a status needs a
        // code of 100 or more and a reason phrase.
        if (response.getStatusCode() < 100) {
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                    response.getMimeType(), response.getEncoding(), response.getData());
        }
        return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
