/*
 * Builds and broadcasts the student's classroom sync messages through the Buka SDK's RPC manager.
 * Each public sender fills one payload bean, a timer request or a drawing stroke, and hands it to
 * sendRpc with its SHXLConst message type. sendRpc wraps the payload in an XLBean with the
 * sender's role, device type and account, turns it into JSON with Gson and broadcasts it. The
 * activity given to the constructor supplies the user name, so it must hold that name before the
 * first send.
 */
package com.syviza.sanhaopad.appvideo;

import com.google.gson.Gson;
import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.bean.DaTa;
import com.syviza.sanhaopad.bean.DrawKeepBean;
import com.syviza.sanhaopad.bean.TimerKeepBean;
import com.syviza.sanhaopad.bean.XLBean;
import com.syviza.sanhaopad.utils.Constant;

import tv.buka.sdk.BukaSDKManager;

/**
 * 小球/同步信令的发送. Every RPC is broadcast to the room as an XLBean in JSON,
 * {"data":{...},"sendUserRole":2,"sendDeviceType":10,"sendUserAccount":"..."}, the shape
 * RpcProcessor reads on the other side.
 */
public class XLUtils {
    private String TAG = "XLUtils";
    /**
     * The student's role; the teacher's is 1 (RpcProcessor follows courseware only from role 1).
     * Same value as the user_type "2" the api layer sends for students.
     */
    private static final int ROLE_STUDENT = 2;
    /**
     * Marks a timer RPC that asks for the teacher's class time rather than carrying it.
     */
    public static final String TIMER_TYPE_REQUEST = "request";

    private VideoLiveActivity mVLAct;

    public XLUtils(VideoLiveActivity vLAct) {
        this.mVLAct = vLAct;
    }

    /**
     * Asks for the class timer (type SHXLConst.TongBu_CourseTimer). The reply is a timer RPC with
     * datetime (ms) and elasped (ms), which RpcProcessor.setTimeTB applies.
     */
    public void sendTimerRequest() {
        TimerKeepBean timerKeepBean = new TimerKeepBean();
        timerKeepBean.type = TIMER_TYPE_REQUEST;
        // The request's own datetime is the local clock in ms and elasped is 0; only the reply
        // carries the teacher's values.
        timerKeepBean.datetime = System.currentTimeMillis();
        timerKeepBean.elasped = 0;
        sendRpc(SHXLConst.TongBu_CourseTimer, timerKeepBean);
    }

    /**
     * A whiteboard stroke (type SHXLConst.TongBu_Draw, drawType DrawBoard).
     */
    public void sendDrawBoardStr(String drawStr) {
        DrawKeepBean drawKeepBean = new DrawKeepBean();
        // Whiteboard strokes leave slide at 0 and docUrl null; by default Gson leaves the null
        // docUrl out of the JSON.
        drawKeepBean.drawType = SHXLConst.Type_DrawBoard;
        drawKeepBean.drawStr = drawStr;
        sendRpc(SHXLConst.TongBu_Draw, drawKeepBean);
    }

    /**
     * A stroke on a courseware page (type SHXLConst.TongBu_Draw, drawType CourseWare), with the
     * page and document it was drawn on.
     */
    public void sendDocDrawStr(String drawStr, int slide, String docUrl) {
        DrawKeepBean drawKeepBean = new DrawKeepBean();
        drawKeepBean.drawType = SHXLConst.Type_CourseWare;
        drawKeepBean.drawStr = drawStr;
        drawKeepBean.slide = slide;
        drawKeepBean.docUrl = docUrl;
        sendRpc(SHXLConst.TongBu_Draw, drawKeepBean);
    }

    private void sendRpc(long type, DaTa data) {
        XLBean xlBean = new XLBean();
        xlBean.data = data;
        xlBean.sendUserRole = ROLE_STUDENT;
        // CLIENT_TYPE must be a numeric string; a non-numeric value throws NumberFormatException
        // here and nothing is sent.
        xlBean.sendDeviceType = Integer.parseInt(Constant.CLIENT_TYPE);
        // The account is read at send time: it is the name RpcProcessor compares to filter out
        // its own messages.
        xlBean.sendUserAccount = mVLAct.userName;
        String message = new Gson().toJson(xlBean);
        LogTools.i(TAG, "sendRpc type:" + type + ", message:" + message);
        // The message type travels as its own argument beside the JSON rather than inside it, so a
        // receiver needs both to dispatch the message.
        BukaSDKManager.getRpcManager().sendBroadcastRpc(message, type, 0);
    }
}
