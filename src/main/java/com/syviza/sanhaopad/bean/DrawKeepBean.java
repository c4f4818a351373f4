/*
 * Extends DaTa so it can ride in XLBean.data; whiteboard strokes leave slide at 0 and docUrl null.
 */
package com.syviza.sanhaopad.bean;

/**
 * Payload of a drawing sync RPC (type SHXLConst.TongBu_Draw). drawType is
 * SHXLConst.Type_DrawBoard or SHXLConst.Type_CourseWare; drawStr is the stroke text the page
 * script produced. For courseware strokes, slide and docUrl name the page drawn on.
 */
public class DrawKeepBean extends DaTa {
    public String drawType;
    public String drawStr;
    public int slide;
    public String docUrl;
}
