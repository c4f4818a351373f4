/*
 * Handles sign-in in two steps against the SSO server, plus a version check against the API
 * server. login sends the account and password. On status 0 it stores the returned token and calls
 * login_token with it. When that second call succeeds, it stores the raw reply, the account, the
 * password, the login time and the user_session, then reports success. Status 2 replies are
 * unpacked for a more specific error message. These requests use EncodeUtils.getEncode instead of
 * CommonUtil.getEncode.
 */
package com.syviza.sanhaopad.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.bean.Param;
import com.syviza.sanhaopad.bean.ResultModel;
import com.syviza.sanhaopad.bean.UpdateBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.EncodeUtils;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginApi {

	public static void login(final Context context, final String tel,
			final String encodePwd, final ApiListener apiListener) {

		// The URL-encoded form goes in the query, while the list gets the unencoded password. For
		// example "a+b" is sent as "a%2Bb" but enters the encode as "a+b". If encoding threw,
		// passwordNew would stay null.
		String passwordNew = null;
		try {
			passwordNew = URLEncoder.encode(encodePwd, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// No timestamp, channel-id header or ver is used here, unlike the API-server requests.
		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("account", tel));
		params_encode.add(new Param("type", "2"));
		params_encode.add(new Param("password", encodePwd));

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("account", tel);
		params.addQueryStringParameter("password", passwordNew);
		params.addQueryStringParameter("encode",
				EncodeUtils.getEncode(params_encode));// 加密后的参数

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://sso.service.example/?act=apad_sign", params, new RequestCallBack<String>() {

			private ResultModel resultModel;

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				try {
					resultModel = GsonUtils.jsonToBean(responseInfo.result,
							ResultModel.class);
					// Status 0 carries the token in data. It is saved under "TOKEN" before the
					// second request, so it is kept even if login_token later fails.
					if (resultModel.status == 0) {
						// 登录成功获得token
						String token = resultModel.data.toString();
						// 保存到sp里面
						SharedPreferencesUtil.saveStringData(context, "TOKEN",
								token);
						// 用token再请求一次
						login_token(token, new ApiListener() {
							// Runs only after the second request succeeds. The tag is its raw JSON
							// body, stored as "LOGIN".
							@Override
							public void onSuccess(Object obj, String tag) {
								// 把二次登录返回的数据保存到sp
								SharedPreferencesUtil.saveStringData(context,
										"LOGIN", tag);

								// 本地保存tel
								SharedPreferencesUtil.saveStringData(context,
										"tel", tel);
								// 传uid
								BigDataActionUtil.setUid(tel);
								// 本地保存加密后的密码
								SharedPreferencesUtil.saveStringData(context,
										"encodePwd", encodePwd);

								// 记录登录时的时间戳
								String login_timestamp = Long
										.toString(new Date().getTime() / 1000);
								SharedPreferencesUtil.saveStringData(context,
										"login_timestamp", login_timestamp);
								Log.i("login_timestamp=======", login_timestamp);

								// 保存session
								try {
									JSONObject replyObject;
									replyObject = new JSONObject(tag);
									// user_session sits inside the reply's data object. A
									// JSONException here is only printed, and success is still
									// reported below.
									String data = replyObject
											.getString("data");
									JSONObject dataObject;
									dataObject = new JSONObject(data);
									String user_session = dataObject
											.getString("user_session");
									SharedPreferencesUtil.saveStringData(
											context, "user_session",
											user_session);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// 登录成功
								apiListener.onSuccess(resultModel,
										resultModel.error);
							}

							@Override
							public void onFailed(int status, String error) {
								apiListener.onFailed(status, error);
							}
						});

					} else if (2 == resultModel.status) {
						// 判断返回的数据中是不是 包含data ，如果包含，再去解析data里面的数据
						// 如果不包含，直接解析
						if (responseInfo.result.contains("data")) {
							// The contains check matches "data" anywhere in the text. If no "data"
							// key exists, getString throws and the outer catch reports the
							// parse-error message.
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String data = jsonObject.getString("data");

							JSONObject dataObject = new JSONObject(data);
							// For example, data {"code":"1006"} gets a fixed message. data
							// {"code":"1005","error":"y"} yields onFailed(2, "y"). data
							// {"code":"1005"} falls back to the top-level error.
							if (dataObject.has("code")) {
								String code = dataObject.getString("code");
								if ("1006".equals(code)) {
									apiListener.onFailed(resultModel.status,
											"该账号为老师身份，请在老师版登录");
								} else {
									// This is a text check on the data string, so "error"
									// appearing only inside a value makes getString throw. The
									// outer catch then reports the parse-error message.
									if (data.contains("error")) {
										String error = dataObject
												.getString("error");
										apiListener.onFailed(
												resultModel.status, error);
									} else {
										apiListener.onFailed(
												resultModel.status,
												resultModel.error);
									}
								}
							} else {
								if (data.contains("error")) {
									String error = dataObject
											.getString("error");
									apiListener
											.onFailed(resultModel.status, error);
								} else {
									apiListener.onFailed(resultModel.status,
											resultModel.error);
								}
							}

						} else {
							apiListener.onFailed(resultModel.status,
									resultModel.error);
						}
					} else {
						apiListener.onFailed(resultModel.status,
								resultModel.error);
					}
				} catch (Exception e) {
					// Also catches failures from the status 2 unpacking and from a null model.
					apiListener.onFailed(-1, "数据解析错误，请稍后重试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiListener.onFailed(-1, "网络错误，请检查网络后重试");
			}
		});
	}

	/**
	 * 二次登录
	 * 
	 * @param sso_cookie
	 * @param apiListener
	 */
	public static void login_token(String sso_cookie,
			final ApiListener apiListener) {
		// sso_cookie is the token the first login request returned. The channel is fixed to
		// "apad".
		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("sso_channel", "apad"));
		params_encode.add(new Param("sso_cookie", sso_cookie));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sso_channel", "apad");
		params.addQueryStringParameter("sso_cookie", sso_cookie);
		params.addQueryStringParameter("encode",
				EncodeUtils.getEncode(params_encode));// 加密后的参数
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://sso.service.example/?act=token", params, new RequestCallBack<String>() {

			private ResultModel resultModel;

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					resultModel = GsonUtils.jsonToBean(responseInfo.result,
							ResultModel.class);
					if (resultModel.status == 0) {

						// The raw body is passed as the tag, which login stores and parses for
						// user_session.
						apiListener.onSuccess(resultModel, responseInfo.result);

					} else {

						apiListener.onFailed(resultModel.status,
								resultModel.error);
					}
				} catch (Exception e) {
					apiListener.onFailed(-1, "数据解析错误，请稍后重试");
					e.printStackTrace();
				}
			}

			/**
			 * 网络错误
			 */
			@Override
			public void onFailure(HttpException error, String msg) {
				apiListener.onFailed(-1, "网络错误，请检查网络后重试");
			}
		});
	}

	/**
	 * Asks the API server for the latest client version. It uses the same mirrored list, "encode"
	 * and channel-id header as the other API-server calls.
	 */
	public static void checkUpdate(final ApiListener apiListener){
		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		
		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("act", "client"));
		params_encode.add(new Param("method", "latest_ver"));
		params_encode.add(new Param("ver", "2"));
		params_encode.add(new Param("timestamp", timestamp));
		
		RequestParams params = new RequestParams();
		params.addHeader("channel-id", "apad");
		params.addQueryStringParameter("act", "client");
		params.addQueryStringParameter("method", "latest_ver");
		params.addQueryStringParameter("timestamp", timestamp);
		params.addQueryStringParameter("ver", "2");
		params.addQueryStringParameter("encode", CommonUtil.getEncode(params_encode));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/v2.php?", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							// Parsed with a plain Gson instance instead of GsonUtils, and read
							// through UpdateBean's getters.
							UpdateBean updateBean = gson.fromJson(responseInfo.result, UpdateBean.class);
							
							if(updateBean.getStatus() == 0){
								apiListener.onSuccess(updateBean, responseInfo.result);
							}else{
								apiListener.onFailed(updateBean.getStatus(), updateBean.getError());
							}
						} catch (Exception e) {
							apiListener.onFailed(-1, "数据解析错误，请稍后重试");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						apiListener.onFailed(-1, "网络错误，请检查网络后重试");
					}
					
				});
	}
}
