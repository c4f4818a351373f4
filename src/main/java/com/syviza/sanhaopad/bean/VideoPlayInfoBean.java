/*
 * Adds a playback aid, vid and content type to the base slot, each starting at -1.
 */
package com.syviza.sanhaopad.bean;

public class VideoPlayInfoBean extends VideoBaseInfoBean {
    public long play_aid = -1L;
    public long play_vid = -1L;
    public int contentType = -1;
}
