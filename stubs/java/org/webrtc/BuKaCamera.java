/*
 * Stand-in for the WebRTC camera capturer of the classroom media engine (org.webrtc): no camera is
 * opened and no frames are produced, so every call is accepted and does nothing (stubs/).
 */
package org.webrtc;

import android.content.Context;
import android.view.SurfaceHolder;

public class BuKaCamera {

    public BuKaCamera(Context context, int cameraId) {
    }

    public void startCapture(SurfaceHolder holder, int width, int height, int framerate) {
    }

    public void stopCapture() {
    }

    public void setPreviewRotation(int rotation) {
    }

    public void SetStreamId(int streamId) {
    }

    public void ChangeCamera(int streamId, int oldCameraId, int newCameraId) {
    }
}
