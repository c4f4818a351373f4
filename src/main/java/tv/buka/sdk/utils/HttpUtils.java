/*
 * Sends HTTP GET and POST requests through Apache Commons HttpClient. Callers either block on
 * getUrl or start a NetWorkAsyncTask that later reports to a NetWorkListener. The public start
 * methods all go through getAsyncTask. Its doInBackground step calls get or post and stores the
 * resulting ResponseBean in a map under kResult, and its onPostExecute step reads the bean back to
 * pick the success or failure callback. Every request builds its own HttpClient with 5000 ms
 * connect and read timeouts and releases its connection in a finally block. Only HTTP 200 yields a
 * ResponseSuccessBean; other statuses and exceptions yield a plain ResponseBean.
 */
package tv.buka.sdk.utils;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.listener.NetWorkListener;

/**
 * http请求工具类
 *
 */
public class HttpUtils {
    
    /**
     * Map key that carries the ResponseBean from doInBackground to onPostExecute.
     */
    private final static String kResult = "kResult";
    
    private final static String CHARSET = "UTF-8";
    private final static String GET = "GET";
    private final static String POST = "POST";
    /**
     * Both values are in milliseconds and are applied to every client that get and post create.
     */
    private final static int ConnectionTimeout = 5000;
    private final static int SoTimeout = 5000;
    public static AsyncTask<String, Integer, HashMap<String, Object>> request;
    
    public static String getUrl(String url, String charset) {
        
        // Blocks the calling thread until the GET completes or a timeout fires. It returns the
        // decoded body only on HTTP 200 and null for any other status or exception.
        ResponseBean r = get(url, charset);
        if (r instanceof ResponseSuccessBean) {
            return r.getReply_args();
        }
        
        return null;
    }
    
    /**
     * 同步post请求
     * 
     * @param url
     * @param body
     * @return 服务器返回结果
     */
    private static ResponseBean post(String url, byte[] body, String charset) {
        // A new client per call means nothing, cookies included, is shared between requests.
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(ConnectionTimeout);
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(SoTimeout);
        
        PostMethod method = new PostMethod(url);
        if (body != null) {
            method.setRequestBody(new ByteArrayInputStream(body));
        }
        // Declares the charset that HttpClient uses for the request content; the body bytes
        // themselves are sent unchanged.
        method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, charset);

        // The body is decoded back to text only so it can be recorded in the result bean. It stays
        // empty when there is no body or the charset is unsupported.
        String requestParas = "";
        
