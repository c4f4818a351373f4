/*
 * Stand-in for the WebRTC Android library (org.webrtc): wraps a frame sink for the native engine.
 * nativeVideoRenderer is the handle the engine is given; here each sink gets one stable number,
 * so every wrapper around the same sink carries the same handle (stubs/).
 */
package org.webrtc;

import java.util.Map;
import java.util.WeakHashMap;

public class VideoRenderer {
    /** A sink that video frames are drawn to. */
    public interface Callbacks {
    }

    private static final Map<Callbacks, Long> HANDLES = new WeakHashMap<>();
    private static long sNextHandle = 1;

    public final long nativeVideoRenderer;

    public VideoRenderer(Callbacks callbacks) {
        synchronized (HANDLES) {
            // Reused per sink here, while WebRTC gives each wrapper its own native handle.
            Long handle = HANDLES.get(callbacks);
            if (handle == null) {
                handle = sNextHandle++;
                HANDLES.put(callbacks, handle);
            }
            nativeVideoRenderer = handle;
        }
    }
}
