/*
 * Shows a course document in an embedded web page next to the video and relays page turns and pen
 * strokes between the page script and the rest of the class. showCourseWareFile stores the
 * document, and onActivityCreated configures the WebView, registers JavaScriptObject under the
 * name buka, and loads the stored document's URL through a caching interceptor. The page script
 * calls pptChanged and pptPaint. Page changes go through handler, which jumps to the stored page
 * on the first report and echoes later ones back. Strokes go out through mXLUtils. The pen and
 * sync methods drive the page by loading javascript: URLs.
 */
package com.syviza.sanhaopad.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.adapter.WebResourceRequestAdapter;
import com.syviza.sanhaopad.adapter.WebResourceResponseAdapter;
import com.syviza.sanhaopad.appvideo.LogTools;
import com.syviza.sanhaopad.appvideo.VideoUiUtils;
import com.syviza.sanhaopad.bean.DocInfoBean;
import com.syviza.sanhaopad.bean.DocPagerEntityByBuKa;
import com.syviza.sanhaopad.bean.DrawKeepBean;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * @Desc 课件页面 Fragment .带有视频
 */

public class CourseWareFragment extends BaseVideoFragment {
    private String TAG = "CourseWareFragment";
    private View view;
    private WebView webView;
    private JavaScriptObject mJavaScriptObject;
    protected boolean isVisible;
    /**
     * True between onPageFinished and the next onPageStarted; page jumps and pen sync are skipped
     * while it is false.
     */
    private boolean isLoadFinish = false;
    private DocInfoBean docInfoBean;
    /**
     * Stays true until the first JSON page report arrives, which is answered by jumping to the
     * stored page instead of echoing the report back.
     */
    private boolean isFisrst = true;

    /**
     * A Handler built without a Looper uses the creating thread's looper, so script-bridge
     * messages are handled on the thread that builds this fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;

                    // Status strings from the page are ignored, and only strings shaped like a
                    // JSON object count as page reports; anything else falls through with no
                    // effect.
                    if ("bukaPrepared".equals(json) || "loadingEnd".equals(json)) {
                        return;
                    }
                    //到第几页
                    if (json.startsWith("{") && json.endsWith("}")) {
                        if (isFisrst) {
                            isFisrst = false;
                            // The first report moves the viewer to the page and step stored in
                            // docInfoBean, which therefore must already hold a document with
                            // docPagerEntity set.
                            courseWarePagerSelect();
                        } else {
                            // Later reports are parsed and fed back to the page, so a report with
                            // slide 3 and lastSlideIndex 7 becomes bukaPage(3) followed by
                            // bukaPageCount(7).
                            DocPagerEntityByBuKa docPagerEntity = GsonUtils.jsonToBean(json, DocPagerEntityByBuKa.class);
                            webView.loadUrl("javascript:bukaPage(" + docPagerEntity.slide + ")");
                            webView.loadUrl("javascript:bukaPageCount(" + docPagerEntity.lastSlideIndex + ")");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.course_ware, container, false);
        webView = (WebView) view.findViewById(R.id.webViewCW);

        // While the pen is on, returning false lets the WebView receive touches so strokes can be
        // drawn; otherwise every touch is consumed and only the lift triggers
        // uiListener.refreshUI.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mVLAct.isOpenPaint()){
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {//抬起时 刷新界面
                    uiListener.refreshUI();
                }
                return true;//返回值是布尔型, 当返回true的话,如果传递过来的事件非UP,也会截断
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setWebView needs the view built in onCreateView, and it loads a document only if
        // showCourseWareFile has already stored one.
        setWebView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView, while webView is still null; the size is
        // reapplied on each visibility change.
        if (webView != null) {
            webView.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));
        }
        if (getUserVisibleHint()) {//显示
            isVisible = true;
        } else {//隐藏
            isVisible = false;
        }
    }

    private void setWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 向javascript中注入Java对象
        mJavaScriptObject = new JavaScriptObject();
        // The page script reaches pptPaint and pptChanged through the name buka.
        webView.addJavascriptInterface(mJavaScriptObject, "buka");
        webView.getSettings().setUseWideViewPort(true);

        // With no stored document nothing is loaded; a document given later through
        // showCourseWareFile is stored but not loaded by this method.
        if (docInfoBean != null) {
            webView.loadUrl(docInfoBean.docToHtml + "&ptv=5");
            //webview加载Url的同时，预加载.
            WebViewCacheInterceptorInst.getInstance().loadUrl(docInfoBean.docToHtml + "&ptv=5", webView.getSettings().getUserAgentString());
        }

        setWebViewParams();

        // Both shouldInterceptRequest overloads route resource requests through the shared cache
        // interceptor, with the adapter classes converting between the WebView's request and
        // response types and the interceptor's.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(request)));
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoadFinish = true;
                Log.i(TAG, "onPageFinished...");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoadFinish = false;
            }
        });
    }

    /**
     * 显示文件
     *
     * @param needJump 是否需要跳页
     */
    public void showCourseWareFile(DocInfoBean docInfoBean, boolean needJump) {
        // A jump is made only once the page has finished loading; otherwise none happens here, and
        // the first page report in handler jumps to whatever page docInfoBean holds at that time.
        this.docInfoBean = docInfoBean;
        if (needJump) {//是否需要跳页
            if (isLoadFinish) {
                courseWarePagerSelect();
            }
        }
        setWebViewParams();
    }

