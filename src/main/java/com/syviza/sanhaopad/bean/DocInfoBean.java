/*
 * Gson model of a courseware sync payload, holding the document's identity, its viewer page and
 * its current page position.
 */
package com.syviza.sanhaopad.bean;

/**
 * Payload of a courseware sync RPC (type SHXLConst.TongBu_CourseWare):
 * {"docUrl":"...","docToHtml":"...?...","docPagerEntity":{"slide":..,"step":..,"slideCount":..}}.
 * docUrl identifies the document, docToHtml is the viewer page loaded in the WebView.
 */
public class DocInfoBean {
    public String docUrl;
    public String docToHtml;
    public DocPagerEntityByBuKa docPagerEntity;
}
