/*
 * Process-wide store of bandwidth figures. IAveObserver writes each stream's receive rate into a
 * map and the latest send rate into a field. Reads return 0 for unknown streams and after
 * DeleteSendStream. It also collects "stream_aid" strings for disconnected play and publish
 * streams. None of the members are synchronized.
 */
package com.minerel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理流包速
 */

public class StreamBandwidth {

    private static StreamBandwidth __pInstance = null;
    HashMap<Long, Long> map_ = new HashMap<Long, Long>();
    long send_bandwidth_ = 0;
    private List<String> disConnetPlay=new ArrayList<>();
    private List<String> disConnetPublish=new ArrayList<String>();

    public static StreamBandwidth GetInstance() {
        // The instance is created lazily on the first call, without any locking.
        if (__pInstance == null)
            __pInstance = new StreamBandwidth();
        return __pInstance;
    }

    public void UpdateBandwidth(long streamid, long size) {
        // Removing and then putting has the same result as a single put, which already replaces
        // the value.
        if (map_.containsKey(streamid)) {
            map_.remove(streamid);
            map_.put(streamid, size);
        } else {
            map_.put(streamid, size);
        }
    }

    public void DeleteStream(long streamid) {
        if (map_.containsKey(streamid)) {
            map_.remove(streamid);
        }
    }

    public long GetBandwidth(long streamid) {
        if (map_.containsKey(streamid)) {
            // Returns 0 both for an unknown id and for an id whose stored value is 0.
            return map_.get(streamid);
        } else {
            return 0;
        }
    }

    public void UpdateSendBandwidth(long size) {
        send_bandwidth_ = size;
    }

    public long GetSendBandwidth() {
        return send_bandwidth_;
    }


    public void DeleteSendStream() {
        send_bandwidth_ = 0;
    }

    public void setDisConnetPlay(long stream, long aid) {
        // For example, stream 12 with aid 34 adds "12_34". Duplicates are kept, and the getters
        // return this same live list.
        disConnetPlay.add(stream+"_"+aid);
    }

    public List<String> getDisConnetPlay() {
        return disConnetPlay;
    }

    public void setDisConnetPublish(long stream, long aid) {
        disConnetPublish.add(stream+"_"+aid);
    }

    public List<String> getDisConnetPublish() {
        return disConnetPublish;
    }
}
