/*
 * Static helpers for user-account server calls: registration, account-repeat check, SMS sending,
 * profile edits, head-image upload and profile fetch. Every method follows the same path: take a
 * seconds timestamp, build a Param list and a matching xUtils RequestParams set, sign the list
 * into an "encode" query value, and send it asynchronously with HttpUtils. Each response is parsed
 * from JSON into a JSONObject or a bean. A zero status (or 0/1 in one case) goes to
 * ApiListener.onSuccess and anything else to onFailed. Parse and transport failures always report
 * code -1, so -1 never comes from the server's own status here.
 */
package com.syviza.sanhaopad.api;

import android.content.Context;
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
import com.syviza.sanhaopad.bean.UserInfoBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.CommonUtil;
import com.syviza.sanhaopad.utils.EncodeUtils;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.LogUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state; every call makes its own HttpUtils and anonymous callback, so calls never share
 * anything and may overlap freely.
 */
public class UserRegisterApi {


    /**
     * Registers an account with user_type fixed at "2" and ver "2" against the v2 endpoint. On
     * status "0" the listener gets the nested "data" object, not the whole reply. Results arrive
     * only through the listener, since send returns before the reply.
     */
    public  static void register(String user_account, String user_Code,String user_password,String reg_code, final ApiListener listener) {
        // Seconds since the epoch as a decimal string; for example 1700000123456 ms divided by
        // 1000 gives "1700000123". The same string goes into both the signed list and the query,
        // so they match.
        String timestamp = Long.toString(new Date().getTime()/1000);
        LogUtils.i("timestamp:::::"+timestamp);
        // The encode value is computed only from this list, so every query parameter below must
        // also be added here with the same value.
        List<Param> paramList = new ArrayList<Param> ();
        paramList.add(new Param("act","user"));
        paramList.add(new Param("method","register"));
        paramList.add(new Param("user_type","2"));
        paramList.add(new Param("timestamp",timestamp));
        paramList.add(new Param("user_account",user_account));
        paramList.add(new Param("ver","2"));
        paramList.add(new Param ("user_code",user_Code));
        paramList.add(new Param("user_password",user_password));
        // TextUtils.isEmpty is true for both null and "", so an absent or blank registration code
        // is left out of both the signed list and the query.
        if (!TextUtils.isEmpty(reg_code)) paramList.add(new Param("reg_code",reg_code));
        RequestParams params = new RequestParams();
        // Every request in this class carries this channel header.
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("act","user");
        params.addQueryStringParameter("method","register");
        params.addQueryStringParameter("timestamp",timestamp);
        params.addQueryStringParameter("user_type","2");
        params.addQueryStringParameter("user_account",user_account);
        params.addQueryStringParameter("user_code",user_Code);
        params.addQueryStringParameter("user_password",user_password);
        if (!TextUtils.isEmpty(reg_code)) params.addQueryStringParameter("reg_code",reg_code);
        params.addQueryStringParameter("ver","2");
        // Registration and the profile methods sign with CommonUtil.getEncode, while user_repeat
        // and send_sms use EncodeUtils.getEncode.
        String encode = CommonUtil.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);

