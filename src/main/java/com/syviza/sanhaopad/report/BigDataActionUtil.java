/*
 * Builds analytics event reports and sends them. init fills one static bean with device and user
 * fields. report then puts a new action into that bean, turns the whole bean into JSON text with
 * formatBean and hands it to BigDataApi, whose callback only logs the outcome. init must run
 * before report, because report writes bean.data before its null check.
 */
package com.syviza.sanhaopad.report;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syviza.sanhaopad.api.BigDataApi;
import com.syviza.sanhaopad.bean.BigDataBaseBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.AppUtils;
import com.syviza.sanhaopad.utils.DeviceUtil;
import com.syviza.sanhaopad.utils.LogUtils;
import com.syviza.sanhaopad.utils.NetWorkUtil;
import com.syviza.sanhaopad.utils.ScreenUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import java.util.UUID;

public class BigDataActionUtil {


    /**
     * Shared by init, setUid and report. Each report overwrites its data field with the newest
     * action, while the common fields stay as init set them.
     */
    private static BigDataBaseBean bean;

    public static void init(Context context) {
        bean = new BigDataBaseBean();
        bean.source = BigDataConsts.CLASSROOM;
        bean.ap = "stu";
        bean.uid = SharedPreferencesUtil.getStringData(context, "tel", "");
        bean.ip = NetWorkUtil.getLocalIpAddress(context);
        bean.hw = ScreenUtils.getScreenWidth(context) + "X" + ScreenUtils.getScreenHeight(context);
        bean.mid = DeviceUtil.getMac(context);
        // A new random identifier is made on each init call, so it changes whenever init runs
        // again.
        bean.cid = getCid();
        bean.vc = AppUtils.getAppVersionCode(context) + "";
        bean.ba = DeviceUtil.getSystemModel();
        bean.nw = NetWorkUtil.getCurrentNetworkType(context);
    }

    /**
     * Does nothing before init, because the bean is still null.
     */
    public static void setUid(String uid){
        if (bean != null) {
            bean.uid = uid;
        }
    }

    /**
     * 上报
     *
     * @param event
     * @param params 0：点击action, 最重要  1：classid, 有哪些区分哪些
     */
    public static void report(String event, String... params) {
        BigDataBaseBean.BigDataAction action = new BigDataBaseBean.BigDataAction();
        action.event = event;
        // params must hold at least one value. An empty varargs array throws
        // ArrayIndexOutOfBoundsException here. classid stays unset unless a second value is given.
        action.action = params[0];
        if (params.length > 1) action.classid = params[1];
        // Event time in whole seconds as text: 1700000000123 ms becomes "1700000000".
        action.etts = System.currentTimeMillis() / 1000 + "";
        bean.data = action;
        if (bean != null) {
            // If formatBean throws, the report is still sent with this initial empty text.
            String textString = "";
            try {
                textString = BigDataActionUtil.formatBean(BigDataActionUtil.bean.source, BigDataActionUtil.bean.ap,
                        BigDataActionUtil.bean.uid, BigDataActionUtil.bean.ip, BigDataActionUtil.bean.mid,
                        BigDataActionUtil.bean.cid, BigDataActionUtil.bean.vc, BigDataActionUtil.bean.ba, BigDataActionUtil.bean.nw,
                        BigDataActionUtil.bean.hw, BigDataActionUtil.bean.data);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            Log.e("textString", "" + textString);
            BigDataApi.report(textString, new ApiListener() {
                @Override
                public void onSuccess(Object result, String msg) {
                    LogUtils.d(" report success ");
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    LogUtils.d(" report onFailed ");
                }

            });
        }
    }

    private static String getCid() {
        // A random UUID with its four hyphens removed leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Writes the ten passed fields and a fixed os of android inside a "common" object, then
     * appends the Gson JSON of the action under "et". For example,
     * {"common":{"source":"classroom",...,"hw":"1920X1080"},"et":{...}}. Values are concatenated
     * as they are, so a null field appears as the quoted text "null".
     */
    public static <T> String formatBean(String source, String ap, String uid, String ip,
                                        String mid, String cid, String vc, String ba,
                                        String nw, String hw, BigDataBaseBean.BigDataAction data) throws Throwable {

        StringBuilder sb = new StringBuilder();
        sb.append("{\"common\":{");
        sb.append("\"source\":\"" + source + "\",");
        sb.append("\"ap\":\"" + ap + "\",");
        sb.append("\"uid\":\"" + uid + "\",");
        sb.append("\"ip\":\"" + ip + "\",");
        sb.append("\"mid\":\"" + mid + "\",");
        sb.append("\"cid\":\"" + cid + "\",");
        sb.append("\"vc\":\"" + vc + "\",");
        sb.append("\"os\":\"android\",");
        sb.append("\"ba\":\"" + ba + "\",");
        sb.append("\"nw\":\"" + nw + "\",");
        sb.append("\"hw\":\"" + hw + "\"");
        sb.append("},");
        sb.append("\"et\":");
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        sb.append(dataStr);
        sb.append("}");
        Log.e("textString reslut i ", "" + sb.toString());
        return sb.toString();
    }
}
