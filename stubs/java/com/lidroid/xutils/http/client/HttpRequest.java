/* Stand-in for the xUtils HTTP library (com.lidroid.xutils): the request-method enum only (stubs/). */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
