/*
 * Wraps five account endpoints as static methods: password check, SMS request, password change,
 * code verification and password reset. Each method fires one asynchronous HTTP request and
 * reports back through an ApiListener. Every method builds the same name/value pairs twice: once
 * as a Param list handed only to CommonUtil.getEncode, and once as query parameters, followed by
 * that result as "encode" and a "channel-id: apad" header. A status of 0 goes to onSuccess; other
 * server statuses go to onFailed unchanged, while parse and network failures go to onFailed as -1.
 */
package com.syviza.sanhaopad.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.base.AppApplication;
import com.syviza.sanhaopad.bean.Param;
import com.syviza.sanhaopad.bean.ResultModel;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.LogUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static methods, and each call creates its own HttpUtils and callback, so several
 * requests can be in flight without sharing any state.
 */
public class UserPasswordApi {
    /**
     * Checks a password for the session stored under "user_session" in SharedPreferences; with
     * nothing stored, the empty default is sent as the session.
     */
    public static void user_password_check(final Context context, final String password,
                                           final ApiListener apiListener) {
        // Seconds since the epoch, computed once so the Param list and the query carry the same
        // value; for example 1,700,000,123,456 ms becomes "1700000123".
        final String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        // This list mirrors every query parameter except encode and is read only by getEncode, so
        // a parameter added to one side and not the other makes the two disagree.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("act", "user"));
        params.add(new Param("method", "user_password_check"));
        params.add(new Param("user_type", "2"));
        params.add(new Param("user_session", SharedPreferencesUtil.getStringData(
                context, "user_session", "")));
        params.add(new Param("timestamp", timestamp));
        // Base64 of the password's platform-default-charset bytes; NO_WRAP keeps the text on one
        // line so no line break enters the query, and a null password throws here before any
        // request is sent.
        params.add(new Param("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP)));

        RequestParams api_params = new RequestParams();
        api_params.addHeader("channel-id", "apad");
        api_params.addQueryStringParameter("timestamp", timestamp);
        api_params.addQueryStringParameter("act", "user");
        api_params.addQueryStringParameter("user_type", "2");
        api_params.addQueryStringParameter("user_session", SharedPreferencesUtil.getStringData(
                context, "user_session", ""));
        api_params.addQueryStringParameter("method", "user_password_check");
        api_params.addQueryStringParameter("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        // Added only after the Param list is complete, so getEncode sees every other parameter.
        api_params.addQueryStringParameter("encode", CommonUtil.getEncode(params));

        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.padservice.example/", api_params,
                new RequestCallBack<String>() {
                    // Belongs to this one callback object, which is created fresh for each call.
                    private ResultModel resultModel;

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.i("user_password_check" + info.result);
                        try {
                            // If parsing throws, or yields null so that reading status throws, the
                            // catch below reports -1 with a data-parse-error message instead of
                            // the server's.
                            resultModel = GsonUtils.jsonToBean(info.result, ResultModel.class);
                            if (resultModel.status == 0) {
                                LogUtils.i("哈哈哈哈");
                                // Both the parsed model and the raw response text reach the
                                // listener.
                                apiListener.onSuccess(resultModel, info.result);
                            } else {
                                // The server's own status and error text are forwarded unchanged.
                                apiListener.onFailed(resultModel.status, resultModel.error);
                            }
                        } catch (Exception e) {
                            apiListener.onFailed(-1, "数据解析错误，请稍后重试");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The exception and message are dropped; every transport failure reports
                        // -1 with a check-your-network message.
                        apiListener.onFailed(-1, "网络错误，请检查网络后重试");
                    }
                });
    }

    /**
     * Requests an SMS for an account; a null or empty type leaves the parameter out of both the
     * Param list and the query. Like change_pwd and code_verify, it sends ver=2 and targets
     * v2.php.
     */
    public static void sms(final String type, final String account, final String userType, final ApiListener apiListener) {
        final String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("act", "app"));
        params.add(new Param("method", "sms"));
        // TextUtils.isEmpty treats null and "" alike, so either one omits type; the check is
        // repeated at the query so both sides stay in step.
        if (!TextUtils.isEmpty(type)) {
            params.add(new Param("type", type));
        }
        params.add(new Param("user_type", userType));
        params.add(new Param("ver", "2"));
        params.add(new Param("account", account));
        params.add(new Param("timestamp", timestamp));

        RequestParams api_params = new RequestParams();
        api_params.addHeader("channel-id", "apad");
        api_params.addQueryStringParameter("act", "app");
        api_params.addQueryStringParameter("method", "sms");
        api_params.addQueryStringParameter("timestamp", timestamp);
        if (!TextUtils.isEmpty(type)) {
            api_params.addQueryStringParameter("type", type);
        }
        api_params.addQueryStringParameter("account", account);
        api_params.addQueryStringParameter("user_type", userType);
        api_params.addQueryStringParameter("ver", "2");
        api_params.addQueryStringParameter("encode", CommonUtil.getEncode(params));

        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.padservice.example/v2.php?", api_params,
                new RequestCallBack<String>() {
                    private ResultModel resultModel;

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.i("sms" + info.result);
                        try {
                            resultModel = GsonUtils.jsonToBean(info.result, ResultModel.class);
                            if (resultModel.status == 0) {
                                apiListener.onSuccess(resultModel,info.result);
                            } else {
                                apiListener.onFailed(resultModel.status, resultModel.error);
                            }
                        } catch (Exception e) {
                            apiListener.onFailed(-1, "数据解析错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        apiListener.onFailed(-1, "网络错误，请检查网络后重试");
                    }
                });
    }


    /**
     * Changes the password for an account using an SMS code; pwd is sent as given, whereas
     * user_password_check Base64-encodes its password first.
     */
    public static void change_pwd(String code, final String account, final String pwd,
                                           final ApiListener apiListener) {
        final String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("act", "app"));
        params.add(new Param("method", "change_pwd"));
        params.add(new Param("code", code));
        params.add(new Param("account", account));
        params.add(new Param("pwd", pwd));
        params.add(new Param("ver", "2"));
        params.add(new Param("timestamp", timestamp));

        RequestParams api_params = new RequestParams();
        api_params.addHeader("channel-id", "apad");
        api_params.addQueryStringParameter("act", "app");
        api_params.addQueryStringParameter("method", "change_pwd");
        api_params.addQueryStringParameter("timestamp", timestamp);
        api_params.addQueryStringParameter("code", code);
        api_params.addQueryStringParameter("account", account);
        api_params.addQueryStringParameter("pwd", pwd);
        api_params.addQueryStringParameter("ver", "2");
        api_params.addQueryStringParameter("encode", CommonUtil.getEncode(params));

        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.padservice.example/v2.php?", api_params,
                new RequestCallBack<String>() {
                    private ResultModel resultModel;

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.i("change_pwd" + info.result);
                        try {
                            resultModel = GsonUtils.jsonToBean(info.result, ResultModel.class);
                            if (resultModel.status == 0) {
                                apiListener.onSuccess(resultModel,info.result);
                            } else if (2 == resultModel.status && resultModel.code == 304) {
                                apiListener.onFailed(resultModel.status, "新密码与旧密码一致");
                            } else {
                                apiListener.onFailed(resultModel.status, resultModel.error);
                            }
                        } catch (Exception e) {
                            apiListener.onFailed(-1, "数据解析错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        apiListener.onFailed(-1, "网络错误，请检查网络后重试");
                    }
                });
    }