        if (body != null) {
            try {
                requestParas = new String(body, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        try {
            // Only status 200 counts as success, so other 2xx codes such as 204 still take the
            // failure branch with their code and status text.
            if (httpClient.executeMethod(method) == HttpStatus.SC_OK) {

                // The body is read fully into a String before the finally block releases the
                // connection.
                return new ResponseSuccessBean(requestParas, new String(method.getResponseBody(), charset), POST, url);
            }
            else {
                return new ResponseBean(method.getStatusCode(), requestParas, method.getStatusText(), POST, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception such as a timeout or unreachable host becomes http_code -1, with the
            // exception message as the reply text.
            return new ResponseBean(-1, requestParas, e.getMessage(), POST, url);
        }
        finally {
            method.releaseConnection();
        }

    }
    
    /**
     * 同步Get请求
     * 
     * @param url
     * @return 服务器返回结果
     */
    private static ResponseBean get(String url, String charset) {
        // A GET has no body, so the recorded request arguments are always empty.
        String requestParas = "";
        
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(ConnectionTimeout);
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(SoTimeout);
        GetMethod method = new GetMethod(url);
        method.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
        
        try {
            if (httpClient.executeMethod(method) == HttpStatus.SC_OK) {
                return new ResponseSuccessBean(requestParas, new String(method.getResponseBody(), charset), GET, url);
            }
            else {
                return new ResponseBean(method.getStatusCode(), requestParas, method.getStatusText(), GET, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseBean(-1, requestParas, e.getMessage(), GET, url);
        }
        finally {
            method.releaseConnection();
        }
    }

    /**
     * 启动Post异步请求
     *
     * @param url   请求地址
     * @param tlv   请求参数
     * @param tag   返回tag标志
     * @param onNetWorkListener 回掉事件
     */
    public static void startPostAsyncRequest(String url, String tlv, int tag, NetWorkListener onNetWorkListener) {
        // The target URL is written through BukaSDK.errorLog before the request starts.
        BukaSDK.errorLog(url);
        if (tlv != null) {
            try {
                JSONObject jb = new JSONObject(tlv);
                Iterator<String> iterator = jb.keys();
                String orderData = "";
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (jb.getString(key) == null) {
                        continue;
                    }
                    if (orderData.length() > 0) {
                        orderData = orderData + "&";
                    }
                    else {
                        orderData = orderData + "?";
                    }
                    orderData = orderData + key;
                    orderData = orderData + "=";
                    orderData = orderData + jb.getString(key);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // getBytes() without arguments encodes tlv with the platform default charset, while the
        // request declares UTF-8. A null tlv sends a POST with no body.
        NetWorkAsyncTask task = getAsyncTask(url, tlv != null ? tlv.getBytes() : null, tag, CHARSET, onNetWorkListener, null, POST);
        
        // execute returns at once; the listener is called later from the task's onPostExecute
        // step.
        task.execute();
    }

    /**
     * 启动Post异步请求
     *
     * @param url   请求地址
     * @param tag   返回tag标志
     * @param onNetWorkListener 回掉事件
     */
    public static void startPostAsyncRequest(String url, int tag, NetWorkListener onNetWorkListener) {
        
        // POST with no body at all.
        NetWorkAsyncTask task = getAsyncTask(url, null, tag, CHARSET, onNetWorkListener, null, POST);

        task.execute();
    }

    /**
     * 启动Get异步请求
     *
     * @param url   请求地址
     * @param tag   返回tag标志
     * @param onNetWorkListener 回掉事件
     */
    public static void startGetAsyncRequest(String url, int tag, NetWorkListener onNetWorkListener) {

        // The URL must already contain any query string, because no parameters are appended.
        NetWorkAsyncTask task = getAsyncTask(url, null, tag, CHARSET, onNetWorkListener, null, GET);

        task.execute();
    }
    
    /**
     * The anonymous steps object captures all arguments, so each task is tied to one request and
     * one listener.
     */
    private static NetWorkAsyncTask getAsyncTask(final String url, final byte[] tlv, final int tag, final String charset,final NetWorkListener onNetWorkListener, final List<Cookie> sessionCookies, final String method) {
        
        return new NetWorkAsyncTask(new NetWorkAsyncTask.AsyncTaskSteps() {
            
            @Override
            public void onProgressUpdate(Integer... progress) {
                
            }
            
            @Override
            public void onPreExecute() {
                
            }
            
            @Override
            public void onPostExecute(HashMap<String, Object> object) {
                
                // With no listener the response is dropped once it is fetched.
                if (onNetWorkListener != null) {
                    // The callers here only pass GET or POST, so doInBackground always stores a
                    // bean under kResult.
                    ResponseBean obj = (ResponseBean)object.get(kResult);
                    if (obj instanceof ResponseSuccessBean) {
                        // On success the listener gets the raw response body and the caller's tag.
                        onNetWorkListener.requestDidSuccess(obj.getReply_args(), tag);
                    }else {
                        
                        // On failure the whole bean, including its code, reply text, request body,
                        // method and URL, is passed through JsonUtils.toJson.
                        onNetWorkListener.requestDidFailed(JsonUtils.toJson(obj), tag);
                    }
                }
                
            }
            
            @Override
            public HashMap<String, Object> doInBackground(String... params) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                
                // Both checks run, but with the GET and POST constants exactly one of them
                // matches.
                if (method.equals(GET)) {
                    hashMap.put(kResult, get(url, charset));
                }
                
                if (method.equals(POST)) {
                    hashMap.put(kResult, post(url, tlv, charset));
                }
                
                return hashMap;
            }

            @Override
            public void onCancelled() {
            
            }
        });
        
    }

}
