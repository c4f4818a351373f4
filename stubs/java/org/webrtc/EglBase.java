/* Stand-in for the WebRTC Android library (org.webrtc): an EGL context holder; no EGL is set up (stubs/). */
package org.webrtc;

public class EglBase {
    /** The shared context handed to renderers. */
    public interface Context {
    }

    private final Context mContext = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public void release() {
    }
}
