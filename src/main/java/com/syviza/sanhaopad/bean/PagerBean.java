/*
 * Describes one page of the classroom's main area: which kind it is, the fragment that draws it,
 * and for courseware the document it shows.
 */
package com.syviza.sanhaopad.bean;

import com.syviza.sanhaopad.fragment.BaseVideoFragment;

/**
 * One page of the classroom's large area, kept by PagerManager. isShow marks the courseware page
 * on display; docUrl is set only for courseware pages.
 */
public class PagerBean {
    public static final int HuaBan = 1;         // 白板
    public static final int JiangTai = 2;       // 讲台
    public static final int ShareDesk = 3;      // 桌面共享
    public static final int CloudPlay = 4;      // 云播
    public static final int KeJianNormal = 5;   // 普通课件
    public static final int CourseWare = 6;     // 课件

    /**
     * One of the kind constants above.
     */
    public int type;
    public BaseVideoFragment fragment;
    public boolean isShow;
    public String docUrl;
}
