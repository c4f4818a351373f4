/*
 * Plain int holder filled by Gson; any key missing from the JSON leaves its field at 0.
 */
package com.syviza.sanhaopad.bean;

/**
 * Page position of a courseware document, as the viewer script reports it and as the teacher's
 * courseware sync sends it: slide (page), step (animation step), slideCount (pages),
 * lastSlideIndex.
 */
public class DocPagerEntityByBuKa {
    public int slide;
    public int step;
    public int slideCount;
    public int lastSlideIndex;
}