        HttpUtils httpUtils = new HttpUtils();
        // The endpoint string ends with "?", and the query parameters are added after it.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.edu-server.example/v2.php?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtils.i("登录返回的数据result===" + responseInfo.result);
                    //json解析
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws when "status" or "error" is missing, which sends control to
                    // the catch below and reports -1.
                    String status = jsonObject.getString("status");
                    String error = jsonObject.getString("error");
                    // Status is compared as a string, so a numeric 0 in the JSON also matches
                    // because getString turns it into "0".
                    if ("0".equals(status)) {
                        String data = jsonObject.getString("data");
                        // The "data" member is read as a string and parsed again. A reply without
                        // an object in "data" fails here and is reported as a parse error.
                        JSONObject dataObject = new JSONObject(data);
                        listener.onSuccess(dataObject, error);
                    } else {
                        // A non-numeric status makes parseInt throw, and that case also ends in
                        // onFailed(-1, ...) through the catch.
                        listener.onFailed(Integer.parseInt(status),error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse-error message used throughout this class; -1 marks a local
                    // failure, not a server status.
                    listener.onFailed(-1, "数据解析错误，请稍后重试");
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures drop the HttpException and the library message and always
                // report -1 with a fixed network message.
                listener.onFailed(-1, "网络请求失败");
            }
        });

    }

    /**
     * Checks whether an account name is already taken, using GET with no user_type. The whole
     * parsed ResultModel goes to onSuccess when status is 0.
     */
    public static void user_repeat(String user_account, final ApiListener listener) {
        // Seconds are cast to int here and in the later methods. The value stays positive only
        // while it is below 2147483647.
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> paramList = new ArrayList<Param> ();
        paramList.add(new Param("act","user"));
        paramList.add(new Param("method","user_repeat"));
        paramList.add(new Param ("timestamp",timestamp));
        paramList.add(new Param("user_account",user_account));

        RequestParams params = new RequestParams();
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("timestamp",timestamp);
        params.addQueryStringParameter("act","user");
        params.addQueryStringParameter("method","user_repeat");
        params.addQueryStringParameter("user_account",user_account);
        String encode = EncodeUtils.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-server.example/", params, new RequestCallBack<String>() {
            // Holds the last parsed reply for this callback instance. Each call creates a new
            // callback, so replies never overwrite each other.
            private ResultModel resultModel;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
              try{
                  //json解析
                  resultModel = GsonUtils.jsonToBean(responseInfo.result, ResultModel.class);
                  // ResultModel.status is compared as a number, unlike the string compare in
                  // register.
                  if (resultModel.status == 0) {
                      listener.onSuccess(resultModel, resultModel.error);
                  }else {
                      listener.onFailed(resultModel.status, resultModel.error);
                  }
              }catch (Exception e){
                  listener.onFailed(-1, "数据解析错误，请稍后重试");
              }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }

    /**
     * Asks the server to send an SMS to a mobile number. The meaning of type is passed through
     * unchanged. Timestamp is the last entry in both lists, unlike the other methods.
     */
    public  static void send_sms(String mobile, String type, final ApiListener listener) {
        String timestamp = Long.toString(new Date().getTime()/1000);
        List<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("act","notice"));
        paramList.add(new Param("method","send_sms"));
        paramList.add(new Param("mobile",mobile));
        paramList.add(new Param("type",type));

        paramList.add(new Param("timestamp",timestamp));
        RequestParams params = new RequestParams();
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("act","notice");
        params.addQueryStringParameter("method","send_sms");
        params.addQueryStringParameter("mobile",mobile);
        params.addQueryStringParameter("type",type);

        params.addQueryStringParameter("timestamp",timestamp);
        String encode = EncodeUtils.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-server.example/", params, new RequestCallBack<String>() {
            @Override

            public void onSuccess(ResponseInfo<String> responseInfo) {

                 try {
                    //json解析
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String status = jsonObject.getString("status");
                    String error = jsonObject.getString("error");
                    if ("0".equals(status)) {
                        // The full reply object, including status and error, goes to onSuccess;
                        // there is no unwrapping of "data" as in register.
                        listener.onSuccess(jsonObject, error);
                    } else {
                        listener.onFailed(Integer.parseInt(status),error);
                    }
                 } catch (Exception e) {
                     e.printStackTrace();
                     listener.onFailed(-1, "数据解析错误，请稍后重试");
                 }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                // Unlike the other methods, the library's own failure message is passed to the
                // listener, so the text is not fixed.
                listener.onFailed(-1, s);
            }
        });

    }

    /**
     * Updates sex, course category and name for a session, posting to the base endpoint without
     * ver. Every field is sent even when null, unlike the personal-info variant below.
     */
    public static void user_info_modify(String user_session, String student_sex,String student_course_cat,String student_name, final ApiListener listener) {
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        LogUtils.i("timestamp:::::"+timestamp);
        List<Param> paramList = new ArrayList<Param> ();
        paramList.add(new Param("act", "user"));
        paramList.add(new Param ("method", "user_info_modify"));
        paramList.add(new Param("timestamp", timestamp));
        paramList.add(new Param ("user_type", "2"));
        paramList.add(new Param ("student_sex", student_sex));
        paramList.add(new Param ("student_name", student_name));
        paramList.add(new Param("student_course_cat", student_course_cat));
        paramList.add(new Param("user_session",user_session));
        RequestParams params = new RequestParams();
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("timestamp",timestamp);
        params.addQueryStringParameter("act","user");
        params.addQueryStringParameter("user_type","2");
        params.addQueryStringParameter("student_sex",student_sex);
        params.addQueryStringParameter("student_name",student_name);
        params.addQueryStringParameter("student_course_cat",student_course_cat );
        params.addQueryStringParameter("method",  "user_info_modify");
        params.addQueryStringParameter("user_session",user_session);
        String encode = CommonUtil.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);

        HttpUtils httpUtils = new HttpUtils();
        // Posts to the base endpoint, while register and the personal-info update use the v2
        // endpoint.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.edu-server.example/", params, new RequestCallBack<String>() {
            private ResultModel resultModel;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The log tag reads "user_repeat" though this is the profile update reply.
                LogUtils.i("user_repeat"+responseInfo.result);
                try{
                    //json解析
                    resultModel = GsonUtils.jsonToBean(responseInfo.result, ResultModel.class);
                    if (resultModel.status == 0) {
                        listener.onSuccess(resultModel, resultModel.error);
                    }else {
                        listener.onFailed(resultModel.status, resultModel.error);
                    }
                }catch (Exception e){
                    listener.onFailed(-1, "数据解析错误，请稍后重试");
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }

    /**
     * Sends upload metadata for a head image: length, type, session and the image value as
     * file_name. The reply is parsed as TeacherIDCardModel, and only its status and error are read
     * here.
     */
    public static void uploadHeadImage(String file_length,String file_type, String session_id, String image,
                                       final ApiListener listener) {
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        List<Param> paramList = new ArrayList<Param> ();
        paramList.add(new Param ("act", "user"));
        paramList.add(new Param ("method", "user_upload"));
        paramList.add(new Param ("timestamp", timestamp));
        paramList.add(new Param ("file_length", file_length));
        paramList.add(new Param ("file_type", file_type));
        paramList.add(new Param ("user_type", "2"));
        paramList.add(new Param ("user_session", session_id));
        // The image argument is sent as file_name and is signed like any other parameter. No file
        // body is attached in this method.
        paramList.add(new Param ("file_name", image));

        RequestParams params = new RequestParams();
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("timestamp", timestamp);
        params.addQueryStringParameter("act", "user");
        params.addQueryStringParameter("method", "user_upload");
        params.addQueryStringParameter("file_length", file_length);
        params.addQueryStringParameter("file_type", file_type);
        params.addQueryStringParameter("user_type", "2");
        params.addQueryStringParameter("user_session",session_id);

        params.addQueryStringParameter("file_name",image);
        String encode = CommonUtil.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);
        HttpUtils httpUtils = new HttpUtils();
        // Uses GET, unlike the other profile calls, so all values travel in the query string.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.edu-server.example/", params, new RequestCallBack<String>() {
            private TeacherIDCardModel resultModel;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               LogUtils.i(responseInfo.result);
                try{
                    //json解析
                    resultModel = GsonUtils.jsonToBean(responseInfo.result, TeacherIDCardModel.class);
                    if (resultModel.status == 0) {
                        // Unlike the other success paths, the second listener argument is the raw
                        // reply text, not the error message, so callers can reparse fields beyond
                        // the bean.
                        listener.onSuccess(resultModel, responseInfo.result);
                    }else {
                        listener.onFailed(resultModel.status, resultModel.error);
                    }
                }catch (Exception e){
                    listener.onFailed(-1, "数据解析错误，请稍后重试");
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }

    /**
     * Partial profile update against the v2 endpoint with ver "2". A null argument means "leave
     * unchanged" and is left out; only user_session is always sent. An empty string is still sent,
     * because only null is checked.
     */
    public static void user_info_modify_personalInfoActivity(String user_session,
                                                  String student_sex,
                                                             String student_birth_year,
                                                             String student_birth_month,
                                                             String student_birth_day,
                                                             String student_address,
                                                             String student_course_cat,
                                                             String student_school,
                                                             String student_name,
                                                             String student_pic,
                                                  final ApiListener listener) {
        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        LogUtils.i("timestamp:::::"+timestamp);
        List<Param> paramList = new ArrayList<Param> ();
        paramList.add(new Param("act", "user"));
        paramList.add(new Param ("method", "user_info_modify"));
        paramList.add(new Param("timestamp", timestamp));
        paramList.add(new Param ("user_type", "2"));
        paramList.add(new Param("ver", "2"));
        paramList.add(new Param("user_session",user_session));
        // Each optional field is checked the same way in both lists, so the signed list and the
        // query always hold the same keys. For example, only a name and a school yield act,
        // method, timestamp, user_type, ver, user_session, student_school and student_name.
        if (student_sex != null)        paramList.add(new Param ("student_sex", student_sex));
        if (student_birth_year != null) paramList.add(new Param ("student_birth_year", student_birth_year));
        if (student_birth_month != null) paramList.add(new Param ("student_birth_month", student_birth_month));
        if (student_birth_day != null)  paramList.add(new Param ("student_birth_day", student_birth_day));
        if (student_address != null)  paramList.add(new Param ("student_address", student_address));
        if (student_course_cat != null)  paramList.add(new Param("student_course_cat", student_course_cat));
        if (student_school != null) paramList.add(new Param ("student_school", student_school));
        if (student_name != null)   paramList.add(new Param ("student_name", student_name));
        if (student_pic != null)  paramList.add(new Param ("student_pic", student_pic));

        RequestParams params = new RequestParams();
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("timestamp",timestamp);
        params.addQueryStringParameter("act","user");
        params.addQueryStringParameter("method",  "user_info_modify");
        params.addQueryStringParameter("user_type","2");
        params.addQueryStringParameter("ver","2");
        params.addQueryStringParameter("user_session",user_session);
        // This block must repeat the null checks above in full. A field added to the query but not
        // to paramList would not be covered by encode.
        if (student_sex != null)  params.addQueryStringParameter("student_sex",student_sex);
        if (student_birth_year != null) params.addQueryStringParameter("student_birth_year", student_birth_year);
        if (student_birth_month != null) params.addQueryStringParameter("student_birth_month", student_birth_month);
        if (student_birth_day != null) params.addQueryStringParameter("student_birth_day", student_birth_day);
        if (student_address != null)    params.addQueryStringParameter("student_address", student_address);
        if (student_course_cat != null)   params.addQueryStringParameter("student_course_cat", student_course_cat );
        if (student_school != null)     params.addQueryStringParameter("student_school",student_school);
        if (student_name != null)   params.addQueryStringParameter("student_name",student_name);
        if (student_pic != null)  params.addQueryStringParameter("student_pic",student_pic);
        String encode = CommonUtil.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.edu-server.example/v2.php?", params, new RequestCallBack<String>() {
            private ResultModel resultModel;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("user_repeat"+responseInfo.result);
                try{
                    //json解析
                    resultModel = GsonUtils.jsonToBean(responseInfo.result, ResultModel.class);
                    // Both status 0 and status 1 count as success here, and both reach onSuccess
                    // with the server's error text as the message.
                    if (resultModel.status == 0 || 1 ==resultModel.status) {
                        listener.onSuccess(resultModel, resultModel.error);
                    }else {
                        listener.onFailed(resultModel.status, resultModel.error);
                    }
                }catch (Exception e){
                    listener.onFailed(-1, "数据解析错误，请稍后重试");
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }

    /**
     * Fetches the profile for a session and caches the raw JSON in shared preferences. The context
     * is captured only for that cache write, so it is held until the callback runs.
     */
    public static void user_info(final Context context,String user_session, final ApiListener listener) {

        String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
        LogUtils.i("timestamp:::::"+timestamp);
        List<Param> paramList = new ArrayList<Param> ();
        paramList.add(new Param("act", "user"));
        paramList.add(new Param ("method", "user_info"));
        paramList.add(new Param("timestamp", timestamp));
        paramList.add(new Param ("user_type", "2"));
        paramList.add(new Param("user_session",user_session));
        RequestParams params = new RequestParams();
        params.addHeader("channel-id", "apad");
        params.addQueryStringParameter("timestamp",timestamp);
        params.addQueryStringParameter("act","user");
        params.addQueryStringParameter("user_type","2");
        params.addQueryStringParameter("method",  "user_info");
        params.addQueryStringParameter("user_session",user_session);
        String encode = CommonUtil.getEncode(paramList);
        params.addQueryStringParameter("encode", encode);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.edu-server.example/", params, new RequestCallBack<String>() {
            UserInfoBean userInfoBean;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("user_info"+responseInfo.result);
                try{
                    //json解析
                    userInfoBean = GsonUtils.jsonToBean(responseInfo.result, UserInfoBean.class);
                    if (userInfoBean.getStatus() == 0 ) {
                        // The cache write happens before the listener call and only on status 0,
                        // so a failed fetch leaves the previous cached JSON in place. The key is a
                        // fixed string that must match whatever code reads the cache.
                        SharedPreferencesUtil.saveStringData(context, "http://api.syviza.com//user_info.json", responseInfo.result);//保存个人信息Json
                        // The listener gets the bean plus the same raw JSON that was just saved.
                        listener.onSuccess(userInfoBean, responseInfo.result);
                    }else {
                        listener.onFailed(userInfoBean.getStatus(), userInfoBean.getError());
                    }
                }catch (Exception e){
                    listener.onFailed(-1, "数据解析错误，请稍后重试");
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFailed(-1, "网络错误，请检查网络后重试");
            }
        });

    }

}
