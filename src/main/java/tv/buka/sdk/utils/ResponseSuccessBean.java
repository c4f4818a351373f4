/*
 * Subtype that marks an HTTP 200 result; callers test instanceof, since the code stored is 0.
 */
package tv.buka.sdk.utils;

class ResponseSuccessBean extends ResponseBean {
    public ResponseSuccessBean(String request_args, String reply_args, String request_type, String requestUrl) {
        super(0, request_args, reply_args, request_type, requestUrl);
    }
}