    /**
     * Verifies an SMS code for an account; type is optional and is handled exactly as in sms.
     */
    public static void code_verify(final String code, final String account, String type,
                               final ApiListener apiListener) {
    final String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
    List<Param> params = new ArrayList<Param>();
    params.add(new Param("act", "app"));
    params.add(new Param("method", "code_verify"));
    params.add(new Param("code", code));
    params.add(new Param("account", account));
    if (!TextUtils.isEmpty(type)) {
        params.add(new Param("type", type));
    }
    params.add(new Param("ver", "2"));
    params.add(new Param("timestamp", timestamp));

    RequestParams api_params = new RequestParams();
    api_params.addHeader("channel-id", "apad");
    api_params.addQueryStringParameter("act", "app");
    api_params.addQueryStringParameter("method", "code_verify");
    api_params.addQueryStringParameter("timestamp", timestamp);
    api_params.addQueryStringParameter("code", code);
    api_params.addQueryStringParameter("account", account);
    if (!TextUtils.isEmpty(type)) {
        api_params.addQueryStringParameter("type", type);
    }
    api_params.addQueryStringParameter("ver", "2");
    api_params.addQueryStringParameter("encode", CommonUtil.getEncode(params));

    new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.padservice.example/v2.php?", api_params,
            new RequestCallBack<String>() {
                private ResultModel resultModel;
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    LogUtils.i("code_verify" + info.result);
                    try {
                        resultModel = GsonUtils.jsonToBean(info.result, ResultModel.class);
                        if (resultModel.status == 0) {
                            apiListener.onSuccess(resultModel,info.result);
                        } else {
                            apiListener.onFailed(resultModel.status, resultModel.error);
                        }
                    } catch (Exception e) {
                        apiListener.onFailed(-1, "数据解析错误，请稍后重试");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    apiListener.onFailed(-1, "网络错误，请检查网络后重试");
                }
            });
}

	/**
	 *
	 *  重置用户密碼
	 * @param user_session
	 * @param user_password
	 */
	public static void user_password_reset(final String user_session,
			String user_password,final ApiListener apiListener) {
		// Same seconds-since-epoch value as the other methods, computed from Date and kept as a
		// long before being turned into text.
		String timestamp = Long.toString(new Date().getTime() / 1000);
		LogUtils.i("timestamp:::::" + timestamp);

		List<Param> params = new ArrayList<Param>();
		params.add(new Param("act", "user"));
		params.add(new Param("method", "user_password_reset"));
		params.add(new Param("user_type", "2"));
		// The session comes from the caller here, unlike user_password_check, which reads it from
		// SharedPreferences.
		params.add(new Param("user_session", user_session));
		params.add(new Param("timestamp", timestamp));
		params.add(new Param("user_password", user_password));

		RequestParams api_params = new RequestParams();
		api_params.addHeader("channel-id", "apad");
		api_params.addQueryStringParameter("act", "user");
		api_params.addQueryStringParameter("method", "user_password_reset");
		api_params.addQueryStringParameter("timestamp", timestamp);
		api_params.addQueryStringParameter("user_type", "2");
		api_params.addQueryStringParameter("user_session", user_session);
		api_params.addQueryStringParameter("user_password", user_password);
		api_params.addQueryStringParameter("encode", CommonUtil.getEncode(params));

		// The only POST in this class, yet its parameters are still added with
		// addQueryStringParameter, just as in the GET methods.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.padservice.example/", api_params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							LogUtils.i("登录返回的数据result===" + info.result);
							// Parsed with org.json rather than GsonUtils; getString throws if
							// status or error is absent, and parseInt throws on non-numeric
							// status, so both cases end in the catch as -1.
							JSONObject json = new JSONObject(info.result);
							String status = json.getString("status");
							String error = json.getString("error");
							// Converted before the branches so that a non-numeric status fails
							// fast instead of matching none of them.
							int intStatus = Integer.parseInt(status);
							// The branches compare status as text; status "2" forwards the
							// server's error message with the numeric status.
							if ("2".equals(status)) {
								apiListener.onFailed(intStatus, error);
							}
							if ("0".equals(status)) {
								// onSuccess receives the JSONObject itself, not a ResultModel,
								// with the error string as its second argument.
								apiListener.onSuccess(json, error);
							}
							if ("1".equals(status)) {
								// Status 1 swaps the server text for the reset_nodone string
								// resource, looked up through the AppApplication instance rather
								// than a passed-in Context.
								apiListener.onFailed(intStatus, AppApplication.getInstance()
                                        .getString(R.string.reset_nodone));
							}
						} catch (Exception e) {
							// Only this catch prints the stack trace; the others discard the
							// exception before reporting -1.
							e.printStackTrace();
							apiListener.onFailed(-1, "数据解析错误，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						apiListener.onFailed(-1, "网络错误，请检查网络后重试");
					}
				});
	}
}
