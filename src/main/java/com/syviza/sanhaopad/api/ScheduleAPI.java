/*
 * Fetches a user's schedule in a time window and joins a room by oct_id. Both use the mirrored
 * Param-list and "encode" query scheme against the API server. The schedule call parses into
 * CourseBean. The join call reads JSON by hand to dig out a room_id nested two "data" levels deep.
 */
package com.syviza.sanhaopad.api;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.syviza.sanhaopad.bean.CourseBean;
import com.syviza.sanhaopad.bean.Param;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAPI {

	/**
	 * 我的课表
	 * 
	 * @param session
	 * @param user_type
	 * @param start_time
	 * @param end_time
	 * @param is_current
	 * @param limit
	 * @param count
	 * @param apiListener
	 */
	public static void request_mycurriculum_Api(final String session,
			final String user_type, final String start_time,
			final String end_time, final String is_current,
			final String limit, final String count,
			final ApiListener apiListener) {
		/* 获取时间戳 */
		String timestamp = Integer
				.toString((int) (System.currentTimeMillis() / 1000));

		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("act", "curriculum"));
		params_encode.add(new Param("method", "lists"));
		params_encode.add(new Param("timestamp", timestamp));
		params_encode.add(new Param("user_session", session));
		params_encode.add(new Param("user_type", user_type));
		params_encode.add(new Param("ver", "2"));
		params_encode.add(new Param("start_time", start_time));
		params_encode.add(new Param("end_time", end_time));

		// limit and count are skipped only when null, so an empty string is still sent. is_current
		// is skipped when null or empty. For example, limit "" with is_current "" sends limit but
		// not is_before.
		if (limit != null) {
			params_encode.add(new Param("limit", limit));
		}
		if (count != null) {
			params_encode.add(new Param("count", count));
		}
		// The caller's is_current value goes out under the key "is_before".
		if (!TextUtils.isEmpty(is_current))
			params_encode.add(new Param("is_before", is_current));

		RequestParams params = new RequestParams();
		params.addHeader("channel-id", "apad");
		params.addQueryStringParameter("act", "curriculum");
		params.addQueryStringParameter("method", "lists");
		params.addQueryStringParameter("user_session", session);
		params.addQueryStringParameter("user_type", user_type);
		params.addQueryStringParameter("timestamp", timestamp);// 时间戳
		params.addQueryStringParameter("ver", "2");// 版本号
		params.addQueryStringParameter("start_time", start_time);
		params.addQueryStringParameter("end_time", end_time);
		// The optional keys are added here in a different order than in the list. Only the list's
		// order reaches getEncode.
		if (!TextUtils.isEmpty(is_current))
			params.addQueryStringParameter("is_before", is_current);
		if (count != null) {
			params.addQueryStringParameter("count", count);
		}
		if (limit != null) {
			params.addQueryStringParameter("limit", limit);
		}
		params.addQueryStringParameter("encode",
				CommonUtil.getEncode(params_encode));// 加密后的参数

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/v2.php?", params,
				new RequestCallBack<String>() {
					private CourseBean courseBean;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("curriculum_lists" + responseInfo.result);
						try {
							// 用gson解析json数据
							courseBean = GsonUtils.jsonToBean(responseInfo.result,
									CourseBean.class);
							// The tag is courseBean.error, not the raw body. Status is not
							// checked, so a non-zero server status still arrives through
							// onSuccess.
							apiListener.onSuccess(courseBean,
									courseBean.error);
						} catch (Exception e) {
							// 数据错误异常处理
							apiListener.onFailed(-1, "服务器返回数据错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// -2 marks a network failure, keeping it apart from the -1 used for
						// unreadable data.
						apiListener.onFailed(-2, "网络错误，请检查网络后重试");
					}
				});
	}

	/**
	 * Joins the room for oct_id. On success it hands the room_id string to the listener as the
	 * tag.
	 */
	public static void join_room(final String session, final String user_type,
			final String oct_id, final ApiListener apiListener) {
		/* 获取时间戳 */
		String timestamp = Integer
				.toString((int) (System.currentTimeMillis() / 1000));
		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("timestamp", timestamp));
		params_encode.add(new Param("act", "room"));
		params_encode.add(new Param("method", "join"));
		params_encode.add(new Param("ver", "2"));

		params_encode.add(new Param("user_type", user_type));
		params_encode.add(new Param("oct_id", oct_id));
		params_encode.add(new Param("user_session", session));
		RequestParams params = new RequestParams();
		params.addHeader("channel-id", "apad");
		params.addQueryStringParameter("timestamp", timestamp);// 时间戳
		params.addQueryStringParameter("act", "room");
		params.addQueryStringParameter("method", "join");
		params.addQueryStringParameter("ver", "2");// 版本号

		params.addQueryStringParameter("user_type", user_type);
		params.addQueryStringParameter("oct_id", oct_id);
		params.addQueryStringParameter("user_session", session);
		params.addQueryStringParameter("encode",
				CommonUtil.getEncode(params_encode));// 加密后的参数
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/v2.php?", params,
				new RequestCallBack<String>() {
					private String status;
					private String error;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);

						// 外层状态码为0时，再从两层data中解析出room_id
						try {
							JSONObject jObject = new JSONObject(
									responseInfo.result);
							// Expected shape:
							// {"status":"0","error":...,"data":{"data":{"room_id":...}}}. A
							// missing key at any level throws JSONException.
							status = jObject.getString("status");
							error = jObject.getString("error");
							if ("0".equalsIgnoreCase(status)) {
								String dataText = jObject.getString("data");
								JSONObject DataObject = new JSONObject(dataText);
								String data = DataObject.getString("data");
								JSONObject DataMainObject = new JSONObject(data);
								String room_id = DataMainObject
										.getString("room_id");
								// The obj argument is the boxed integer 0, and the room id travels
								// in the tag string.
								apiListener.onSuccess(0, room_id);
							} else {
								apiListener.onFailed(-1, error);
							}
						} catch (JSONException e) {
							// If parsing failed before "error" was read, error is still null and
							// null is passed as the message.
							apiListener.onFailed(-1, error);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						apiListener.onFailed(-1, msg);
					}
				});
	}

}
