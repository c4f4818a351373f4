/*
 * Publishes local audio/video and plays remote streams through the bkrtc_impl native engine,
 * keeping per-stream state in maps keyed "aid_vid". A publish checks the preview size, fetches
 * media server lists over HTTP, reserves two ids with markId, opens an engine stream on the first
 * publish server, then pushes a "stream" status whose extend JSON holds a StatusInfoBean under
 * "stream_info"; the stream enters publishMap only once that push succeeds. A play reads that
 * status back, reserves local ids and renders into a SurfaceViewRenderer. rePulish and rePlay
 * retry reconnection through a Handler, and onStop/onStart pause and resume cameras and rendering.
 */
package tv.buka.sdk.v3.manager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.WindowManager;

import com.minerel.StreamStatus;
import com.minerel.VideoCodecInst;
import com.minerel.bkrtc_impl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.BuKaCamera;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.AudioCodecType;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.config.VideoCodecType;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.MediaManagerListener;
import tv.buka.sdk.listener.secret.SecretMediaManagerListener;
import tv.buka.sdk.manager.secret.BaseMediaManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.utils.ToolUtils;
import tv.buka.sdk.v3.config.Url;

/**
 * Implements both the public media interface and the native callback interface; each onSecret
 * callback further down is passed unchanged to the base-class method of the same meaning.
 */
public class MediaManager extends BaseMediaManager implements MediaManagerListener, SecretMediaManagerListener {
    /**
     * Cleared by onStop and set by onStart. The publish and play success paths check it only after
     * the listener has been told of success, and while it is false they skip starting the preview
     * camera or the renderer, leaving that to startCamera and AveStartRendererVideo when onStart
     * runs.
     */
    private boolean isRun = true;
    /**
     * Handed to the engine with AveSetUserId, from the constructor when it is already set and from
     * setUserId on each change.
     */
    private String mediaUserId;
    /**
     * Both names are copied into the user_name and room_name fields built by getMsg, as empty
     * strings while they are unset.
     */
    private String mediaUserName;
    private String mediaRoomName;
    // 正在发布的Stream的列表< aid_vid, StreamStatus >
    private ConcurrentHashMap<String, StreamStatus> publishMap = new ConcurrentHashMap<String, StreamStatus>();
    // 正在播放的Stream的列表< aid_vid, StreamStatus >
    private ConcurrentHashMap<String, StreamStatus> playMap = new ConcurrentHashMap<String, StreamStatus>();
    // 正在发布的Stream的列表< aid_vid,status_extend >
    private ConcurrentHashMap<String, String> publishStatusMap = new ConcurrentHashMap<String, String>();
    /**
     * Replaced on each successful getMediaServer response; the publish, play and reconnect callers
     * use the bean passed to their listener rather than reading this field.
     */
    private MediaServerBean mediaServerBean;
    /**
     * When true, startPulish sets vci.useX264 to 1 for the send codec and getMsg sends it as the
     * live flag.
     */
    private boolean mediaShouldRecord;// 是否开启录制功能
    /**
     * JSON key inside a status_extend object; its value is the StatusInfoBean serialized as a
     * string rather than a nested object, so readers call getString on it and then parse the bean
     * a second time.
     */
    private final String KEY = "stream_info";

    /**
     * Registers the engine with the application context, creates it and sets its trace filter
     * before any stream call is made. The user id is pushed only if one is already known;
     * otherwise setUserId pushes it later.
     */
    public MediaManager() {
        bkrtc_impl.GetInstance().register(BukaSDKManager.getContext());
        bkrtc_impl.GetInstance().AveCreate(false, true, 3);
        bkrtc_impl.GetInstance().AveSetTraceFilter(4);
        if (getMediaUserId() != null) {
            bkrtc_impl.GetInstance().AveSetUserId(getMediaUserId());
        }
    }

    /**
     * Stores the id and forwards it to the engine in the same call, so the engine holds the value
     * set most recently.
     */
    void setUserId(String userId) {
        this.setMediaUserId(userId);
        bkrtc_impl.GetInstance().AveSetUserId(getMediaUserId());
    }

    /**
     * True while any play entry exists; startPlay adds an entry only after the receive codec and
     * audio steps have all succeeded.
     */
    @Override
    public boolean isPlay() {
        return playMap != null && playMap.size() > 0 ? true : false;
    }

    /**
     * Looks up the key built from the caller's own pair, which is the pair startPlay stored under,
     * so the same stream asked for with a different aid/vid combination is not found.
     */
    @Override
    public boolean isPlay(long aid, long vid) {
        return playMap.containsKey(getStreamKey(aid, vid)) ? true : false;
    }

    /**
     * Publish keys use the published ids with the unused medium zeroed: an audio-only publish that
     * reserved ids 11 and 12 is stored as "11_0", so isPublish(11, 12) is false for it while
     * isPublish(11, 0) is true.
     */
    @Override
    public boolean isPublish(long aid, long vid) {
        return publishMap.containsKey(getStreamKey(aid, vid)) ? true : false;
    }

    @Override
    public boolean isPublish() {
        return publishMap != null && publishMap.size() > 0 ? true : false;
    }

    /**
     * Asks the media server selector for the current namespace and parses data.server_map into
     * publish (rtppub) and subscribe (rtpsub) lists. Each of those objects maps a server address
     * string to an integer port, and every key becomes one MediaServerIpBean. List order follows
     * the JSONObject key iteration, and all callers try servers in that order.
     */
    private void getMediaServer(final ReceiptListener<MediaServerBean> receiptListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("namespace", getNamespace());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtils.startPostAsyncRequest(Url.getInstance().mediaServerSelect(), jsonObject.toString(),
                2, new NetWorkListener() {

                    @Override
                    public void requestDidSuccess(String responseStr, int postCode) {
                        // A response that ResponseUtils does not accept as a success is handed to
                        // onError as the raw response string, without formatting.
                        if (!ResponseUtils.isSuccessStr(responseStr)) {
                            if (receiptListener != null) {
                                receiptListener.onError(responseStr);
                            }
                            return;
                        }
                        JSONObject data = ResponseUtils.getDataJSONObject(responseStr);
                        try {
                            // A missing server_map, rtppub or rtpsub object, or a port that is not
                            // an integer, throws JSONException and ends in a formatted unknown
                            // error, so the shared field is not replaced with partial lists.
                            JSONObject jsonObject = data.getJSONObject("server_map");

                            JSONObject rtpub = jsonObject.getJSONObject("rtppub");
                            Iterator<String> it = rtpub.keys();
                            List<MediaServerIpBean> pubList = new ArrayList<>();

                            while (it.hasNext()) {
                                MediaServerIpBean bean = new MediaServerIpBean();
                                String url = it.next();
                                bean.setIp(url);
                                // The port is read back by looking up the same key that was just
                                // stored as the address.
                                bean.setPort(rtpub.getInt(bean.getIp()));
                                pubList.add(bean);
                            }

                            JSONObject rtpsub = jsonObject.getJSONObject("rtpsub");
                            Iterator<String> itsub = rtpsub.keys();
                            List<MediaServerIpBean> subList = new ArrayList<>();
                            while (itsub.hasNext()) {
                                MediaServerIpBean bean = new MediaServerIpBean();
                                String url = itsub.next();
                                bean.setIp(url);
                                bean.setPort(rtpsub.getInt(bean.getIp()));
                                subList.add(bean);
                            }
                            // Both lists are built completely before the shared field is replaced;
                            // an empty rtppub or rtpsub object yields an empty list rather than an
                            // error.
                            mediaServerBean = new MediaServerBean();
                            mediaServerBean.setPubIpList(pubList);
                            mediaServerBean.setSubIpList(subList);
                            if (receiptListener != null) {
                                receiptListener.onSuccess(mediaServerBean);
                            }
                        } catch (JSONException e) {
                            if (receiptListener != null) {
                                receiptListener.onError(BukaSDK
                                        .formatUnknownError(e.getLocalizedMessage()));
                            }
                        }

                    }

                    // Transport failures are wrapped by formatHttpError, whereas a rejected
                    // response above is passed on as its raw text.
                    @Override
                    public void requestDidFailed(String errorMsg, int postCode) {
                        if (receiptListener != null) {
                            receiptListener.onError(BukaSDK.formatHttpError(errorMsg));
                        }
                    }
                });
    }

