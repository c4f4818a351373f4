/*
 * Settings for one media session: picture size, bitrate limits, maximum frame rate, audio and
 * video codec types, and two flags. Defaults are set on the fields. The setters accept any value,
 * and consistency is checked only when check() is called.
 */
package tv.buka.sdk.entity.setting;

import tv.buka.sdk.config.AudioCodecType;
import tv.buka.sdk.config.VideoCodecType;

public class MediaConfig {
    /**
     * Default values: 352x288, start bitrate 100, target 300, max 300, min 80, frame rate 12.
     * These already pass check().
     */
    private int width = 352;
    private int height = 288;
    private int startBitrate = 100;
    private int targetBitrate = 300;
    private int maxBitrate = 300;
    private int minBitrate = 80;
    private int maxFramerate = 12;
    private AudioCodecType audioCodecType = AudioCodecType.AudioCodecTypeOPUS;
    private VideoCodecType videoCodecType = VideoCodecType.VideoCodecTypeMC264;
    /**
     * shouldLive defaults to true. htmlppt is left at false.
     */
    private boolean shouldLive = true;
    private boolean htmlppt;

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

    public int getStartBitrate() {
        return startBitrate;
    }

    public void setStartBitrate(int startBitrate) {
        this.startBitrate = startBitrate;
    }

    public int getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public int getMaxFramerate() {
        return maxFramerate;
    }

    public void setMaxFramerate(int maxFramerate) {
        this.maxFramerate = maxFramerate;
    }

    public AudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public void setAudioCodecType(AudioCodecType audioCodecType) {
        this.audioCodecType = audioCodecType;
    }

    public VideoCodecType getVideoCodecType() {
        return videoCodecType;
    }

    public void setVideoCodecType(VideoCodecType videoCodecType) {
        this.videoCodecType = videoCodecType;
    }

    /**
     * Valid only when width, height and all four bitrates are positive, both codecs are set, and
     * start and target lie within min and max. With the defaults, 80 ≤ 100 ≤ 300 and 80 ≤ 300 ≤
     * 300, so it passes. Setting startBitrate to 50 fails because 50 < 80. maxFramerate,
     * shouldLive and htmlppt are not checked.
     */
    public boolean check() {
        return width > 0
                && height > 0
                && audioCodecType != null
                && videoCodecType != null
                && maxBitrate > 0
                && targetBitrate > 0
                && startBitrate > 0
                && minBitrate > 0
                && minBitrate <= maxBitrate
                && targetBitrate <= maxBitrate
                && startBitrate <= maxBitrate
                && targetBitrate >= minBitrate
                && startBitrate >= minBitrate;
    }

    public boolean isHtmlppt() {
        return htmlppt;
    }

    public void setHtmlppt(boolean htmlppt) {
        this.htmlppt = htmlppt;
    }

    public boolean isShouldLive() {
        return shouldLive;
    }

    public void setShouldLive(boolean shouldLive) {
        this.shouldLive = shouldLive;
    }
}
