/*
 * Static callbacks for media events: each one logs under the tag "bkrtc" and passes its arguments
 * on to the listener from BukaSDKManager.getSecretMediaManagerListener(), and skips that hand-off
 * when the listener is null. The two disconnect events go to the MediaManager instead, which
 * replays or republishes the stream. The two bandwidth callbacks also store their figures in the
 * StreamBandwidth singleton, where GetBandwidth and GetSendBandwidth can read them later. Alarm
 * and RTCP events are also sent to the log manager's onSecretError. bkrtc_impl.AveSetSDKSink
 * accepts this type.
 */
package com.minerel;

import android.util.Log;

import java.nio.ByteBuffer;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.v3.manager.MediaManager;

public class IAveObserver {

    /**
     * The arguments are reordered on the way through (aid, then stream_id, then net_type). The
     * cast throws ClassCastException if getMediaManager returns any other type.
     */
    public static void OnAvePlayDisconnetEvent(int net_type, long stream_id, long aid) {
        Log.d("bkrtc", "OnAvePlayDisconnetEvent");
        ((MediaManager) BukaSDKManager.getMediaManager()).rePlay(aid,stream_id,net_type);

    }


    /**
     * Same pattern as the play case, but it calls rePulish with the arguments in the order aid,
     * stream_id, net_type.
     */
    public static void OnAvePublishDisconnetEvent(int net_type, long stream_id, long aid) {
        Log.d("bkrtc", "OnAvePublishDisconnetEvent");
        ((MediaManager) BukaSDKManager.getMediaManager()).rePulish(aid,stream_id,net_type);
    }


    /**
     * The byte array goes to the listener by reference, so the listener reads the same buffer the
     * caller holds.
     */
    public static void OutAveLocalYuv(byte[] data, int w, int h, int rotation, int size) {
        Log.d("bkrtc", "OutAveLocalYuv");
      if(BukaSDKManager.getSecretMediaManagerListener()!=null){
          BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveLocalYuv(data,w,h,rotation,size);
      }
    }

    /**
     * For the remote frame, the fourth value is a stride where the local frame has a rotation, and
     * the last value is the stream id where the local frame has a size.
     */
    public static void OutAveRemoteYuv(byte[] data, int w, int h, int stride, int streamid) {
        Log.d("bkrtc", "OutAveRemoteYuv");
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveRemoteYuv(data,w,h,stride,streamid);
        }
    }

    /**
     * Only the channel count and sample rate are forwarded here; no sample data is passed.
     */
    public static void OutAveLocalPcm(int channels, int sample_rate) {
        Log.d("bkrtc", "OutAveLocalPcm");
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveLocalPcm(channels,sample_rate);
        }
    }


    public static void OutAveRemotePcm(int channels, int sample_rate) {
        Log.d("bkrtc", "OutAveRemotePcm");
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveRemotePcm(channels,sample_rate);
        }
    }

    //通知给外部的数据
    public static void OnRemotePcm(int streamid, int data, ByteBuffer w, int h) {
        // This overload takes a ByteBuffer and writes no log line; the overload taking a byte[]
        // further down does log. Java chooses between the two by the type of the third argument.
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretRemotePcm(streamid,data,w,h);
        }
    }
    /**
     * Local counterpart of the ByteBuffer overload above: no logging, and the four values are
     * forwarded in order.
     */
    public static void OnLocalPcm(int streamid, int data, ByteBuffer w, int h) {
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretLocalPcm(streamid,data,w,h);
        }
    }


    //    上下行包速
    public static void OutAveBandwidth(long send, long recv) {
        Log.d("bkrtc", "OutAveBandwidth send:" + send + " recv:" + recv);
        // Only the send figure is stored, overwriting the previous one, so GetSendBandwidth
        // returns the latest value. The recv figure is forwarded but not stored.
        StreamBandwidth.GetInstance().UpdateSendBandwidth(send);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveBandwidth(send,recv);
        }
    }



    //    下行流包速
    public static void OutAveStreamBandwidth(long streamid, long recv) {
        Log.d("bkrtc", "OutAveStreamBandwidth streamid:" + streamid + " recv:" + recv);
        // Stores the receive rate under the stream id and replaces any earlier value for that id.
        StreamBandwidth.GetInstance().UpdateBandwidth(streamid, recv);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveStreamBandwidth(streamid,recv);
        }
    }

    //    错误日志
    public static void OutAveAlarmLog(int code, int parameters, String json, int connection_id) {
        Log.d("bkrtc", "OutAveAlarmLog:" + json);
        // The log manager receives the code, parameters and JSON but not connection_id; only the
        // listener gets all four values.
        BukaSDKManager.getLogManager().onSecretError(code,parameters,json);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretOutAveAlarmLog(code,parameters,json,connection_id);
        }
    }
//    丢包率
    public static void OnRtcpStatus(int streamid, int cumulative_lost, int fraction_lost, int jitter, boolean is_mine) {
        Log.d("bkrtc", "OnRtcpStatus id:" + streamid + " cumulative_lost:" + cumulative_lost + " fraction_lost:" + fraction_lost + " jitter:" + jitter + " upload:" + is_mine);
        // Reported as code 0 with parameters 0 and a built text; for example, stream 7 gives "7
        // cumulative_lost:3 fraction_lost:1 jitter:20 upload:true".
        BukaSDKManager.getLogManager().onSecretError(0,0,streamid + " cumulative_lost:" + cumulative_lost + " fraction_lost:" + fraction_lost + " jitter:" + jitter + " upload:" + is_mine);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretRtcpStatus(streamid,cumulative_lost,fraction_lost,jitter,is_mine);
        }
    }
//    音量大小
    public static void OnRemoteVolumeLevel(int streamid, int level) {
        Log.d("bkrtc","OnRemoteVolumeLevel id:"+streamid+" level:"+level);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretRemoteVolumeLevel(streamid,level);
        }
    }

    /**
     * This is the byte[] overload; length is passed separately, so the listener should read only
     * that many bytes.
     */
    public static void OnRemotePcm(int channles, int sampleRate, byte[] data, int length) {
        Log.d("bkrtc","OnRemotePcm channel:"+channles+" sample:"+sampleRate+" size:"+length);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretRemotePcm(channles,sampleRate,data,length);
        }
    }

    public static void OnLocalPcm(int channles, int sampleRate, byte[] data, int length) {
        Log.d("bkrtc","OnLocalPcm channel:"+channles+" sample:"+sampleRate+" size:"+length);
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretLocalPcm(channles,sampleRate,data,length);
        }
    }
//    日志
    public static void TraceLog(int level, int channel, String log, int size) {
        // Trace lines are forwarded without a Log.d call of their own.
        if(BukaSDKManager.getSecretMediaManagerListener()!=null){
            BukaSDKManager.getSecretMediaManagerListener().onSecretTraceLog(level,channel,log,size);
        }
    }
}
