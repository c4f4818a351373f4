/*
 * Plain holder of one stream's settings in public mutable fields: ids, live flag, server group,
 * audio and video flags and codec codes, frame size, address, bitrate range and frame-rate cap.
 */
package com.syviza.sanhaopad.bean;

public class StreamInfoBean {
    public int aid;
    public boolean live;
    public String server_group;

    public boolean has_video;
    public boolean has_audio;
    public int video_type;
    public int video_codec_code;
    public int audio_codec_code;
    public boolean video_hide;
    public int content_type;
    public int width;
    public int height;

    public String ip;

    public int min_bitrate;
    public int start_bitrate;
    public int avg_bitrate;
    public int max_bitrate;
    public int target_bitrate;
    public int vid;
    public int max_framerate;
}
