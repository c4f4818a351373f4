/*
 * Requests upload addresses for feedback images and for classroom screenshots from the API server,
 * and submits a feedback entry that may reference up to three image URLs. Each method builds the
 * same key/value pairs twice: once as a Param list that CommonUtil.getEncode turns into the
 * "encode" query value, and once as the real query string. Each method sends one request through
 * xUtils HttpUtils. The callback turns a status of 0 into ApiListener.onSuccess and anything else
 * into onFailed.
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
import com.syviza.sanhaopad.bean.ResultModel;
import com.syviza.sanhaopad.bean.TeacherIDCardModel;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedBackApi {

	/**
	 * Written only by getFeedbackUploadUrl, and each call overwrites them. The callbacks use the
	 * final method parameters, so overlapping calls still report to their own listener.
	 */
	private static String session;
	private static String file_size;
	private static String file_type;
	private static ApiListener apiListener;

	/**
	 * 获取上传图片的链接
	 * 
	 * @param session
	 * @param file_size
	 * @param file_type
	 * @param apiListener
	 */
	public static void getFeedbackUploadUrl(final String session,
			final String file_size, final String file_type,
			final ApiListener apiListener) {
		FeedBackApi.session = session;
		FeedBackApi.file_size = file_size;
		FeedBackApi.file_type = file_type;
		FeedBackApi.apiListener = apiListener;
		// Taken once so the Param list and the query string carry the identical value. Two
		// separate reads could differ and leave "encode" out of step with the sent timestamp.
		String timestamp = CommonUtil.getTimestamp();

		// Must hold exactly the same keys and values as the query parameters added below, because
		// "encode" is computed from this list alone. A key added to only one side makes them
		// disagree.
		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("act", "feedback"));
		params_encode.add(new Param("method", "upload"));
		params_encode.add(new Param("timestamp", timestamp));
		params_encode.add(new Param("file_length", file_size));
		params_encode.add(new Param("file_type", file_type));
		params_encode.add(new Param("user_type", "2"));
		params_encode.add(new Param("user_session", session));
		params_encode.add(new Param("ver", "2"));

		RequestParams params = new RequestParams();
		params.addHeader("channel-id", "apad");
		params.addQueryStringParameter("act", "feedback");
		params.addQueryStringParameter("method", "upload");
		params.addQueryStringParameter("timestamp", timestamp);
		params.addQueryStringParameter("file_length", file_size);
		params.addQueryStringParameter("file_type", file_type);
		params.addQueryStringParameter("ver", "2");
		params.addQueryStringParameter("user_type", "2");
		params.addQueryStringParameter("user_session", session);
		// Added last and never placed in the list, so "encode" covers every other parameter but
		// not itself.
		params.addQueryStringParameter("encode",
				CommonUtil.getEncode(params_encode));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/v2.php?", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);

						// The try spans both parsing and the listener calls. An exception thrown
						// inside the listener's own onSuccess also lands in the catch and produces
						// an onFailed(-1, ...) call.
						try {
							TeacherIDCardModel model = GsonUtils.jsonToBean(
									responseInfo.result, TeacherIDCardModel.class);
							// For example, {"status":3,"error":"x"} yields onFailed(3, "x"), while
							// status 0 hands the model and the raw JSON text to onSuccess.
							if (model.status == 0) {
								apiListener.onSuccess(model, responseInfo.result);
							} else {
								apiListener.onFailed(model.status,
										model.error);
							}
						} catch (Exception e) {
							apiListener.onFailed(-1, "数据解析错误，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The library's message is dropped for a fixed one. The code -1 is the
						// same as a parse failure, so callers cannot tell the two apart by status.
						apiListener.onFailed(-1, "网络错误，请检查网络后重试");
					}
				});
	}

	/**
	 * 获取抓屏图片的地址
	 * 
	 * @param session
	 * @param fileLength
	 * @param octId
	 * @param apiListener
	 */
	public static void getCaptureUploadUrl(final String session, final String fileLength,
			final String octId, final ApiListener apiListener) {
		// Follows the same flow as getFeedbackUploadUrl, but with act "room", method "screenshot"
		// and oct_id in place of file_type. It writes none of the static fields.
		String timestamp = CommonUtil.getTimestamp();

		List<Param> params_encode = new ArrayList<Param>();
		params_encode.add(new Param("act", "room"));
		params_encode.add(new Param("method", "screenshot"));
		params_encode.add(new Param("timestamp", timestamp));
		params_encode.add(new Param("file_length", fileLength));
		params_encode.add(new Param("oct_id", octId));
		params_encode.add(new Param("user_type", "2"));
		params_encode.add(new Param("user_session", session));
		params_encode.add(new Param("ver", "2"));
		RequestParams params = new RequestParams();
		params.addHeader("channel-id", "apad");
		params.addQueryStringParameter("act", "room");
		params.addQueryStringParameter("method", "screenshot");
		params.addQueryStringParameter("timestamp", timestamp);
		params.addQueryStringParameter("file_length", fileLength);
		params.addQueryStringParameter("oct_id", octId);
		params.addQueryStringParameter("ver", "2");
		params.addQueryStringParameter("user_type", "2");
		params.addQueryStringParameter("user_session", session);
		params.addQueryStringParameter("encode",
				CommonUtil.getEncode(params_encode));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example/v2.php?", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						try {
							TeacherIDCardModel model = GsonUtils.jsonToBean(
									responseInfo.result, TeacherIDCardModel.class);
							if (model.status == 0) {
								apiListener.onSuccess(model, responseInfo.result);
							} else {
								apiListener.onFailed(model.status,
										model.error);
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

	/**
	 * 上传反馈信息
	 * 
	 * @param feedback_content
	 * @param feedback_type
	 * @param apiListener
	 */
	public static void feedback_add(final String session, String feedback_content,
			String feedback_type, String url1, String url2, String url3,
			final ApiListener apiListener) {
		// Seconds since the epoch, computed inline, so 1234567 ms becomes "1234".
		String timestamp = Long.toString(new Date().getTime() / 1000);
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("act", "feedback"));
		params.add(new Param("method", "feedback_add"));
		params.add(new Param("user_type", "2"));
		params.add(new Param("feedback_content", feedback_content));
		params.add(new Param("timestamp", timestamp));
		params.add(new Param("user_session", session));
		params.add(new Param("feedback_type", feedback_type));
		// TextUtils.isEmpty is true for both null and "". With url1 "a", url2 "" and url3 null,
		// only feedback_img1 is sent, in both the list and the query.
		if (!TextUtils.isEmpty(url1)) {
			params.add(new Param("feedback_img1", url1));
		}
		if (!TextUtils.isEmpty(url2)) {
			params.add(new Param("feedback_img2", url2));
		}
		if (!TextUtils.isEmpty(url3)) {
			params.add(new Param("feedback_img3", url3));
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("channel-id", "apad");
		requestParams.addQueryStringParameter("act", "feedback");
		requestParams.addQueryStringParameter("method", "feedback_add");
		requestParams.addQueryStringParameter("timestamp", timestamp);
		requestParams.addQueryStringParameter("feedback_content",
				feedback_content);
		requestParams.addQueryStringParameter("user_type", "2");
		requestParams.addQueryStringParameter("user_session", session);
		requestParams.addQueryStringParameter("feedback_type", feedback_type);
		if (!TextUtils.isEmpty(url1)) {
			requestParams.addQueryStringParameter("feedback_img1", url1);
		}
		if (!TextUtils.isEmpty(url2)) {
			requestParams.addQueryStringParameter("feedback_img2", url2);
		}
		if (!TextUtils.isEmpty(url3)) {
			requestParams.addQueryStringParameter("feedback_img3", url3);
		}
		requestParams.addQueryStringParameter("encode",
				CommonUtil.getEncode(params));
		// POST, yet every value travels in the query string rather than a body. Unlike the other
		// requests, no "ver" parameter is sent.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.service.example/", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Passes the library's own message through instead of the fixed
						// network-error text.
						apiListener.onFailed(-1, msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ResultModel model = GsonUtils.jsonToBean(responseInfo.result,
									ResultModel.class);
							if (model.status == 0) {
								apiListener.onSuccess(model, responseInfo.result);
							} else {
								apiListener.onFailed(model.status,
										model.error);
							}
						} catch (Exception e) {
							apiListener.onFailed(-1, "数据解析错误，请稍后重试");
						}
					}
				});
	}
}
