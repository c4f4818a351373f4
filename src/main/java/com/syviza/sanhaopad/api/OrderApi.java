/*
 * Asks the API server for a remaining-count figure ("oct_total" under act "order"). It signs the
 * query with the same mirrored Param-list and "encode" scheme and reports back through
 * ApiListener. The caller supplies user_type instead of the fixed "2" used elsewhere.
 */
package com.syviza.sanhaopad.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.bean.OctLeftBean;
import com.syviza.sanhaopad.bean.Param;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderApi {
	/**
	 * 获取剩余的课时数
	 * 
	 * @param session
	 * @param user_type
	 * @param apiListener
	 */
	public static void oct_total(final String session, final String user_type,
			final ApiListener apiListener) {
		/* 获取时间戳 */
		String timestamp = Integer
				.toString((int) (System.currentTimeMillis() / 1000));
		// The timestamp is seconds cast to int, so 1234567 ms becomes "1234". This list must match
		// the query parameters below key for key, since "encode" is derived from it.
		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("act", "order"));
		params_encode.add(new Param("method", "oct_total"));
		params_encode.add(new Param("timestamp", timestamp));
		params_encode.add(new Param("user_session", session));
		params_encode.add(new Param("user_type", user_type));
		params_encode.add(new Param("ver", "2"));
		RequestParams params = new RequestParams();
		params.addHeader("channel-id", "apad");
		params.addQueryStringParameter("timestamp", timestamp);// 时间戳
		params.addQueryStringParameter("act", "order");
		params.addQueryStringParameter("method", "oct_total");
		params.addQueryStringParameter("user_session", session);
		params.addQueryStringParameter("user_type", user_type);
		params.addQueryStringParameter("ver", "2");// 版本号
		params.addQueryStringParameter("encode",
				CommonUtil.getEncode(params_encode));// 加密后的参数

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/v2.php?", params,
				new RequestCallBack<String>() {
					private OctLeftBean octLeftBean;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// There is no status check and no try here. The parsed bean goes to
						// onSuccess whatever status the server returned, so the listener must
						// inspect it itself.
						octLeftBean = GsonUtils.jsonToBean(responseInfo.result,
								OctLeftBean.class);
						apiListener.onSuccess(octLeftBean, responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						apiListener.onFailed(-1, "网络错误，请检查网络后重试");
					}
				});
	}

}
