/*
 * Plain data holder that bkrtc_impl's native AveStartPublishStream and AveStartPlayStream return.
 * It groups publish settings, play ids, the renderer and camera, and a return_value. Any field not
 * set keeps Java's default of 0 or null.
 */
package com.minerel;

import org.webrtc.BuKaCamera;
import org.webrtc.SurfaceViewRenderer;

public class StreamStatus {

    public int  publish_width;
    public int  publish_height;
    public int  publish_cameraRotation;
    public int  publish_maxFramerate;
    public int  publish_video_type;

    public long publish_vid;
    public long publish_aid;
    public int cameraId;
    public int publish_stream_id;

    public SurfaceViewRenderer svr;
    public BuKaCamera bukaCamera;

    public String statusId;
    public int return_value;
    public long play_vid;
    public long play_aid;
    public int play_stream_id;
    public int play_video_type;
    public long play_vid_loc;
    public long play_aid_loc;


}
