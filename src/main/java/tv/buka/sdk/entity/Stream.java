package tv.buka.sdk.entity;

import org.webrtc.SurfaceViewRenderer;

/**
 * A media stream named by its audio id and video id; an id of 0 means that medium is absent.
 * The renderer is the local view for a published stream and null where none is made.
 */
public class Stream {
    private long aid;
    private long vid;
    private SurfaceViewRenderer surfaceViewRenderer;
    private boolean hasAudio;
    private boolean hasVideo;
    private int contentType;

    public Stream(long aid, long vid, SurfaceViewRenderer surfaceViewRenderer) {
        this.aid = aid;
        this.vid = vid;
        this.surfaceViewRenderer = surfaceViewRenderer;
    }

    public long getAid() {
        return aid;
    }

    public long getVid() {
        return vid;
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return surfaceViewRenderer;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
