/*
 * Sends a batch of event text to the logging endpoint as one GET query parameter and hands the raw
 * reply to the caller's ApiListener without parsing it.
 */
package com.syviza.sanhaopad.api;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.listener.ApiListener;

public class BigDataApi {
    public static final String BIG_DATA_URL = "https://log.edu-platform.example/?";

    /**
     * 报告
     */
    public static void report(String subStrs, final ApiListener apiListener) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("events", subStrs);
        HttpUtils httpUtils = new HttpUtils();
        // Success reports code 0 and the raw body, whatever it contains. Any transport failure
        // reports -1 with a fixed network-error message, dropping the exception and msg.
        httpUtils.send(HttpRequest.HttpMethod.GET, BIG_DATA_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("getRequestUrl()=", getRequestUrl());
                Log.e("on_submit", responseInfo.result);
                apiListener.onSuccess(0, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                apiListener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }
}
