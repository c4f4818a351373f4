/*
 * Two reporting calls: a device-details upload and a client log entry. Each builds its pairs as a
 * Param list for CommonUtil.getEncode and again as GET query parameters with the channel-id
 * header. Replies are read with org.json. A status of "0" leads to onSuccess(0, error text), any
 * other status or a JSON failure to onFailed(-1, error), and a transport failure to onFailed(-1,
 * msg). The first call targets v2.php, the second the API base path.
 */
package com.syviza.sanhaopad.api;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.bean.Param;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddApi {
    /**
     * Sends the client type and version, manufacturer, model, OS and SDK versions under act
     * device_user_mobile, method add, with user_type fixed at "2". All values go through as the
     * given strings.
     */
    public static void device_user_mobile_add(String user_session, String client_type, String client_ver
            , String device_manufacturer, String model_version, String os_version
            , String sdk_version, final ApiListener apiListener) {
        // Epoch seconds as an int string, computed once and reused in both lists, e.g.
        // 1,700,000,000,500 ms yields "1700000000".
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> params = new ArrayList<>();
        params.add(new Param("timestamp", timestamp));
        params.add(new Param("act", "device_user_mobile"));
        params.add(new Param("method", "add"));
        params.add(new Param("ver", "2"));
        params.add(new Param("user_type", "2"));
        params.add(new Param("client_type", client_type));
        params.add(new Param("client_ver", client_ver));
        params.add(new Param("device_manufacturer", device_manufacturer));
        params.add(new Param("model_version", model_version));
        params.add(new Param("os_version", os_version));
        params.add(new Param("sdk_version", sdk_version));
        params.add(new Param("user_session", user_session));
        //创建RequestParams对象，封装需要提交的参数
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("channel-id", "apad");
        requestParams.addQueryStringParameter("timestamp", timestamp);
        requestParams.addQueryStringParameter("act", "device_user_mobile");
        requestParams.addQueryStringParameter("method", "add");
        requestParams.addQueryStringParameter("ver", "2");
        requestParams.addQueryStringParameter("user_type", "2");
        requestParams.addQueryStringParameter("client_type", client_type);
        requestParams.addQueryStringParameter("client_ver", client_ver);
        requestParams.addQueryStringParameter("device_manufacturer", device_manufacturer);
        requestParams.addQueryStringParameter("model_version", model_version);
        requestParams.addQueryStringParameter("os_version", os_version);
        requestParams.addQueryStringParameter("sdk_version", sdk_version);
        requestParams.addQueryStringParameter("user_session", user_session);

        //加密
        String encode = CommonUtil.getEncode(params);
        requestParams.addQueryStringParameter("encode", encode);

        //创建HttpUtils实例，发送请求
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-platform.example/v2.php?", requestParams, new RequestCallBack<String>() {
            // These are fields of the callback instance rather than locals, so the catch block can
            // read whatever error was assigned before the exception.
            private String status;
            private String error;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("device_user_mobile" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString turns a numeric 0 into "0", so status matches whether the server
                    // sends a number or a string. A missing status or error key throws
                    // JSONException.
                    status = jsonObject.getString("status");
                    error = jsonObject.getString("error");
                    if (("0").equalsIgnoreCase(status)) {
                        // On success the code is 0 and the server's error text is passed as the
                        // message.
                        apiListener.onSuccess(0, error);
                    } else {
                        apiListener.onFailed(-1, error);
                    }
                } catch (JSONException e) {
                    // error is still null here if the exception came before its assignment, since
                    // each call creates a new callback.
                    apiListener.onFailed(-1, error);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Unlike the other API classes, this passes xUtils' own failure message instead of
                // a fixed text.
                apiListener.onFailed(-1, msg);
            }
        });

    }

    /**
     * Here ver comes from the caller rather than being fixed to "2". The pairs are repeated below
     * in the same way; extra is sent only when it is not empty.
     */
    public static void buka_client_client_log(String user_session, String oct_id, String op, String ver
            , String ip, String extra, final ApiListener apiListener) {
        // Seconds timestamp shared by both lists, as in device_user_mobile_add.
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> params = new ArrayList<>();
        params.add(new Param("timestamp", timestamp));
        params.add(new Param("act", "buka_client"));
        params.add(new Param("method", "client_log"));
        params.add(new Param("user_type", "2"));
        params.add(new Param("oct_id", oct_id));
        params.add(new Param("op", op));
        params.add(new Param("ver", ver));
        params.add(new Param("ip", ip));
        params.add(new Param("user_session", user_session));
        // TextUtils.isEmpty is true for both null and "", so either leaves extra out of both the
        // Param list and the query. That keeps encode computed over the pairs actually sent.
        if (!TextUtils.isEmpty(extra)) params.add(new Param("extra", extra));
        //创建RequestParams对象，封装需要提交的参数
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("channel-id", "apad");
        requestParams.addQueryStringParameter("timestamp", timestamp);
        requestParams.addQueryStringParameter("act", "buka_client");
        requestParams.addQueryStringParameter("method", "client_log");
        requestParams.addQueryStringParameter("user_type", "2");
        requestParams.addQueryStringParameter("oct_id", oct_id);
        requestParams.addQueryStringParameter("op", op);
        requestParams.addQueryStringParameter("ver", ver);
        requestParams.addQueryStringParameter("ip", ip);
        requestParams.addQueryStringParameter("user_session", user_session);
        if (!TextUtils.isEmpty(extra)) requestParams.addQueryStringParameter("extra", extra);

        //加密
        String encode = CommonUtil.getEncode(params);
        requestParams.addQueryStringParameter("encode", encode);

        //创建HttpUtils实例，发送请求
        HttpUtils httpUtils = new HttpUtils();
        // Sent to the base path without v2.php, unlike device_user_mobile_add.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-platform.example/", requestParams, new RequestCallBack<String>() {
            private String status;
            private String error;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("client_log" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Parsed the same way as in device_user_mobile_add: status "0" is success, and
                    // any other value or unreadable JSON is a failure with code -1.
                    status = jsonObject.getString("status");
                    error = jsonObject.getString("error");
                    if (("0").equalsIgnoreCase(status)) {
                        apiListener.onSuccess(0, error);
                    } else {
                        apiListener.onFailed(-1, error);
                    }
                } catch (JSONException e) {
                    apiListener.onFailed(-1, error);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // msg is xUtils' failure text. The HttpException parameter named error hides the
                // callback field of the same name inside this method.
                apiListener.onFailed(-1, msg);
            }
        });
    }
}
