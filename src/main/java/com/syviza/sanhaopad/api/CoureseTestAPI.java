/*
 * Two calls to the v2 room API, each building the same pairs twice: once as Param objects for
 * CommonUtil.getEncode and once as query parameters. Each then sends a GET with the channel-id
 * header. The reply is parsed with GsonUtils into a bean whose status decides the outcome. Status
 * 0 passes the bean and raw text to onSuccess, and anything else passes status and error to
 * onFailed. A transport failure passes -1 with a fixed network-error message.
 */
package com.syviza.sanhaopad.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.bean.CourseTestBean;
import com.syviza.sanhaopad.bean.Param;
import com.syviza.sanhaopad.bean.ResultModel;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CoureseTestAPI {
    /**
     * Lists rooms for method support; limit, count and user_type come from the caller as strings
     * and are sent as given.
     */
    public static void room_support(String user_session, String user_type, String limit, String count, final ApiListener apiListener) {
        // Whole seconds since the epoch, e.g. 1,700,000,000,999 ms gives "1700000000". It is
        // computed once, so the Param list and the query carry the same value.
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> params = new ArrayList<>();
        params.add(new Param("timestamp", timestamp));
        params.add(new Param("act", "room"));
        params.add(new Param("method", "support"));
        params.add(new Param("ver", "2"));
        params.add(new Param("limit", limit));
        params.add(new Param("count", count));
        params.add(new Param("user_type", user_type));
        params.add(new Param("user_session", user_session));

        //创建RequestParams对象，封装需要提交的参数
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("channel-id", "apad");
        requestParams.addQueryStringParameter("timestamp", timestamp);
        requestParams.addQueryStringParameter("act", "room");
        requestParams.addQueryStringParameter("method", "support");
        requestParams.addQueryStringParameter("ver", "2");
        requestParams.addQueryStringParameter("limit", limit);
        requestParams.addQueryStringParameter("count", count);
        requestParams.addQueryStringParameter("user_type", user_type);
        requestParams.addQueryStringParameter("user_session", user_session);

        //加密
        String encode = CommonUtil.getEncode(params);
        // encode is appended last and is not itself in the Param list it is computed from.
        requestParams.addQueryStringParameter("encode", encode);

        //创建HttpUtils实例，发送请求
        HttpUtils httpUtils = new HttpUtils();
        // HttpUtils.send runs the request asynchronously, so this method returns before either
        // callback runs and results arrive only through apiListener.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-platform.example/v2.php?", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("room_support" + responseInfo.result);
                // The body is mapped to CourseTestBean before its status is read; the raw text is
                // also passed on to onSuccess.
                CourseTestBean courseTestBean = GsonUtils.jsonToBean(responseInfo.result, CourseTestBean.class);
                if (0 == courseTestBean.status) {
                    apiListener.onSuccess(courseTestBean, responseInfo.result);
                } else {
                    apiListener.onFailed(courseTestBean.status, courseTestBean.error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                apiListener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }

    /**
     * Joins a test room by room_no with act room and method test_join; unlike room_support,
     * user_type is fixed at "2".
     */
    public static void room_test_join(String user_session, String room_no, final ApiListener apiListener) {

        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> params = new ArrayList<>();
        params.add(new Param("timestamp", timestamp));
        params.add(new Param("act", "room"));
        params.add(new Param("method", "test_join"));
        params.add(new Param("ver", "2"));
        params.add(new Param("user_type", "2"));
        params.add(new Param("room_no", room_no));
        params.add(new Param("user_session", user_session));

        //创建RequestParams对象，封装需要提交的参数
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("channel-id", "apad");
        requestParams.addQueryStringParameter("timestamp", timestamp);
        requestParams.addQueryStringParameter("act", "room");
        requestParams.addQueryStringParameter("method", "test_join");
        requestParams.addQueryStringParameter("ver", "2");
        requestParams.addQueryStringParameter("user_type", "2");
        requestParams.addQueryStringParameter("room_no", room_no);
        requestParams.addQueryStringParameter("user_session", user_session);

        //加密
        String encode = CommonUtil.getEncode(params);
        requestParams.addQueryStringParameter("encode", encode);

        //创建HttpUtils实例，发送请求
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-platform.example/v2.php?", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("room_test_join" + responseInfo.result);

                // Only status and error of ResultModel are read here. Status 0 means success, and
                // any other value goes to onFailed with the server's error text.
                ResultModel resultModel = GsonUtils.jsonToBean(responseInfo.result, ResultModel.class);
                if (0 == resultModel.status) {
                    apiListener.onSuccess(resultModel, responseInfo.result);
                } else {
                    apiListener.onFailed(resultModel.status, resultModel.error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The xUtils msg is dropped, so callers see -1 and the same message for any
                // transport error.
                apiListener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }
}