    @Override
    /**
     * 功能描述：获取BUKA ID
     *
     * @param num 请求ID数量
     * @param indexExtend 扩展字段
     * @param receiptListener 请求结果回调，回调结果参考<br/>
     *            result.getData()后取得的值为: List<Long> res_id
     */
    public void markId(int num, String indexExtend, final ReceiptListener<List<Long>> receiptListener) {
        // Requires a live connection and a session token: without the connection the request is
        // never sent and the listener gets an operation error; without a session it gets an
        // unknown error. The publish and play callers ask for two ids and read index 0 as the
        // audio id and index 1 as the video id.
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("请先建立连接"));
            }
        } else {
            if (BukaSDKManager.getConnectManager().getSession() == null) {
                if (receiptListener != null) {
                    receiptListener.onError(BukaSDK.formatUnknownError("没有Session信息"));
                }
                return;
            }
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("tag", "media");
                jsonObject.put("num", num);
                jsonObject.put("index_extend", indexExtend);
                jsonObject.put("session_token", BukaSDKManager.getConnectManager().getSession()
                        .getSession_token());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The request carries tag "media", the requested count, the extend string and the
            // session token; the success body is parsed by JsonUtils.getBeanList into the
            // List<Long> handed to the listener.
            HttpUtils.startPostAsyncRequest(Url.getInstance().onlyIndex(), jsonObject.toString(), 1,
                    new NetWorkListener() {

                        @Override
                        public void requestDidSuccess(String responseStr, int postCode) {
                            if (!ResponseUtils.isSuccessStr(responseStr)) {
                                if (receiptListener != null) {
                                    receiptListener.onError(responseStr);
                                }
                                return;
                            }
                            if (receiptListener != null) {
                                receiptListener.onSuccess(JsonUtils
                                        .getBeanList(responseStr, Long.class));
                            }
                        }

                        @Override
                        public void requestDidFailed(String errorMsg, int postCode) {
                            if (receiptListener != null) {
                                receiptListener.onError(BukaSDK.formatHttpError(errorMsg));
                            }
                        }
                    });
        }

    }

    /**
     * Shortest overload: camera 0 with both audio and video, delegating to the overload below.
     */
    @Override
    public void startPulish(String statusExtend, ReceiptListener<Stream> receiptListener) {
        startPulish(0, true, true, statusExtend, receiptListener);
    }

    /**
     * Fills in content type 2, rotation 0, a 320x180 frame, a maximum bitrate of 500 and 10 frames
     * per second. 320/180 equals 16/9 exactly as a double, so the ratio test in
     * isSupportedPreviewSizes accepts this size.
     */
    @Override
    public void startPulish(int cameraId, boolean hasVideo, boolean hasAudio,
                            String statusExtend, ReceiptListener<Stream> receiptListener) {
        startPulish(2, cameraId,
                0, hasVideo, hasAudio, statusExtend,
                320, 180, 500,
                10, receiptListener);
    }

    /**
     * Runs as a chain of callbacks: resolution check, server list, id reservation, engine publish
     * stream, send codecs and capture, then the status push. Each failure after the engine stream
     * exists calls stopPublishRelease before reporting, and only a successful status push adds the
     * stream to publishMap and starts the preview camera. The listener gets a Stream holding the
     * ids actually used, with the unused one zeroed, and the local preview renderer.
     */
    @Override
    public void startPulish(final int content_type, final int cameraId, final int rotation,
                            final boolean hasVideo, final boolean hasAudio, final String statusExtend,
                            final int width, final int height, final int maxBitrate,
                            final int framerate, final ReceiptListener<Stream> receiptListener) {
        // Opens the camera to read its preview sizes before any network work; an unsupported size
        // ends the call with an operation error and nothing else started.
        if (!isSupportedPreviewSizes(cameraId, width, height)) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("不支持当前分辨率，请重新设置"));
            }
            return;
        }
        getMediaServer(new ReceiptListener<MediaManager.MediaServerBean>() {
            @Override
            public void onSuccess(final MediaServerBean mediaServerBean) {
                // The caller's statusExtend also travels as the index extend of this id request.
                MediaManager.this.markId(2, statusExtend,
                        new ReceiptListener<List<Long>>() {
                            @Override
                            public void onSuccess(List<Long> longList) {
                                // Index 0 becomes the audio id and index 1 the video id. For ids
                                // [11, 12]: audio only gives type 1 with vid 0, video only gives
                                // type 2 with aid 0, and both give type 3 with 11 and 12. With
                                // neither medium the type stays 0 and both ids are kept.
                                long aid = longList.get(0);
                                long vid = longList.get(1);
                                int video_type = 0;
                                if (hasAudio && !hasVideo) {
                                    video_type = 1;// 仅音频
                                    vid = 0;
                                }
                                if (!hasAudio && hasVideo) {
                                    video_type = 2;// 仅视频
                                    aid = 0;
                                }
                                if (hasAudio && hasVideo) {
                                    video_type = 3;// 音视频
                                }
                                // Only the first publish server is used: both branches of the loop
                                // body end at the return below, and an empty list falls through to
                                // the "发布失败" error.
                                for (MediaServerIpBean mediaServerIpBean : mediaServerBean.getPubIpList()) {
                                    // The engine takes the video id before the audio id. The H264
                                    // and OPUS values passed here are engine codes, while the
                                    // status published further down stores the types' flags
                                    // instead.
                                    final StreamStatus mStatusPublish = bkrtc_impl.GetInstance().AveStartPublishStream(
                                            video_type,
                                            vid,
                                            aid,
                                            BukaSDKManager.getSdk(),
                                            VideoCodecType.VideoCodecTypeH264.getCode(),
                                            AudioCodecType.AudioCodecTypeOPUS.getCode(),
                                            maxBitrate,
                                            width,
                                            height,
                                            1,

                                            0,
                                            getMsg(),
                                            mediaServerIpBean.getIp(),
                                            mediaServerIpBean.getPort()
                                    );
                                    // Saved on the status so stopPulish and stopPublishRelease
                                    // know which media to stop for this stream.
                                    mStatusPublish.publish_video_type = video_type;
                                    // A nonzero return value means the engine stream did not
                                    // start; it is stopped by its id and the method returns at the
                                    // end of the loop body without trying another server.
                                    if (mStatusPublish.return_value != 0) {
                                        bkrtc_impl.GetInstance().AveStopPublishStream(mStatusPublish.publish_stream_id,
                                                video_type, vid, aid);
                                    } else {
                                        // The local preview surface is created here, later handed
                                        // to the caller inside the Stream, and kept in svr so
                                        // stopPulish can release it and startCamera can draw on it
                                        // again.
                                        final SurfaceViewRenderer mLocalSurfaceView = new SurfaceViewRenderer(
                                                BukaSDKManager.getContext());
                                        final int videoType = video_type;
                                        mStatusPublish.svr = mLocalSurfaceView;
                                        // Camera id, rotation, size and frame rate are saved only
                                        // for streams with video; startCamera rebuilds the preview
                                        // from these fields after onStart.
                                        if (videoType == 2 || videoType == 3) {
                                            mStatusPublish.cameraId = cameraId;
                                            mStatusPublish.publish_cameraRotation = rotation;
                                            mStatusPublish.publish_width = width;
                                            mStatusPublish.publish_height = height;
                                            mStatusPublish.publish_maxFramerate = framerate;
                                        }

                                        // 预先设置发布码率
                                        VideoCodecInst vci = new VideoCodecInst();
                                        // Sender settings derive from maxBitrate: start and
                                        // minimum are half of it and target equals it. With the
                                        // default 500 this gives start 250, min 250 and target
                                        // 500, and the frame cap is the framerate argument, 10 by
                                        // default.
                                        vci.width = width;
                                        vci.height = height;
                                        vci.startBitrate = maxBitrate / 2;
                                        vci.plName = "buka";
                                        vci.maxBitrate = maxBitrate;
                                        vci.minBitrate = maxBitrate / 2;
                                        vci.targetBitrate = maxBitrate;
                                        vci.maxFramerate = framerate;
                                        vci.useX264 = isMediaShouldRecord() ? 1 : 0;


                                        // 执行摄像头捕获之前,设置发布
                                        if (hasVideo) {
                                            // Each engine step is checked in order; on a nonzero
                                            // result the engine stream is torn down with
                                            // stopPublishRelease and the listener receives the
                                            // name of the failing call. The send codec is
                                            // configured before AveStartVideoCapture runs.
                                            if (bkrtc_impl
                                                    .GetInstance()
                                                    .AveSetVideoSendCodec(
                                                            mStatusPublish.publish_stream_id,
                                                            VideoCodecType.VideoCodecTypeH264.getCode(),
                                                            vci) != 0) {// 视频发送端设置
                                                // 释放资源
                                                stopPublishRelease(videoType, aid,
                                                        vid, mStatusPublish.publish_stream_id);
                                                if (receiptListener != null) {
                                                    receiptListener.onError(BukaSDK
                                                            .formatUnknownError("AveSetVideoSendCodec"));
                                                }
                                                return;
                                            }
                                            // Engine capture starts with the chosen camera id; the
                                            // on-screen preview is a separate BuKaCamera created
                                            // only after the status push succeeds.
                                            if (bkrtc_impl
                                                    .GetInstance()
                                                    .AveStartVideoCapture(
                                                            mStatusPublish.publish_stream_id,
                                                            cameraId,
                                                            null) != 0) {
                                                stopPublishRelease(videoType, aid,
                                                        vid, mStatusPublish.publish_stream_id);
                                                if (receiptListener != null) {
                                                    receiptListener.onError(BukaSDK
                                                            .formatUnknownError("AveStartVideoCapture"));
                                                }
                                                return;
                                            }
                                        }
                                        if (hasAudio) {
                                            // Audio follows the same pattern as video: the OPUS
                                            // send codec first, then audio send, each failure
                                            // releasing the engine stream before reporting.
                                            if (bkrtc_impl
                                                    .GetInstance()
                                                    .AveSetAudioSendCodec(
                                                            mStatusPublish.publish_stream_id,
                                                            AudioCodecType.AudioCodecTypeOPUS.getCode()) != 0) {
                                                // 释放资源
                                                stopPublishRelease(videoType, aid,
                                                        vid, mStatusPublish.publish_stream_id);
                                                if (receiptListener != null) {
                                                    receiptListener.onError(BukaSDK
                                                            .formatUnknownError("AveSetAudioSendCodec"));
                                                }
                                                return;
                                            }
                                            if (bkrtc_impl.GetInstance()
                                                    .AveStartAudioSend(
                                                            mStatusPublish.publish_stream_id) != 0) {
                                                stopPublishRelease(videoType, aid,
                                                        vid, mStatusPublish.publish_stream_id);
                                                if (receiptListener != null) {
                                                    receiptListener.onError(BukaSDK
                                                            .formatUnknownError("AveStartAudioSend"));
                                                }
                                                return;
                                            }
                                        }
                                        // 创建Status
                                        final StatusInfoBean statusInfoBean = new StatusInfoBean();
                                        // This is the status players read back through
                                        // getStatusInfo: the size and bitrates let the receiver
                                        // configure its codec, the aid/vid pair is what players
                                        // must pass to startPlay, and the codec fields hold flags
                                        // that players convert with getTypeByFlag. Minimum and
                                        // average bitrate are half of maxBitrate, so 500 gives 250
                                        // for both.
                                        statusInfoBean.setWidth(width);
                                        statusInfoBean.setHeight(height);
                                        statusInfoBean.setMax_bitrate(maxBitrate);
                                        statusInfoBean.setMin_bitrate(maxBitrate / 2);
                                        statusInfoBean.setTarget_bitrate(maxBitrate);
                                        statusInfoBean.setMax_framerate(framerate);
                                        statusInfoBean.setAvg_bitrate(maxBitrate / 2);
                                        statusInfoBean.setAid(aid);
                                        statusInfoBean.setVid(vid);
                                        statusInfoBean
                                                .setAudio_codec_code(AudioCodecType.AudioCodecTypeOPUS
                                                        .getFlag());
                                        statusInfoBean.setServer_group(getNamespace());
                                        statusInfoBean.setIp(mediaServerIpBean.getIp());
                                        statusInfoBean
                                                .setVideo_codec_code(VideoCodecType.VideoCodecTypeH264
                                                        .getFlag());

                                        statusInfoBean.setVideo_type(videoType);
                                        statusInfoBean.setContent_type(content_type);

                                        JSONObject statusExtendJson;
                                        try {
                                            // Text that is not valid JSON is replaced by an empty
                                            // object, so the publish goes on without the caller's
                                            // extra fields instead of failing.
                                            statusExtendJson = new JSONObject(statusExtend);
                                        } catch (JSONException e2) {
                                            statusExtendJson = new JSONObject();
                                        }
                                        try {
                                            // The bean is stored as a JSON string under KEY; if
                                            // that put fails, the engine stream is released before
                                            // the error is reported.
                                            statusExtendJson.put(KEY, JsonUtils.toJson(statusInfoBean)
                                                    .toString());
                                        } catch (JSONException e) {
                                            stopPublishRelease(videoType, aid,
                                                    vid, mStatusPublish.publish_stream_id);
                                            if (receiptListener != null) {
                                                receiptListener.onError(BukaSDK
                                                        .formatUnknownError(e.getMessage()));
                                            }
                                            return;
                                        }

                                        // Final copies let the status callbacks capture the ids
                                        // after zeroing. The addPublishStatus call below caches
                                        // the extend string in publishStatusMap before pushing it,
                                        // which lets the public addPublishStatus(aid, vid) push
                                        // the same status again later.
                                        final long finalAid = aid;
                                        final long finalVid = vid;
                                        // 发布Status
                                        addPublishStatus(statusExtendJson.toString(),
                                                new ReceiptListener<String>() {
                                                    @Override
                                                    public void onSuccess(String statusId) {
                                                        // Until this point the stream is in no map, so
                                                        // isPublish is false for it and stopPulish reports
                                                        // it as not found.
                                                        mStatusPublish.statusId = statusId;
                                                        mStatusPublish.publish_aid = finalAid;
                                                        mStatusPublish.publish_vid = finalVid;
                                                        // 发布成功，添加状态到正在发布列表
                                                        publishMap.put(getStreamKey(
                                                                finalAid, finalVid), mStatusPublish);
                                                        if (receiptListener != null) {
                                                            receiptListener
                                                                    .onSuccess(new Stream(
                                                                            finalAid,
                                                                            finalVid,
                                                                            mLocalSurfaceView));
                                                        }

                                                        // 如果在后台，回来之后要重启Camera
                                                        if (!isRun) {
                                                            // In the background the caller already has the
                                                            // Stream but no preview is started here; since the
                                                            // entry is now in publishMap, startCamera builds the
                                                            // preview from the saved fields when onStart runs.
                                                            return;
                                                        }
                                                        // 开启摄像头，预览以及捕获视频数据
                                                        if (videoType == 2 || videoType == 3) {
                                                            // BuKaCamera shows the preview on the local surface
                                                            // and, after SetStreamId, feeds frames to this
                                                            // engine stream. A rotation other than 0 swaps the
                                                            // capture size: 320x180 with rotation 90 captures
                                                            // 180x320.
                                                            BuKaCamera bukaCamera = new BuKaCamera(
                                                                    BukaSDKManager
                                                                            .getContext(),
                                                                    cameraId);
                                                            int displayRotation = getRotation(cameraId);
                                                            bukaCamera
                                                                    .startCapture(
                                                                            mLocalSurfaceView
                                                                                    .getHolder(),
                                                                            rotation == 0 ? width
                                                                                    : height,
                                                                            rotation == 0 ? height
                                                                                    : width,
                                                                            framerate);
                                                            bukaCamera
                                                                    .setPreviewRotation(displayRotation);

                                                            bukaCamera
                                                                    .SetStreamId(mStatusPublish.publish_stream_id);
                                                            mStatusPublish.bukaCamera = bukaCamera;
                                                        }

                                                    }

                                                    // The status push failed, so the engine stream is
                                                    // stopped; no map entry exists yet, though the
                                                    // extend string stays cached in publishStatusMap.
                                                    @Override
                                                    public void onError(Object obj) {
                                                        // 释放资源
                                                        stopPublishRelease(videoType, finalAid,
                                                                finalVid, mStatusPublish.publish_stream_id);
                                                        if (receiptListener != null) {
                                                            receiptListener.onError(obj);
                                                        }
                                                    }
                                                });
                                    }
                                    return;
                                }
                                if (receiptListener != null) {
                                    receiptListener.onError(BukaSDK
                                            .formatUnknownError("发布失败"));
                                }
                            }

                            @Override
                            public void onError(Object obj) {
                                if (receiptListener != null) {
                                    receiptListener.onError(obj);
                                }
                            }
                        });
            }

            @Override
            public void onError(Object obj) {
                if (receiptListener != null) {
                    receiptListener.onError(obj);
                }
            }
        });

    }

    /**
     * Acts only when exactly one stream is being published; with none or several it returns
     * without calling the listener.
     */
    @Override
    public void stopPublish(ReceiptListener<SurfaceViewRenderer> receiptListener) {
        if (publishMap.size() == 1) {
            StreamStatus status = publishMap.values().iterator().next();
            stopPulish(status.publish_aid, status.publish_vid, receiptListener);

        }
    }

    /**
     * Tears the stream down in a fixed order: the entry leaves publishMap first, so isPublish
     * checks and reconnect loops see it gone at their next check; then the preview camera, engine
     * capture, cached extend, audio send and engine stream are stopped, and finally the server
     * status is deleted. The surface is released only when that deletion succeeds; on a deletion
     * error the engine side is already stopped.
     */
    @Override
    public void stopPulish(long aid, long vid, final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        if (!isPublish(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没有找到正在发布的这个流"));
            }
            return;
        }
        // 移除该状态
        final StreamStatus streamStatus = publishMap.remove(getStreamKey(aid, vid));
        final int video_type = streamStatus.publish_video_type;
        // Video types 2 and 3 stop the preview camera and engine capture here; audio types 1 and 3
        // stop audio send further down.
        if (video_type == 2 || video_type == 3) {
            if (streamStatus.bukaCamera != null) {
                streamStatus.bukaCamera.stopCapture();
            }

            bkrtc_impl.GetInstance().AveStopVideoCapture(streamStatus.publish_stream_id, 0);// 视频捕捉结束
        }
        // 移除缓存
        publishStatusMap.remove(getStreamKey(aid, vid));
        if (video_type == 1 || video_type == 3) {
            bkrtc_impl.GetInstance().AveStopAudioSend(streamStatus.publish_stream_id);
        }
        bkrtc_impl.GetInstance().AveStopPublishStream(streamStatus.publish_stream_id, video_type, vid,
                aid); // 停止发布这个Stream
        // The status id is the one set when the push succeeded, or the newer one written by
        // addPublishStatus(aid, vid).
        BukaSDKManager.getStatusManager().deleteStatus(streamStatus.statusId,
                new ReceiptListener<String>() {
                    @Override
                    public void onError(Object obj) {
                        if (receiptListener != null) {
                            receiptListener.onError(obj);
                        }
                    }

                    @Override
                    public void onSuccess(String statusId) {
                        // release frees the renderer and surfaceDestroyed is then called with its
                        // own holder; the released renderer is still passed to the listener.
                        if (streamStatus.svr != null) {
                            streamStatus.svr.release();
                            streamStatus.svr.surfaceDestroyed(streamStatus.svr.getHolder());
                        }
                        if (receiptListener != null) {
                            receiptListener.onSuccess(streamStatus.svr);
                        }
                    }
                });
    }

    @Override
    /**
     * 播放视频
     * 根据aid、vid是否为0决定是否播放音频、视频
     * @param aid 音频流id
     * @param vid 视频流id
     * @param receiptListener 请求结果回调
     */
    public void startPlay(final long aid, final long vid, ReceiptListener<SurfaceViewRenderer> receiptListener) {
        // Zero marks a medium as absent: startPlay(7, 0, ...) asks for audio only and startPlay(0,
        // 9, ...) for video only.
        final boolean wantVideo = vid == 0 ? false : true;
        final boolean wantAudio = aid == 0 ? false : true;
        startPlay(aid, vid, wantVideo, wantAudio, receiptListener);
    }

    @Override
    /**
     * 播放视频
     * 如果你需要单独播放音频或者视频请使用此接口
     * @param aid 音频流id
     * @param vid 视频流id
     * @param wantVideo 是否播放视频
     * @param wantAudio 是否播放音频
     * @param receiptListener 请求结果回调，回调结果参考result.getData()后的值
     */
    public void startPlay(final long aid, final long vid, boolean wantVideo, boolean wantAudio,
                          final ReceiptListener<SurfaceViewRenderer> receiptListener) {
        // The duplicate check and the later playMap key both use the caller's pair, so one pair
        // can be played only once at a time.
        if (isPlay(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("这个流已经播放了"));
            }
            return;
        }

        // The publisher's status must already be in the local "stream" status list; getStatusInfo
        // matches both ids exactly, so an audio-only publish stored as (11, 0) is found only when
        // vid is 0.
        final StatusInfoBean statusInfoBean = getStatusInfo(aid, vid);
        if (statusInfoBean == null) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没有找到对应的状态信息"));
            }
            return;
        }

        // Requested media are trimmed to what was published: a video-only status (type 2) drops
        // audio and an audio-only status (type 1) drops video. Asking for both from a type-1
        // status plays audio only; if nothing remains the call fails.
        if (wantAudio && statusInfoBean.getVideo_type() == 2) {
            wantAudio = false;
        }

        if (wantVideo && statusInfoBean.getVideo_type() == 1) {
            wantVideo = false;
        }

        if (!wantVideo && !wantAudio) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("既不播放音频也不播放视频"));
            }
            return;
        }

        final boolean hasVideo = wantVideo;
        final boolean hasAudio = wantAudio;

        // 选取Mediaserver进行拉流
        getMediaServer(new ReceiptListener<MediaManager.MediaServerBean>() {
            @Override
            public void onSuccess(MediaServerBean mediaServerBean) {
                // Reserves this client's own pair of ids for the receive session; these local ids,
                // zeroed by the same rule as in publishing, identify the session to the engine, to
                // stopPlay and to rePlay.
                MediaManager.this.markId(2, "",
                        new ReceiptListener<List<Long>>() {
                            @Override
                            public void onSuccess(List<Long> longList) {
                                long myaid = longList.get(0);
                                long myvid = longList.get(1);
                                int video_type = 0;
                                if (hasAudio && !hasVideo) {
                                    video_type = 1;// 仅音频
                                    myvid = 0;
                                }
                                if (!hasAudio && hasVideo) {
                                    video_type = 2;// 仅视频
                                    myaid = 0;
                                }
                                if (hasAudio && hasVideo) {
                                    video_type = 3;// 音视频
                                }
                                // Subscribe servers are tried in list order. AveStartPlayStream
                                // receives the local type and ids, then the remote vid and aid
                                // from the status, with codec codes recovered from the stored
                                // flags. A server whose stream fails to open is reported through
                                // onError and the next one is tried, so the listener can see
                                // onError before a later success; failures in the codec or audio
                                // steps return at once.
                                for (MediaServerIpBean mediaServerIpBean : mediaServerBean
                                        .getSubIpList()) {
                                    // 设置视频端属性以及媒体服务器ip
                                    final StreamStatus playStatus = bkrtc_impl.GetInstance().AveStartPlayStream(
                                            video_type,
                                            myvid,
                                            myaid,
                                            statusInfoBean.getVid(),
                                            statusInfoBean.getAid(),
                                            1,
                                            VideoCodecType.getTypeByFlag(statusInfoBean.getVideo_codec_code()).getCode(),
                                            statusInfoBean.getMax_bitrate(),
                                            statusInfoBean.getWidth(),
                                            statusInfoBean.getHeight(),
                                            AudioCodecType.getTypeByFlag(
                                                    statusInfoBean.getAudio_codec_code())
                                                    .getCode(),
                                            getMsg(),
                                            mediaServerIpBean.getIp(),
                                            mediaServerIpBean.getPort()
                                    );
                                    // play_aid and play_vid hold the remote ids from the caller,
                                    // while the *_loc fields hold this client's ids from markId.
                                    // Both are 0 for a medium that is not played. stopPlay and
                                    // isPlayByLocalId use the local ids; getStreamByStreamId and
                                    // GetSpeechInputLevel match on the remote ones.
                                    if (hasAudio) {
                                        playStatus.play_aid_loc = myaid;
                                        playStatus.play_aid = aid;
                                    } else {
                                        playStatus.play_aid_loc = 0;
                                        playStatus.play_aid = 0;
                                    }
                                    if (hasVideo) {
                                        playStatus.play_vid_loc = myvid;
                                        playStatus.play_vid = vid;
                                    } else {
                                        playStatus.play_vid_loc = 0;
                                        playStatus.play_vid = 0;
                                    }
                                    playStatus.play_video_type = video_type;
                                    // 判定是否继续
                                    if (playStatus.return_value != 0) {
                                        // A stream id of -1 is treated as nothing to stop, so only
                                        // an opened stream is closed before moving to the next
                                        // server.
                                        if (playStatus.play_stream_id != -1) {
                                            bkrtc_impl.GetInstance().AveStopPlayStream(
                                                    playStatus.play_stream_id,
                                                    playStatus.play_video_type,
                                                    myvid, myaid);
                                        }
                                        if (receiptListener != null) {
                                            receiptListener.onError(BukaSDK
                                                    .formatUnknownError("AveStartPlayStream"));
                                        }
                                        continue;
                                    }
                                    // Receiver settings mirror the publisher's: with a published
                                    // maximum bitrate of 500, start and minimum are 250 and target
                                    // is 500, and the frame cap is the published max_framerate.
                                    VideoCodecInst vci = new VideoCodecInst();
                                    vci.width = statusInfoBean.getWidth();
                                    vci.height = statusInfoBean.getHeight();
                                    vci.startBitrate = statusInfoBean.getMax_bitrate() / 2;
                                    vci.plName = "buka";
                                    vci.maxBitrate = statusInfoBean.getMax_bitrate();
                                    vci.minBitrate = statusInfoBean.getMax_bitrate() / 2;
                                    vci.targetBitrate = statusInfoBean.getMax_bitrate();
                                    vci.maxFramerate = statusInfoBean.getMax_framerate();
                                    vci.useX264 = 1;

                                    // The renderer uses the engine's EGL context so frames from
                                    // the native side can be drawn on it; it is created even for
                                    // audio-only plays and is what the listener receives.
                                    final SurfaceViewRenderer renderer = new SurfaceViewRenderer(
                                            BukaSDKManager.getContext());
                                    renderer.init(bkrtc_impl.GetInstance().Egl().getEglBaseContext(), null);
                                    renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                                    renderer.setMirror(false);
                                    renderer.requestLayout();
                                    // Saved in svr so stopPlay, onStop and onStart can wrap the
                                    // same surface again when stopping or restarting rendering.
                                    playStatus.svr = renderer;
                                    // 执行视频端接收设置
                                    if (hasVideo) {
                                        if (bkrtc_impl
                                                .GetInstance()
                                                .AveSetVideoReceiveCodec(
                                                        playStatus.play_stream_id,
                                                        VideoCodecType.getTypeByFlag(
                                                                statusInfoBean
                                                                        .getVideo_codec_code())
                                                                .getCode(), vci) != 0) {
                                            // Failures after the stream opened release it through
                                            // stopPlayRelease with the local ids and a fresh
                                            // VideoRenderer wrapper, then free the renderer, and
                                            // return without trying other servers.
                                            stopPlayRelease(video_type, myaid,
                                                    myvid, playStatus.play_stream_id,
                                                    new VideoRenderer(renderer));
                                            renderer.release();
                                            if (receiptListener != null) {
                                                receiptListener.onError(BukaSDK
                                                        .formatUnknownError("AveSetVideoReceiveCodec"));
                                            }
                                            return;
                                        }
                                    }

                                    // 执行音频端接收和播放设置
                                    if (hasAudio) {
                                        if (bkrtc_impl.GetInstance()
                                                .AveStartAudioReceive(
                                                        playStatus.play_stream_id) != 0) {
                                            stopPlayRelease(video_type, myaid,
                                                    myvid, playStatus.play_stream_id,
                                                    new VideoRenderer(renderer));
                                            renderer.release();
                                            if (receiptListener != null) {
                                                receiptListener.onError(BukaSDK
                                                        .formatUnknownError("AveStartAudioReceive"));
                                            }
                                            return;
                                        }
                                        if (bkrtc_impl.GetInstance().AveStartAudioPlayout(
                                                playStatus.play_stream_id) != 0) {
                                            stopPlayRelease(video_type, myaid,
                                                    myvid, playStatus.play_stream_id,
                                                    new VideoRenderer(renderer));
                                            renderer.release();
                                            if (receiptListener != null) {
                                                receiptListener
                                                        .onError(BukaSDK
                                                                .formatUnknownError("AveStartAudioPlayout"));
                                            }
                                            return;
                                        }
                                    }

                                    // 播放成功以后，添加该状态到正在播放列表
                                    playMap.put(getStreamKey(aid, vid), playStatus);
                                    // The entry just stored uses the caller's pair rather than the
                                    // zeroed ids, so stopPlay, isPlay and getSpeechOutputLevel
                                    // must be called with the same pair that was passed to
                                    // startPlay.
                                    if (receiptListener != null) {
                                        receiptListener.onSuccess(renderer);
                                    }
                                    // 如果在后台，回来之后要重启
                                    if (!isRun) {
                                        // In the background the entry is kept but no rendering
                                        // starts here; AveStartRendererVideo starts rendering for
                                        // each video entry when onStart runs.
                                        return;
                                    }
                                    // 开始渲染远端视频
                                    if (hasVideo) {
                                        // A render failure is reported through onError after
                                        // onSuccess has already been delivered, and the entry
                                        // stays in playMap.
                                        final VideoRenderer videoRenderer = new VideoRenderer(
                                                renderer);
                                        if (bkrtc_impl.GetInstance()
                                                .AveStartRendererVideo(
                                                        playStatus.play_stream_id,
                                                        videoRenderer.nativeVideoRenderer) != 0) {
                                            if (receiptListener != null) {
                                                receiptListener
                                                        .onError(BukaSDK
                                                                .formatUnknownError("AveStartRendererVideo"));
                                            }
                                        }
                                    }
                                    return;
                                }
                                // Reached only when the subscribe list is empty or every server
                                // failed to open a stream.
                                if (receiptListener != null) {
                                    receiptListener.onError("MediaManager:播放视频失败");
                                }
                            }

                            @Override
                            public void onError(Object obj) {
                                if (receiptListener != null) {
                                    receiptListener.onError(obj);
                                }
                            }
                        });
            }

            @Override
            public void onError(Object obj) {
                if (receiptListener != null) {
                    receiptListener.onError(obj);
                }
            }
        });

    }

    /**
     * Stops in reverse of setup: the entry leaves playMap first, then rendering is stopped through
     * a new wrapper around the saved surface, then audio receive and playout, and finally the
     * engine stream.
     */
    @Override
    public void stopPlay(final long aid, final long vid, ReceiptListener<SurfaceViewRenderer> receiptListener) {
        if (!isPlay(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没有找到正在播放的这个流"));
            }
            return;
        }
        // 移除该状态
        StreamStatus playStatus = playMap.remove(getStreamKey(aid, vid));
        VideoRenderer videoRenderer = new VideoRenderer(playStatus.svr);
        if (playStatus.play_video_type == 2 || playStatus.play_video_type == 3) {
            bkrtc_impl.GetInstance().AveStopRendererVideo(
                    playStatus.play_stream_id,
                    videoRenderer.nativeVideoRenderer);
        }
        if (playStatus.play_video_type == 1 || playStatus.play_video_type == 3) {
            bkrtc_impl.GetInstance().AveStopAudioReceive(playStatus.play_stream_id);
            bkrtc_impl.GetInstance().AveStopAudioPlayout(playStatus.play_stream_id);
        }
        // The engine stream is identified by the local ids, not by the caller's pair used as the
        // map key.
        int error = bkrtc_impl.GetInstance().AveStopPlayStream(playStatus.play_stream_id,
                playStatus.play_video_type, playStatus.play_vid_loc, playStatus.play_aid_loc);
        // A result of 0 or -3 is taken as success. The surface is released only in that branch,
        // with or without a listener.
        if (error != 0 && error != -3) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatUnknownError("AveStopPlayStream:" + error));
            }
        } else {
            if (playStatus.svr != null) {
                playStatus.svr.release();
                playStatus.svr.surfaceDestroyed(playStatus.svr.getHolder());
            }
            if (receiptListener != null) {
                receiptListener.onSuccess(playStatus.svr);
            }
        }
    }

    /**
     * Pushes again the status of a stream whose extend string was cached by an earlier publish.
     * Checks run first: the cache must hold the key, no status in the local "stream" list may
     * already describe the same aid and vid, and the cached string must be non-null. On success
     * the new status id replaces the old one in the publish entry, if it still exists, so
     * stopPulish deletes the current status.
     */
    @Override
    public void addPublishStatus(final long aid, final long vid,
                                 final ReceiptListener<String> receiptListener) {
        if (!publishStatusMap.containsKey(getStreamKey(aid, vid))) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没有找到正在播放的这个流"));
            }
            return;
        }
        // 判断是否该状态已存在于服务器
        List<Status> statusList = BukaSDKManager.getStatusManager().getStatusArr(
                "stream");
        if (ToolUtils.isNotBlank(statusList)) {
            for (Status status : statusList) {
                Stream stream = getStreamByStatus(status);
                if (stream != null && stream.getAid() == aid && stream.getVid() == vid) {
                    if (receiptListener != null) {
                        receiptListener.onError(BukaSDK.formatOperationError("已经存在这个状态了"));
                    }
                    return;
                }
            }
        }
        String statusExtend = publishStatusMap.get(getStreamKey(aid, vid));
        if (statusExtend == null) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没有找到这个状态"));
            }
            return;
        }
        addPublishStatus(statusExtend, new ReceiptListener<String>() {
            @Override
            public void onSuccess(String statusId) {

                if (isPublish(aid, vid)) {
                    StreamStatus streamStatus = publishMap.get(getStreamKey(aid, vid));
                    streamStatus.statusId = statusId;
                }
                if (receiptListener != null) {
                    receiptListener.onSuccess(statusId);
                }

            }

            @Override
            public void onError(Object obj) {
                if (receiptListener != null) {
                    receiptListener.onError(obj);
                }
            }

        });
    }

    /**
     * Replaces the preview camera of a published stream with a new BuKaCamera on the given camera
     * and surface. It acts only when a camera is already running for that stream, stops the old
     * capture first, and uses width and height as given.
     */
    public void switchCamera(int cameraId, long aid, long vid, int cameraRotation, int width, int height,
                             int framerate, SurfaceViewRenderer renderer) {
        if (isPublish(aid, vid)) {
            StreamStatus status = publishMap.get(getStreamKey(aid, vid));
            if (status.bukaCamera != null) {
                status.bukaCamera.stopCapture();
                status.bukaCamera = new BuKaCamera(BukaSDKManager.getContext(), cameraId);
                int displayRotation = getRotation(cameraId);
                status.bukaCamera.startCapture(renderer.getHolder(), width, height, framerate);
                status.bukaCamera.setPreviewRotation(displayRotation);
                status.bukaCamera.SetStreamId(status.publish_stream_id);
            }
        }
    }

    /**
     * Finds the first publish entry with this video id and lets its running BuKaCamera switch from
     * the recorded camera to the new one, then records the new id so startCamera and later
     * switches use it. Nothing happens if no camera has been started for that entry.
     */
    @Override
    public void switchCamera(long vid, int newCameraId) {
        if (publishMap != null) {
            for (Iterator<StreamStatus> iterator = publishMap.values()
                    .iterator(); iterator.hasNext(); ) {
                StreamStatus status = iterator.next();
                if (vid == status.publish_vid) {

                    if (status.bukaCamera != null) {
                        status.bukaCamera.ChangeCamera(status.publish_stream_id, status.cameraId,
                                newCameraId);
                        status.cameraId = newCameraId;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Routes playback to the speakerphone and ties the volume keys to the voice-call stream,
     * keeping the normal audio mode.
     */
    @Override
    public void loudSpeaker(Activity activity) {
        AudioManager mAudioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(true);
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Same steps as loudSpeaker but with the speakerphone turned off.
     */
    @Override
    public void microSpeaker(Activity activity) {
        AudioManager mAudioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(false);
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void setMicVolume(int vol) {
        bkrtc_impl.GetInstance().AveSetMicVolume(vol);
    }

    @Override
    public void setSpeakerVolume(int vol) {
        bkrtc_impl.GetInstance().AveSetSpeakerVolume(vol);
    }

    /**
     * Looks the stream up by its own aid/vid key; a stream that is not being published is ignored
     * without error.
     */
    @Override
    public void setInputMute(Stream mStream, boolean mute) {
        StreamStatus streamStatus = publishMap.get(getStreamKey(mStream.getAid(), mStream.getVid()));
        if (streamStatus != null) {
            bkrtc_impl.GetInstance().AveSetInputMute(streamStatus.publish_stream_id, mute);
        }

    }

    /**
     * Stops only the audio send of the first entry whose publish_aid matches, leaving the entry
     * and its engine stream in place so startAudioPublish can resume it. Returns true only when
     * the engine reports 0; a failing match still ends the search. Passing 0 matches a video-only
     * entry, whose publish_aid is 0.
     */
    @Override
    public boolean stopAudioPublish(long aid) {
        if (publishMap != null) {
            for (Iterator<StreamStatus> iterator = publishMap.values()
                    .iterator(); iterator.hasNext(); ) {
                StreamStatus status = iterator.next();
                if (aid == status.publish_aid) {

                    if (bkrtc_impl.GetInstance().AveStopAudioSend(status.publish_stream_id) == 0) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Counterpart of stopAudioPublish, with the same matching by publish_aid and the same result
     * rule.
     */
    @Override
    public boolean startAudioPublish(long aid) {
        if (publishMap != null) {
            for (Iterator<StreamStatus> iterator = publishMap.values()
                    .iterator(); iterator.hasNext(); ) {
                StreamStatus status = iterator.next();
                if (aid == status.publish_aid) {
                    if (bkrtc_impl.GetInstance().AveStartAudioSend(status.publish_stream_id) == 0) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Stops only the engine's video capture for the first entry with this publish_vid; the
     * BuKaCamera preview and the map entry remain.
     */
    @Override
    public boolean stopVideoPublish(long vid) {

        if (publishMap != null) {
            for (Iterator<StreamStatus> iterator = publishMap.values()
                    .iterator(); iterator.hasNext(); ) {
                StreamStatus status = iterator.next();
                if (vid == status.publish_vid) {

                    if (bkrtc_impl.GetInstance().AveStopVideoCapture(status.publish_stream_id, 0) == 0) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Restarts engine capture for the first entry with this publish_vid; the result is true only
     * when the engine returns 0.
     */
    @Override
    public boolean startVideoPublish(long vid) {
        if (publishMap != null) {
            for (Iterator<StreamStatus> iterator = publishMap.values()
                    .iterator(); iterator.hasNext(); ) {
                StreamStatus status = iterator.next();
                if (vid == status.publish_vid) {

                    if (bkrtc_impl.GetInstance().AveStartVideoCapture(status.publish_stream_id,
                            0, null) == 0) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Reads the StatusInfoBean string stored under KEY in the status extend and builds a Stream
     * from it. Types 3, 1 and 2 set both media, audio only and video only; any other type leaves
     * the Stream's own defaults. Invalid JSON or a missing KEY makes the parse or getString throw,
     * which is logged and yields null.
     */
    @Override
    public Stream getStreamByStatus(Status status) {
        JSONObject statusExtend;
        try {
            statusExtend = new JSONObject(status.getStatus_extend());

            String statusInfoStr = statusExtend.getString(KEY);
            StatusInfoBean statusInfoBean = JsonUtils.getBean(statusInfoStr, StatusInfoBean.class);
            if (statusInfoBean == null) {
                return null;
            }
            // The renderer is null here; only the publish and play results carry a surface.
            Stream mStream = new Stream(statusInfoBean.getAid(), statusInfoBean.getVid(), null);
            if (statusInfoBean.getVideo_type() == 3) {
                mStream.setHasAudio(true);
                mStream.setHasVideo(true);
            } else if (statusInfoBean.getVideo_type() == 1) {
                mStream.setHasAudio(true);
                mStream.setHasVideo(false);
            } else if (statusInfoBean.getVideo_type() == 2) {
                mStream.setHasAudio(false);
                mStream.setHasVideo(true);
            }
            mStream.setContentType(statusInfoBean.getContent_type());
            return mStream;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Message codes for handler: one reruns rePulish and the other rePlay, with the ids and type
     * carried in a StreamStatus.
     */
    private final int HANDLER_RE_PUBLISH = 1;
    private final int HANDLER_RE_PLAY = 2;

    /**
     * Reconnects a published stream to a publish server. The unused id is zeroed to rebuild the
     * publishMap key: type 2 with (11, 12) checks "0_12". A stream no longer published is not
     * retried. Each failed AveRePublish is followed by one second of sleep; after the whole list
     * fails, or is empty, it waits four more seconds and reschedules itself through handler. A
     * server-list error waits five seconds and reschedules the same way, so retries continue until
     * success or stopPulish.
     */
    public void rePulish(final long aid, final long vid, final int video_type) {
        // 根据媒体类型清零不用的流id
        final long myaid;
        final long myvid;
        if (video_type == 1) {
            myaid = aid;
            myvid = 0;
        } else if (video_type == 2) {
            myaid = 0;
            myvid = vid;
        } else {
            myaid = aid;
            myvid = vid;
        }

        if (!isPublish(myaid, myvid)) {
            return;
        }
        getMediaServer(new ReceiptListener<MediaManager.MediaServerBean>() {
            @Override
            public void onSuccess(final MediaServerBean mediaServerBean) {
                new Thread(new Runnable() {

                    public void run() {
                        List<MediaServerIpBean> mediaServerIpBeanList = mediaServerBean.getPubIpList();
                        boolean reSuccess = false;
                        for (MediaServerIpBean mediaServerIpBean : mediaServerIpBeanList) {
                            // Checked before every attempt, so a stream stopped while this thread
                            // runs ends the loop.
                            if (!isPublish(myaid, myvid)) {
                                return;
                            }
                            // The engine takes the video id before the audio id here, as in
                            // AveStartPublishStream.
                            int error = bkrtc_impl.GetInstance().AveRePublish(video_type, myvid,
                                    myaid, getMsg(), mediaServerIpBean.getIp(),
                                    mediaServerIpBean.getPort());
                            if (error == 0) {
                                reSuccess = true;
                                break;
                            }
                            // 睡一秒，再重连
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // After a successful reconnect a broadcast RPC of type
                        // V3_RPC_EXECUTE_TYPE_RP_PLAY is sent carrying the stream key.
                        if (reSuccess) {
                            // 重连媒体服务器成功
                            BukaSDKManager.getRpcManager().sendBroadcastRpc(
                                    getStreamKey(myaid, myvid), null,
                                    Type.V3_RPC_EXECUTE_TYPE_RP_PLAY, 0,
                                    Type.EXECUTE_RPC_LEVEL, null);
                        } else {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // A new StreamStatus serves only as the message payload carrying the
                            // ids and type back to rePulish.
                            Message msg = handler.obtainMessage();
                            StreamStatus status = new StreamStatus();
                            status.publish_aid = myaid;
                            status.publish_vid = myvid;
                            status.publish_video_type = video_type;
                            msg.what = HANDLER_RE_PUBLISH;
                            msg.obj = status;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Object obj) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        StreamStatus status = new StreamStatus();
                        status.publish_aid = myaid;
                        status.publish_vid = myvid;
                        status.publish_video_type = video_type;
                        msg.what = HANDLER_RE_PUBLISH;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    /**
     * Matches play entries by the local ids reserved in startPlay, not by the caller's pair. The
     * requested type must equal the entry's play_video_type, and only the ids of that type are
     * compared: type 1 compares the audio id, type 2 the video id, type 3 both. An empty map gives
     * false.
     */
    public boolean isPlayByLocalId(long localAid, long localVid, int type) {
        if (playMap == null || playMap.size() == 0) {
            return false;
        }
        boolean isPlay = false;
        Set<String> keys = playMap.keySet();
        for (String key : keys) {
            StreamStatus status = playMap.get(key);
            long aidLoc = status.play_aid_loc;
            long vidLoc = status.play_vid_loc;
            int play_video_type = status.play_video_type;
            if ((type == 1 && play_video_type == 1 && localAid == aidLoc)
                    || (type == 2 && play_video_type == 2 && localVid == vidLoc)
                    || (type == 3 && play_video_type == 3 && localAid == aidLoc && localVid == vidLoc)) {
                isPlay = true;
                break;
            }
        }
        return isPlay;
    }

    /**
     * Mirror of rePulish for playback: subscribe servers, AveRePlay, and local ids checked through
     * isPlayByLocalId before the start and before each attempt. A success sends no broadcast;
     * failure reschedules through handler after the same one-, four- and five-second waits.
     */
    public void rePlay(final long aidLoc, final long vidLoc, final int type) {
        // 根据媒体类型清零不用的流id
        final long myaidLoc;
        final long myvidLoc;
        if (type == 1) {
            myaidLoc = aidLoc;
            myvidLoc = 0;
        } else if (type == 2) {
            myaidLoc = 0;
            myvidLoc = vidLoc;
        } else {
            myaidLoc = aidLoc;
            myvidLoc = vidLoc;
        }
        if (!isPlayByLocalId(myaidLoc, myvidLoc, type)) {
            return;
        }
        getMediaServer(new ReceiptListener<MediaManager.MediaServerBean>() {
            @Override
            public void onSuccess(final MediaServerBean mediaServerBean) {
                new Thread(new Runnable() {
                    public void run() {
                        List<MediaServerIpBean> mediaServerIpBeanList = mediaServerBean.getSubIpList();

                        boolean reSuccess = false;
                        for (MediaServerIpBean mediaServerIpBean : mediaServerIpBeanList) {
                            if (!isPlayByLocalId(myaidLoc, myvidLoc, type)) {
                                return;
                            }
                            int error = bkrtc_impl.GetInstance().AveRePlay(type, myvidLoc, myaidLoc,
                                    getMsg(), mediaServerIpBean.getIp(), mediaServerIpBean.getPort());
                            if (error == 0) {
                                reSuccess = true;
                                break;
                            }
                            // 睡一秒，再重连
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!reSuccess) {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            Message msg = handler.obtainMessage();
                            StreamStatus status = new StreamStatus();
                            status.play_aid_loc = myaidLoc;
                            status.play_vid_loc = myvidLoc;
                            status.play_video_type = type;
                            msg.what = HANDLER_RE_PLAY;
                            msg.obj = status;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Object obj) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        StreamStatus status = new StreamStatus();
                        status.play_aid_loc = myaidLoc;
                        status.play_vid_loc = myvidLoc;
                        status.play_video_type = type;
                        msg.what = HANDLER_RE_PLAY;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * MediaManager, which must have one. Retries run there, and each rePulish or rePlay call
     * re-checks whether the stream is still active, which is what ends the loop after a stop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == HANDLER_RE_PUBLISH) {
                StreamStatus status = (StreamStatus) msg.obj;
                rePulish(status.publish_aid, status.publish_vid, status.publish_video_type);
            }
            if (msg.what == HANDLER_RE_PLAY) {
                StreamStatus status = (StreamStatus) msg.obj;
                rePlay(status.play_aid_loc, status.play_vid_loc, status.play_video_type);
            }
        }
    };

    /**
     * 获取与aid、vid相关的状态信息
     *
     * @param aid 音频流id
     * @param vid 视频流id
     * @return 对应的状态信息，没有则返回null
     */
    private StatusInfoBean getStatusInfo(long aid, long vid) {
        // Scans the locally held "stream" statuses and returns the first whose bean has both ids
        // equal; statuses without KEY are skipped, and unparsable ones are logged and skipped.
        List<Status> statuslist = BukaSDKManager.getStatusManager().getStatusArr(
                "stream");
        if (statuslist == null) {
            return null;
        }
        for (Status status : statuslist) {
            JSONObject statusExtend;
            try {
                statusExtend = new JSONObject(status.getStatus_extend());

                if (statusExtend.has(KEY)) {
                    String statusInfoStr = statusExtend.getString(KEY);
                    StatusInfoBean statusInfoBean = JsonUtils.getBean(statusInfoStr,
                            StatusInfoBean.class);
                    if (statusInfoBean != null && statusInfoBean.getAid() == aid && statusInfoBean.getVid() == vid) {
                        return statusInfoBean;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Uses the configured media server namespace, or "buka" when none is set; the same value goes
     * into the server query, the published status and getMsg.
     */
    private String getNamespace() {
        return null == BukaSDK.getMediaServerNamespace() ? "buka" : BukaSDK
                .getMediaServerNamespace();
    }

    /**
     * Result of getMediaServer: the publish list feeds startPulish and rePulish, the subscribe
     * list feeds startPlay and rePlay.
     */
    class MediaServerBean {
        private List<MediaServerIpBean> pubIpList;
        private List<MediaServerIpBean> subIpList;

        public List<MediaServerIpBean> getSubIpList() {
            return subIpList;
        }

        public void setSubIpList(List<MediaServerIpBean> subIpList) {
            this.subIpList = subIpList;
        }

        public List<MediaServerIpBean> getPubIpList() {
            return pubIpList;
        }

        public void setPubIpList(List<MediaServerIpBean> pubIpList) {
            this.pubIpList = pubIpList;
        }
    }

    /**
     * One server entry: an address string and its port, taken from one key and value of the server
     * map.
     */
    class MediaServerIpBean {
        private String ip;
        private int port;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

    }

    /**
     * Builds the "aid_vid" key shared by publishMap, playMap, publishStatusMap and the reconnect
     * broadcast; (11, 0) gives "11_0".
     */
    private String getStreamKey(long aid, long vid) {
        StringBuilder sb = new StringBuilder();
        sb.append(aid).append("_").append(vid);
        return sb.toString();
    }

    /**
     * Lookup by a ready-made key for code in this package; null when nothing is playing or the key
     * is absent.
     */
    StreamStatus getPlayStreamStatus(String streamKey) {
        if (playMap == null || playMap.size() == 0) {
            return null;
        }
        if (playMap.containsKey(streamKey)) {
            return playMap.get(streamKey);
        }
        return null;
    }

    /**
     * Derives the key from the extend string itself through getStreamByStatus, so the string must
     * already hold a StatusInfoBean under KEY. The string is cached before the push and stays
     * cached if the push fails; the listener receives the status id returned by the status
     * manager.
     */
    private void addPublishStatus(final String statusExtend, final ReceiptListener<String> receiptListener) {
        Status status = new Status();
        status.setStatus_extend(statusExtend);
        Stream stream = getStreamByStatus(status);
        publishStatusMap.put(getStreamKey(stream.getAid(), stream.getVid()), statusExtend);
        // 发布状态
        BukaSDKManager.getStatusManager().pushStatus("stream", statusExtend,
                new ReceiptListener<String>() {
                    @Override
                    public void onError(Object obj) {
                        if (receiptListener != null) {
                            receiptListener.onError(obj);
                        }
                    }

                    @Override
                    public void onSuccess(String statusId) {
                        if (receiptListener != null) {
                            receiptListener.onSuccess(statusId);
                        }
                    }
                });

    }

    /**
     * 功能描述: 根据cameraId来决定如何旋转视频从而矫正画面
     */
    private int getRotation(int cameraId) {
        // Turns the display rotation into degrees and combines it with the camera's mounting
        // orientation. Front camera: (orientation + degrees) % 360; back camera: (orientation -
        // degrees + 360) % 360. A back camera at 90 gives 90 with the display at 0 and 0 with the
        // display at 90; a front camera at 270 with the display at 90 gives 0.
        WindowManager wm = (WindowManager) BukaSDKManager.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break; // Don't normally rotate preview.
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 功能描述: 生成传给媒体服务的用户、房间及sdk参数
     *
     * @return 参数的JSON字符串
     */
    private String getMsg() {
        // Builds a fresh JSON string on each call, so every engine request carries the current
        // user, room, record flag and namespace. The connect and user managers are cast to their
        // concrete types for getSubscribe and getLoginRoomSdkId. Null names and a null room id
        // become empty strings, and role is fixed at 0.
        ConnectManager connectManager = (ConnectManager) BukaSDKManager.getConnectManager();
        UserManager userManager = (UserManager) BukaSDKManager.getUserManager();

        JSONObject msg = new JSONObject();
        try {
            // user_id comes from the connection's subscription, not from mediaUserId.
            msg.put("user_id", connectManager.getSubscribe().getUse_id());
            msg.put("user_name", mediaUserName != null ? mediaUserName : "");
            msg.put("room_id", userManager.getLoginRoomSdkId() == null ? ""
                    : userManager.getLoginRoomSdkId());
            msg.put("room_name", mediaRoomName != null ? mediaRoomName : "");
            msg.put("role", 0);
            msg.put("live", isMediaShouldRecord());
            msg.put("namespace", getNamespace());
            msg.put("signalling_key", BukaSDKManager.getOrganizationCipher());
            msg.put("signalling_address", "0.0.0.0");
            msg.put("client_type", BukaSDKManager.getSdk());
            msg.put("version", BukaSDKManager.getBukaSDKVersion().getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg.toString();
    }

    /**
     * Serialized with JsonUtils into the status extend by startPulish and read back by
     * getStatusInfo and getStreamByStatus. The codec fields hold VideoCodecType and AudioCodecType
     * flags, not engine codes, and startPlay converts them back with getTypeByFlag.
     */
    public class StatusInfoBean {
        private long aid;
        private long vid;
        private int video_type;// 媒体类型：1 音频，2 视频，3 音视频
        private int height;
        private int width;
        private int target_bitrate; // 目标码率
        private int max_bitrate; // 最大码率
        private int min_bitrate; // 最小码率
        private int max_framerate; // 最大帧率
        private int start_bitrate;
        private int avg_bitrate;
        private int audio_codec_code;// 音频编码
        private int video_codec_code;// 视频编码
        private String ip;// 媒体服务器ip
        private int content_type;// 内容类型
        private boolean live = false;// 是否启用录制
        private String server_group;// 媒体组

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getAid() {
            return aid;
        }

        public void setAid(long aid) {
            this.aid = aid;
        }

        public long getVid() {
            return vid;
        }

        public void setVid(long vid) {
            this.vid = vid;
        }

        public int getMax_bitrate() {
            return max_bitrate;
        }

        public void setMax_bitrate(int max_bitrate) {
            this.max_bitrate = max_bitrate;
        }

        public int getMax_framerate() {
            return max_framerate;
        }

        public void setMax_framerate(int max_framerate) {
            this.max_framerate = max_framerate;
        }

        public int getAudio_codec_code() {
            return audio_codec_code;
        }

        public void setAudio_codec_code(int audio_codec_code) {
            this.audio_codec_code = audio_codec_code;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public String getServer_group() {
            return server_group;
        }

        public void setServer_group(String server_group) {
            this.server_group = server_group;
        }

        public int getVideo_codec_code() {
            return video_codec_code;
        }

        public void setVideo_codec_code(int video_codec_code) {
            this.video_codec_code = video_codec_code;
        }

        public int getVideo_type() {
            return video_type;
        }

        public void setVideo_type(int video_type) {
            this.video_type = video_type;
        }

        public int getStart_bitrate() {
            return start_bitrate;
        }

        public void setStart_bitrate(int start_bitrate) {
            this.start_bitrate = start_bitrate;
        }

        public int getMin_bitrate() {
            return min_bitrate;
        }

        public void setMin_bitrate(int min_bitrate) {
            this.min_bitrate = min_bitrate;
        }

        public int getAvg_bitrate() {
            return avg_bitrate;
        }

        public void setAvg_bitrate(int avg_bitrate) {
            this.avg_bitrate = avg_bitrate;
        }

        public int getTarget_bitrate() {
            return target_bitrate;
        }

        public void setTarget_bitrate(int target_bitrate) {
            this.target_bitrate = target_bitrate;
        }
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    @Override
    public void setUserName(String userName) {
        this.mediaUserName = userName;
    }

    @Override
    public void setRoomName(String roomName) {
        this.mediaRoomName = roomName;
    }

    public boolean isMediaShouldRecord() {
        return mediaShouldRecord;
    }

    @Override
    public void setMediaShouldRecord(boolean mediaShouldRecord) {
        this.mediaShouldRecord = mediaShouldRecord;
    }

    /**
     * 功能描述：通过StreamId获取对应的Stream
     *
     * @param streamId 媒体服务分配的id
     * @return 对应的Stream，没有则返回null
     */
    @Override
    public Stream getStreamByStreamId(int streamId) {
        // 如果streamId在正在发布的列表
        for (Map.Entry<String, StreamStatus> entry : publishMap.entrySet()) {
            // Publish entries are searched before play entries, and the returned Stream carries no
            // renderer.
            if (entry.getValue().publish_stream_id == streamId) {
                return new Stream(entry.getValue().publish_aid, entry.getValue().publish_vid, null);
            }
        }
        // 如果streamId在正在播放的列表
        for (Map.Entry<String, StreamStatus> entry : playMap.entrySet()) {
            if (entry.getValue().play_stream_id == streamId) {
                return new Stream(entry.getValue().play_aid, entry.getValue().play_vid, null);
            }
        }
        return null;
    }

    @Override
    /**
     * 返回正在播放的对应流的stream id，没有在播放时返回-1
     */
    public int getSpeechOutputLevel(long aid, long vid, ReceiptListener<Object> receiptListener) {
        if (!isPlay(aid, vid)) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没有找到正在播放的这个流"));
            }
            return -1;
        }
        // 在正在播放的列表中查找
        for (Map.Entry<String, StreamStatus> entry : playMap.entrySet()) {
            // Matched on the key, which holds the caller's ids; play_aid/play_vid are zeroed for
            // media not played (a stream started as (5, 6) but played audio-only has play_vid 0).
            if (entry.getKey().equals(getStreamKey(aid, vid))) {
                return entry.getValue().play_stream_id;
            }
        }
        return 0;
    }

    /**
     * Finds the first play entry whose remote play_aid matches and returns the engine's output
     * level for that stream, or 0 when nothing matches. A video-only play has play_aid 0, so
     * passing 0 can match it.
     */
    @Override
    public int GetSpeechInputLevel(long aid) {
        StreamStatus streamStatus = null;
        if (playMap != null && playMap.size() != 0) {
            for (Map.Entry<String, StreamStatus> entry : playMap.entrySet()) {
                streamStatus = entry.getValue();
                if (streamStatus.play_aid == aid) {
                    return bkrtc_impl.GetInstance().AveGetSpeechOutputLevel(
                            streamStatus.play_stream_id);
                }
            }
        }
        return 0;
    }

    /**
     * Level of the local microphone as reported by the engine.
     */
    @Override
    public int GetSpeechInputLevel() {
        return bkrtc_impl.GetInstance().AveGetSpeechInputLevel();
    }

    // 媒体回调
    @Override
    public void onSecretOutAveLocalYuv(byte[] buf, int videoWidth, int videoHeight, int bufLen, int renderTimeMs) {
        // Native media callbacks arrive through these SecretMediaManagerListener methods and are
        // passed unchanged to the base-class callbacks of the same meaning.
        onOutAveLocalYuv(buf, videoWidth, videoHeight, bufLen, renderTimeMs);
    }

    @Override
    public void onSecretOutAveRemoteYuv(byte[] buf, int videoWidth, int videoHeight, int bufLen, int renderTimeMs) {
        onOutAveRemoteYuv(buf, videoWidth, videoHeight, bufLen, renderTimeMs);
    }

    @Override
    public void onSecretOutAveLocalPcm(int mSampleRate, int mFrameSize) {
        onOutAveLocalPcm(mSampleRate, mFrameSize);
    }

    @Override
    public void onSecretOutAveRemotePcm(int mSampleRate, int mFrameSize) {
        onOutAveRemotePcm(mSampleRate, mFrameSize);
    }

    @Override
    public void onSecretOutAveBandwidth(long sendBandwidth, long recvBandwidth) {
        onOutAveBandwidth(sendBandwidth, recvBandwidth);
    }

    @Override
    public void onSecretOutAveStreamBandwidth(long sendBandwidth, long recvBandwidth) {
        onOutAveStreamBandwidth(sendBandwidth, recvBandwidth);
    }

    @Override
    public void onSecretOutAveAlarmLog(int level, int code, String errMsg,
                                       int line) {
        onOutAveAlarmLog(level, code, errMsg, line);
    }

    /**
     * @param lostPacketRate 丢包率
     * @param lostPacketNum 总共丢包数
     * @param interarrivalJitter 抖动
     * @param rttMs 往返时延
     * @param localOrigin true为本地 false为对方
     */
    @Override
    public void onSecretRtcpStatus(int lostPacketRate, int lostPacketNum,
                                   int interarrivalJitter, int rttMs, boolean localOrigin) {
        onRtcpStatus(lostPacketRate, lostPacketNum, interarrivalJitter, rttMs, localOrigin);
    }

    @Override
    public void onSecretRemoteVolumeLevel(int streamId, int isTalking) {
        onRemoteVolumeLevel(streamId, isTalking);
    }

    @Override
    public void onSecretTraceLog(int level, int code, String msg, int line) {
        onTraceLog(level, code, msg, line);
    }

    @Override
    public void onSecretRemotePcm(int sample_rate_hz, int content_source,
                                  ByteBuffer byteBuffer, int stream_id) {
        // Both the ByteBuffer and the byte[] overloads reach the matching base-class method; the
        // local variants take the stream id first and the remote ones last.
        onRemotePcm(sample_rate_hz, content_source, byteBuffer, stream_id);
    }

    @Override
    public void onSecretLocalPcm(int stream_id, int sample_rate_hz,
                                 ByteBuffer byteBuffer, int content_source) {
        onLocalPcm(stream_id, sample_rate_hz, byteBuffer, content_source);
    }

    @Override
    public void onSecretRemotePcm(int sample_rate_hz, int content_source,
                                  byte[] byteBuffer, int stream_id) {
        onRemotePcm(sample_rate_hz, content_source, byteBuffer, stream_id);
    }

    @Override
    public void onSecretLocalPcm(int stream_id, int sample_rate_hz,
                                 byte[] byteBuffer, int content_source) {
        onLocalPcm(stream_id, sample_rate_hz, byteBuffer, content_source);
    }

    // 停止所有正在发布的视频流的摄像头采集
    private void stopCamera() {
        // Runs from onStop: stops the preview camera of each video entry but keeps the entry and
        // its BuKaCamera reference; startCamera later replaces that reference with a new camera.
        if (publishMap == null || publishMap.size() == 0) {
            return;
        }
        Set<String> keys = publishMap.keySet();
        for (String key : keys) {
            StreamStatus status = publishMap.get(key);
            if (!isPublish(status.publish_aid, status.publish_vid)) {
                return;
            }
            int publish_video_type = status.publish_video_type;
            if (publish_video_type != 2 && publish_video_type != 3) {
                continue;
            }
            if (status.bukaCamera != null) {
                status.bukaCamera.stopCapture();
            }
        }
    }

    // 重启的时候
    private void startCamera() {
        // Runs from onStart: for each video entry a separate thread waits 800 ms, then builds a
        // new BuKaCamera from the saved camera id, size and frame rate, swapping width and height
        // when the saved rotation is not 0. It also starts a preview for streams published while
        // in the background that never had one.
        if (publishMap == null || publishMap.size() == 0) {
            return;
        }
        Set<String> keys = publishMap.keySet();
        for (String key : keys) {
            final StreamStatus streamStatus = publishMap.get(key);
            if (!isPublish(streamStatus.publish_aid, streamStatus.publish_vid)) {
                return;
            }
            int publish_video_type = streamStatus.publish_video_type;
            if (publish_video_type != 2 && publish_video_type != 3) {
                continue;
            }
            new Thread(new Runnable() {
                public void run() {
                    // 延迟后再重新开启摄像头预览
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int publish_cameraRotation = streamStatus.publish_cameraRotation;
                    int publish_height = streamStatus.publish_height;
                    int publish_width = streamStatus.publish_width;
                    BuKaCamera bukaCamera = new BuKaCamera(BukaSDKManager.getContext(),
                            streamStatus.cameraId);
                    int displayRotation = getRotation(streamStatus.cameraId);
                    bukaCamera
                            .startCapture(
                                    streamStatus.svr.getHolder(),
                                    publish_cameraRotation == 0 ? publish_width
                                            : publish_height,
                                    publish_cameraRotation == 0 ? publish_height
                                            : publish_width, streamStatus.publish_maxFramerate);
                    bukaCamera.setPreviewRotation(displayRotation);
                    bukaCamera.SetStreamId(streamStatus.publish_stream_id);
                    streamStatus.bukaCamera = bukaCamera;
                }
            }).start();
        }
    }

    /**
     * Runs from onStop: stops rendering for each playing entry with video through a new wrapper
     * around its saved surface; an entry removed during the scan fails the containsKey check and
     * is skipped.
     */
    private void AveStopRendererVideo() {
        // 如果播放列表不为空，那么停止所有播放中视频流的渲染
        if (playMap != null && playMap.size() != 0) {
            Set<String> keys = playMap.keySet();
            for (String key : keys) {
                StreamStatus status = playMap.get(key);
                if (playMap.containsKey(key)) {
                    int play_video_type = status.play_video_type;
                    // 只处理含视频的流
                    if (play_video_type == 2 || play_video_type == 3) {
                        VideoRenderer renderer = new VideoRenderer(status.svr);
                        bkrtc_impl.GetInstance().AveStopRendererVideo(status.play_stream_id,
                                renderer.nativeVideoRenderer);
                    }
                }
            }
        }
    }

    /**
     * Runs from onStart and restarts rendering for the same entries, including plays that
     * succeeded while in the background and never started rendering.
     */
    private void AveStartRendererVideo() {
        if (playMap != null && playMap.size() != 0) {
            Set<String> keys = playMap.keySet();
            for (String key : keys) {
                StreamStatus status = playMap.get(key);

                // 重新开启播放
                if (playMap.containsKey(key)) {
                    int play_video_type = status.play_video_type;
                    if (play_video_type == 2 || play_video_type == 3) {
                        VideoRenderer vr = new VideoRenderer(status.svr);
                        bkrtc_impl.GetInstance().AveStartRendererVideo(status.play_stream_id,
                                vr.nativeVideoRenderer);
                    }
                }
            }
        }
    }

    /**
     * 端停止
     */
    @Override
    public void onStop() {
        // isRun is cleared first so publish or play callbacks finishing during the pause skip
        // starting cameras and renderers.
        isRun = false;
        stopCamera();// 释放Camera
        AveStopRendererVideo();// 不渲染图片
    }

    /**
     * 端重启
     */
    @Override
    public void onStart() {
        // Cameras restart after an 800 ms delay on their own threads, while rendering restarts at
        // once on this thread.
        isRun = true;
        startCamera();// 开启Camera
        AveStartRendererVideo();// 渲染图片
    }

    /**
     * Teardown for failure paths in startPulish, before any map entry exists: stops capture for
     * video types, audio send for audio types, then the engine stream. Unlike stopPulish it
     * touches no preview camera, surface or server status.
     */
    private void stopPublishRelease(int video_type, long aid, long vid, int publish_stream_id) {
        if (video_type == 2 || video_type == 3) {
            bkrtc_impl.GetInstance().AveStopVideoCapture(publish_stream_id, 0);// 视频捕捉结束
        }
        if (video_type == 1 || video_type == 3) {
            bkrtc_impl.GetInstance().AveStopAudioSend(publish_stream_id);
        }
        bkrtc_impl.GetInstance().AveStopPublishStream(publish_stream_id, video_type, vid, aid); // 停止发布这个Stream
    }

    /**
     * Teardown for failure paths in startPlay; aid and vid here are the local ids. Rendering is
     * stopped only with a wrapper and for video types, audio receive and playout only for audio
     * types, and the engine stream last.
     */
    private void stopPlayRelease(int video_type, long aid, long vid, int play_stream_id, VideoRenderer videoRenderer) {
        if (videoRenderer != null && (video_type == 2 || video_type == 3)) {
            bkrtc_impl.GetInstance().AveStopRendererVideo(play_stream_id,
                    videoRenderer.nativeVideoRenderer);
        }
        if (video_type == 1 || video_type == 3) {
            bkrtc_impl.GetInstance().AveStopAudioReceive(play_stream_id);
            bkrtc_impl.GetInstance().AveStopAudioPlayout(play_stream_id);
        }
        bkrtc_impl.GetInstance().AveStopPlayStream(play_stream_id, video_type, vid, aid);
    }


    @Override
    /**
     * 功能描述：检查是否支持当前分辨率
     * 1.计算给定的分辨率属于16:9还是4:3，都不是则返回false
     * 2.得到摄像头所支持的分辨率中，16:9和4:3的分别放到两个数组中
     * 3.如果给定的是16:9，依次从widesSize和standardSize中选择一个比给定分辨率大的最小值
     * 同理如果给定的是4:3，依次从standardSize和widesSize中选择一个比给定分辨率大的最小值
     * 4.如果16:9和4:3中都没有，则从所有分辨率中选择一个比给定分辨率大的最小值
     * 5.如果还没有，则返回false；
     *
     * @param cameraId 摄像头位置
     * @param width    宽
     * @param height   高
     * @return 是否支持当前分辨率
     */
    public boolean isSupportedPreviewSizes(int cameraId, int width, int height) {
        // Ratios are compared as exact doubles: 320x180 and 640x480 pass, 1366x768 (about 1.7786)
        // does not. Because the last step searches every listed size, the result is true exactly
        // when the camera lists some size at least as large in both dimensions; the chosen size
        // itself is not returned. A camera that cannot be opened throws, which is logged and gives
        // false.
        boolean isSupported = false;
        double whatRatio = (double) width / height;
        if (whatRatio == (double) 16 / 9 || whatRatio == (double) 4 / 3) {
            try {

                List<Size> sizes = null;
                int wOfSize = 0;
                int hOfSize = 0;
                Camera camera = Camera.open(cameraId);
                sizes = camera.getParameters().getSupportedPreviewSizes();
                List<Size> widesSize = new ArrayList<Size>();
                List<Size> standardSize = new ArrayList<Size>();
                for (int i = 0; i < sizes.size(); i++) {
                    Size size = sizes.get(i);
                    double ratio = (double) size.width / size.height;
                    if (ratio == (double) 16 / 9)
                        widesSize.add(size);
                    else if (ratio == (double) 4 / 3)
                        standardSize.add(size);
                }
                if (whatRatio == (double) 16 / 9) {
                    if (widesSize.size() != 0) {
                        for (int i = 0; i < widesSize.size(); i++) {
                            Size size = widesSize.get(i);
                            // A candidate must cover the request in both dimensions, and it
                            // replaces the current pick only when it is no larger in both, so the
                            // pick moves toward the smallest covering size.
                            if (width <= size.width && height <= size.height) {
                                if (wOfSize != 0 && hOfSize != 0) {
                                    if (wOfSize >= size.width
                                            && hOfSize >= size.height) {
                                        wOfSize = size.width;
                                        hOfSize = size.height;
                                    }
                                } else {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            }

                        }
                    } else if (standardSize.size() != 0) {
                        for (int i = 0; i < standardSize.size(); i++) {
                            Size size = standardSize.get(i);
                            if (width <= size.width && height <= size.height) {
                                if (wOfSize != 0 && hOfSize != 0) {
                                    if (wOfSize >= size.width
                                            && hOfSize >= size.height) {
                                        wOfSize = size.width;
                                        hOfSize = size.height;
                                    }
                                } else {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            }

                        }
                    }
                } else if (whatRatio == (double) 4 / 3) {
                    if (standardSize.size() != 0) {
                        for (int i = 0; i < standardSize.size(); i++) {
                            Size size = standardSize.get(i);
                            // For a 640x480 request with 1024x768 and 800x600 offered, 1024x768 is
                            // picked first and then replaced by 800x600; in the other order
                            // 800x600 is kept because 1024x768 is larger.
                            if (width <= size.width && height <= size.height) {
                                if (wOfSize != 0 && hOfSize != 0) {
                                    if (wOfSize >= size.width
                                            && hOfSize >= size.height) {
                                        wOfSize = size.width;
                                        hOfSize = size.height;
                                    }
                                } else {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            }

                        }
                    } else if (widesSize.size() != 0) {
                        for (int i = 0; i < widesSize.size(); i++) {
                            Size size = widesSize.get(i);
                            if (width <= size.width && height <= size.height) {
                                if (wOfSize != 0 && hOfSize != 0) {
                                    if (wOfSize >= size.width
                                            && hOfSize >= size.height) {
                                        wOfSize = size.width;
                                        hOfSize = size.height;
                                    }
                                } else {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            }

                        }
                    }
                } else {
                    if (widesSize.size() != 0) {
                        for (int i = 0; i < widesSize.size(); i++) {
                            Size size = widesSize.get(i);
                            if (width <= size.width && height <= size.height) {
                                if (wOfSize != 0 && hOfSize != 0) {
                                    if (wOfSize >= size.width
                                            && hOfSize >= size.height) {
                                        wOfSize = size.width;
                                        hOfSize = size.height;
                                    }
                                } else {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            }

                        }
                    } else if (standardSize.size() != 0) {
                        for (int i = 0; i < standardSize.size(); i++) {
                            Size size = standardSize.get(i);
                            if (width <= size.width && height <= size.height) {
                                if (wOfSize != 0 && hOfSize != 0) {
                                    if (wOfSize >= size.width
                                            && hOfSize >= size.height) {
                                        wOfSize = size.width;
                                        hOfSize = size.height;
                                    }
                                } else {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            }

                        }
                    }
                }
                // Falls back to every listed size when the ratio lists gave no covering size, for
                // example a 16:9 request on a camera whose 16:9 sizes are all smaller than the
                // request.
                if (wOfSize == 0 || hOfSize == 0) {
                    for (int i = 0; i < sizes.size(); i++) {
                        Size size = sizes.get(i);
                        if (width <= size.width && height <= size.height) {
                            if (wOfSize != 0 && hOfSize != 0) {
                                if (wOfSize >= size.width
                                        && hOfSize >= size.height) {
                                    wOfSize = size.width;
                                    hOfSize = size.height;
                                }
                            } else {
                                wOfSize = size.width;
                                hOfSize = size.height;
                            }
                        }

                    }
                }
                if (wOfSize != 0 && hOfSize != 0)
                    isSupported = true;
                standardSize = null;
                widesSize = null;
                sizes = null;
                // The camera is released once the sizes are read so later opens of the same
                // camera, such as BuKaCamera's, can succeed.
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            isSupported = false;
        return isSupported;
    }

    /**
     * Opens the camera only to list its preview sizes and keeps those whose ratio is exactly 16/9
     * or 4/3; an empty list is returned when the camera cannot be opened.
     */
    @Override
    public List<Size> getSupportedPreviewSizes(int cameraId) {
        List<Size> sizes = new ArrayList<Size>();
        try {
            Camera camera = Camera.open(cameraId);
            List<Size> tmpSizes = camera.getParameters().getSupportedPreviewSizes();
            Size size = null;
            double ratio;
            for (int i = 0, len = tmpSizes.size(); i < len; i++) {
                size = tmpSizes.get(i);
                ratio = (double) size.width / size.height;
                if (ratio == (double) 16 / 9 || ratio == (double) 4 / 3)
                    sizes.add(size);
            }
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sizes;
    }
}
