/*
 * Mutable record of one HTTP request's outcome. It holds the status code, the reply text, the
 * request body text, the method name and the URL. HttpUtils creates it and passes it whole to the
 * failure listener.
 */
package tv.buka.sdk.utils;

class ResponseBean {
    /**
     * On failure this is the HTTP status, or -1 when an exception occurred; success beans always
     * store 0.
     */
    private int http_code;
    /**
     * Holds the response body on success, or the status text or exception message on failure.
     */
    private String reply_args;
    private String request_args;
    private String request_type;
	private String request_url;
    
    public ResponseBean(int http_code, String request_args, String reply_args, String requestType, String requestUrl) {
        this.http_code = http_code;
        this.reply_args = reply_args;
        this.request_args = request_args;
        this.request_type = requestType;
		this.request_url = requestUrl;
    }

    public int getHttp_code() {
        return http_code;
    }

    public void setHttp_code(int http_code) {
        this.http_code = http_code;
    }

    public String getReply_args() {
        return reply_args;
    }

    public void setReply_args(String reply_args) {
        this.reply_args = reply_args;
    }
    
    public String getRequest_args() {
        return request_args;
    }

    public void setRequest_args(String request_args) {
        this.request_args = request_args;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }
    
    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

}
