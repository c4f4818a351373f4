/*
 * Holds the shared codes: the signal type numbers that dealRpcListener compares with
 * rpc.getType(), the pageId and drawType strings that arrive in signal data, and the tab indices
 * that are compared with the activity's tabIndex.
 */
package com.syviza.sanhaopad.appvideo;

public class SHXLConst {

    /* 同步 type */
    //分享桌面
    public final static long TongBu_ShareDesk=101;
    //计时
    public final static long TongBu_CourseTimer=102;
    //课件
    public final static long TongBu_CourseWare=103;
    //画板
    public final static long TongBu_Draw=104;
    //关闭课件
    public final static long TongBu_ClosePage=105;
    //切换页签
    public final static long TongBu_SwitchPage=106;

    //点播
    public final static long TongBu_CloudPlay=110;


    /* pager type [自定义]*/
    //讲台备课
    public final static String Type_teacherHead="TeacherHead";
    //讲台
    public final static String Type_teacherTablet="TeacherTablet";
    //本方视频
    public final static String Type_studentHead="StudentHead";
    //对方视频
    public final static String Type_studentTablet="StudentTablet";
    //课件结构
    public final static String Type_CourseWare="CourseWare";

    /**
     * Used both as a pageId in switch-page signals and as a drawType in draw signals.
     */
    public final static String Type_DrawBoard="DrawBoard";
    //共有多个 [5]
    public final static int pagerList_total_number=5;
    // VideoLiveActivity 按钮类型
    public final static int tabIndex_drawboard=1;
    /**
     * Each tab index is compared with VideoLiveActivity.tabIndex and passed to its tab selection
     * methods, so the values must stay distinct from one another.
     */
    public final static int tabIndex_teachertablet=2;
    public final static int tabIndex_sharedesk=3;
    public final static int tabIndex_cloudplay=4;
    public final static int tabIndex_kejian =5;

}
