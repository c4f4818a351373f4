/* Stand-in for the xUtils HTTP library (com.lidroid.xutils): the reply handed to onSuccess (stubs/). */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
