/*
 * Asks the v2 API for the server list with act buka_server and method lists. The fixed pairs are
 * passed through CommonUtil.getEncode, and the HTTP status code and raw body go to the listener
 * unparsed.
 */
package com.syviza.sanhaopad.api;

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

public class BukaAPI {
    public static void requestBukaServer(final ApiListener apiListener) {
        // Whole seconds since the epoch cast to int, e.g. 1,700,000,000,123 ms gives "1700000000".
        // The same string goes into both the Param list and the query, so encode is computed over
        // the value actually sent.
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        LogUtils.i("timestamp:::::" + timestamp);
        // This list repeats the query pairs added below, minus encode. encode is computed only
        // from this list, so a pair added to the query alone would not be part of it.
        List<Param> params = new ArrayList<>();
        params.add(new Param("act", "buka_server"));
        params.add(new Param("method", "lists"));
        params.add(new Param("timestamp", timestamp));
        params.add(new Param("user_type", "2"));
        params.add(new Param("ver", "2"));
        //创建RequestParams对象，封装需要提交的参数
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("channel-id", "apad");
        requestParams.addQueryStringParameter("timestamp", timestamp);
        requestParams.addQueryStringParameter("act", "buka_server");
        requestParams.addQueryStringParameter("method", "lists");
        requestParams.addQueryStringParameter("user_type", "2");
        requestParams.addQueryStringParameter("ver", "2");

        //加密
        String encode = CommonUtil.getEncode(params);
        requestParams.addQueryStringParameter("encode", encode);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-platform.example/v2.php?", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("buka_log_ver" + responseInfo.result);
                // Success hands on responseInfo.statusCode rather than 0 and leaves any status
                // check in the body to the caller.
                apiListener.onSuccess(responseInfo.statusCode, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                apiListener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });
    }
}
