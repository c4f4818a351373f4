/*
 * Ties a WebRTC renderer and a user id to one video slot, numbered by the constants below: student
 * or teacher, front or back camera, upstream or downstream, plus screen sharing.
 */
package com.syviza.sanhaopad.bean;

import org.webrtc.SurfaceViewRenderer;

public class VideoBaseInfoBean {

    public static final int PublishStuFront = 1;     // 学生上行前置摄像头
    public static final int PublishStuBack = 2;      // 学生上行后置摄像头
    public static final int PublishTeaFront = 3;     // 老师上行前置摄像头
    public static final int PublishTeaBack = 4;      // 老师上行后置摄像头

    public static final int PlayStuFront = 5;        // 学生下行前置摄像头
    public static final int PlayStuBack = 6;         // 学生下行后置摄像头
    public static final int PlayTeaFront = 7;        // 老师下行前置摄像头
    public static final int PlayTeaBack = 8;         // 老师下行后置摄像头
    public static final int PlayShare = 9;           // 桌面共享

    public SurfaceViewRenderer renderer;
    public String userId;
    /**
     * The default -1 matches none of the constants 1 to 9, so a new bean belongs to no slot until
     * videoNum is set.
     */
    public int videoNum = -1;                   //视频对应的序号, 对应上面的常量
}
