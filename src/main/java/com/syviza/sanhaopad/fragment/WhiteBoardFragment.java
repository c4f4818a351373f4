/*
 * Hosts a web whiteboard page in a WebView and carries drawing data both ways. setWebView loads
 * the page for mVLAct.roomId and registers JavaScriptObject under the name "buka". The page
 * reports strokes through pptPaint, and these are forwarded to mXLUtils.sendDrawBoardStr. The
 * public methods push pen, eraser, clear and remote drawing actions into the page as javascript:
 * URLs. Each of them does nothing until onCreateView has created the WebView.
 */
package com.syviza.sanhaopad.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.appvideo.VideoUiUtils;

public class WhiteBoardFragment extends BaseVideoFragment {
    private WebView webView;
    private JavaScriptObject mJavaScriptObject;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.white_board, container, false);

        webView = view.findViewById(R.id.webView);
        webView.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));
        setWebView();
        return view;
    }

    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(0x162920);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // While paint mode is on, returning false lets the WebView handle the touch so the page
        // can draw. Otherwise the touch is consumed, and only ACTION_UP calls refreshUI().
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mVLAct.isOpenPaint()) {
                    return false;
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    uiListener.refreshUI();
                }
                return true;
            }
        });
        mJavaScriptObject = new JavaScriptObject();
        // The page can reach only the @JavascriptInterface methods through this name, and they run
        // on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(mJavaScriptObject, "buka");
        // Wide viewport with overview mode lays the page out at its own viewport width and scales
        // it down to fit the view.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // mVLAct.roomId is read only here, so later changes to it do not reach the loaded page.
        webView.loadUrl("https://live.buka.tv/amals_cdn/hb/Whiteboard.html?single_page=1&opacity=0&ptv=5"
                + "&room_id=" + mVLAct.roomId + "&document_id=whiteBoard&image=http://live.buka.tv/amals_cdn/hb/background-03.13.jpg");

    }

    /**
     * 画板开关
     */
    public void setPaintSwitch(boolean isOpen) {
        if (webView != null) {
            if (isOpen) {
                // The three scripts run in order. Pen mode comes first, then width 1 and colour
                // #fd4444, so every opening resets width and colour to these values.
                webView.loadUrl("javascript:bukaPen()");
                webView.loadUrl("javascript:bukaLineWidth(" + 1 + ")");
                webView.loadUrl("javascript:bukaColor(\"#fd4444\")");
            } else {
                webView.loadUrl("javascript:bukaClose()");
            }
        }
    }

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
     * 接收rpc 消息
     */
    public void setPaintRpc(String json) {
        if (webView != null) {
            // The json passes through CourseWareFragment.toJsStringContent and is then placed
            // between double quotes as the only argument to bukaAction.
            webView.loadUrl("javascript:bukaAction(\"" + CourseWareFragment.toJsStringContent(json) + "\")");
        }
    }

    private class JavaScriptObject {
        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void pptActivate() {
        }

        @JavascriptInterface
        public void pptPaint(String content) {
            // Called from page script on the WebView's JavaScript thread, so sendDrawBoardStr
            // receives the content off the UI thread.
            mXLUtils.sendDrawBoardStr(content);
        }

        @JavascriptInterface
        public void pptPaintLive(String content) {
        }


        @JavascriptInterface
        public void pptChanged(String content) {
        }

    }

}