    /**
     * 设置高度宽度等参数
     */
    public void setWebViewParams() {
        if (webView != null) {
            webView.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));
        }
    }

    /**
     * 课件查看器 跳到指定页
     */
    public void courseWarePagerSelect() {
        // docInfoBean and its docPagerEntity must be non-null; a stored slide 4, step 2 and count
        // 10 send bukaJump(4,2) and then bukaPageCount(10).
        int pagerNum = docInfoBean.docPagerEntity.slide;    // 页
        int step = docInfoBean.docPagerEntity.step;    // 可步
        int slideCount = docInfoBean.docPagerEntity.slideCount; // 总页数
        LogTools.i(TAG, "pagerNum:" + pagerNum + ", step:" + step + ", count:" + slideCount);
        webView.loadUrl("javascript:bukaJump(" + pagerNum + "," + step + ")");
        webView.loadUrl("javascript:bukaPageCount(" + slideCount + ")");
    }

    /**
     * 混合模式下 画笔同步数据
     */
    public void setPaintSyn(DrawKeepBean dataReturn) {
        // Strokes that arrive before the page finishes loading are dropped, not queued.
        if (isLoadFinish) {
            // drawStr is escaped so it can sit inside the double-quoted JavaScript literal without
            // closing it or disturbing the javascript: URL.
            webView.loadUrl("javascript:bukaAction(\"" + toJsStringContent(dataReturn.drawStr) + "\")");
        }
    }

    static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 做笔类开关
     *
     * @param isOpen 是否打开画笔
     */
    public void setPaintSwitch(boolean isOpen) {
        if (webView != null) {
            // Opening the pen also resets the line width to 1 and the colour to black each time.
            if (isOpen) {
                webView.loadUrl("javascript:bukaPen()");
                webView.loadUrl("javascript:bukaLineWidth(1)");

                webView.loadUrl("javascript:bukaColor(\"#000000\")");
            } else {
                webView.loadUrl("javascript:bukaClose()");
            }
        }
        Log.e("ABCD", isOpen + "---打开画笔");
    }

    /**
     * 清除画笔
     */
    public void clearPaint() {
        if (webView != null) {
            webView.loadUrl("javascript:bukaClear()");
        }
    }

    /**
     * 橡皮擦
     */
    public void setPaintEraser() {
        if (webView != null) {
            webView.loadUrl("javascript:bukaWipe()");
        }
    }

    /**
     * @ClassName javascript 对象
     */
    private class JavaScriptObject {

        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void pptPaint(String str) {
            LogTools.i(TAG, "pptPaint str : " + str);
            // Sends the stroke with the stored document's slide and docUrl, so docInfoBean must be
            // set; page reports handled in handler do not update that stored slide.
            mXLUtils.sendDocDrawStr(str, docInfoBean.docPagerEntity.slide, docInfoBean.docUrl);
        }

        @JavascriptInterface
        public void pptChanged(String str) {
            Log.i(TAG, "pptChanged str : " + str);
            // Handed to handler rather than acted on here, so WebView calls run on handler's
            // thread instead of the thread the script call arrives on.
            Message message = handler.obtainMessage(0, str);
            handler.sendMessage(message);
        }
    }
}
