/*
 * Queries the legacy android.hardware.Camera API for how many cameras exist and for the index of
 * the front-facing or back-facing camera. Each lookup walks every camera index, reads its
 * CameraInfo into one reused object, and returns -1 when no camera matches.
 */
package com.syviza.sanhaopad.appvideo;

import android.hardware.Camera;

public class CameraUtils {
    /**
     * True when the platform reports at least one camera of any facing.
     */
    public static boolean isHasCamera()
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        if(numberOfCameras > 0)
        {
            return true;
        }else {
            return false;
        }
    }


    public static int getCameraFrontId()
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int frontId = -1;
        if(numberOfCameras <= 0)
        {
            return frontId;
        }
        // The loop has no break, so if several cameras face front the highest matching index is
        // returned; an index whose info lookup throws is logged and skipped.
        for (int i=0;i<numberOfCameras;i++) {
            try
            {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    frontId = i;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return frontId;
    }

    public static int getCameraBackId()
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int backId = -1;
        if(numberOfCameras <= 0)
        {
            return backId;
        }
        // Same scan as the front lookup: with back cameras at indices 0 and 2, the result is 2.
        for (int i=0;i<numberOfCameras;i++) {
            try
            {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                {
                    backId = i;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return backId;
    }
}
