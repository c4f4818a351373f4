/*
 * Adds a publish aid, vid and camera id to the base slot, each starting at -1.
 */
package com.syviza.sanhaopad.bean;

public class VideoPublishInfoBean extends VideoBaseInfoBean {

    public long publish_aid = -1L;
    public long publish_vid = -1L;
    public int cameraID = -1;
}
