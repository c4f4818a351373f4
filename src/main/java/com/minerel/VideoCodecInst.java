/*
 * Mutable codec settings passed to AveSetVideoSendCodec and AveSetVideoReceiveCodec.
 */
package com.minerel;

public class VideoCodecInst {

    public String plName;

    public int useX264;

    public int height;
    public int width;
    public int maxFramerate;
    public int startBitrate;
    public int maxBitrate;
    public int minBitrate;
    public int targetBitrate;

}
