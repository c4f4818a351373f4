/*
 * Computes RelativeLayout parameters from the screen size: the largest 16:9 box that fits on the
 * screen, centred, and a small square view anchored to the bottom-right corner. Both methods size
 * the 16:9 box the same way, and the second uses the height of the band left below that box to set
 * the square view's bottom margin.
 */
package com.syviza.sanhaopad.appvideo;

import android.content.Context;
import android.widget.RelativeLayout;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.utils.ScreenUtils;

public class VideoUiUtils {
    private static String TAG="VideoUiUtils";
    /*
     * layParams 视频主屏展示位置 16:9
     */
    public static  RelativeLayout.LayoutParams getRLparamsVideo(Context context){
        int sWidth= ScreenUtils.getScreenWidth(context);
        int sHeight= ScreenUtils.getScreenHeight(context);
        int pWidth=sWidth;
        // Starts from the full screen width. For example a 1920 by 1200 screen gives 1920 * 9 / 16
        // = 1080, which fits, so the box is 1920 by 1080.
        int pHeight=pWidth*9/16;
        // On a screen that is too short, the height becomes the limit instead: 2400 by 1080 gives
        // a height of 1350, so the box becomes 1080 * 16 / 9 = 1920 wide. Integer division can
        // trim a pixel.
        if(pHeight>sHeight){
            pHeight=sHeight;
            pWidth=pHeight*16/9;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, pHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LogTools.d(TAG, "屏幕 宽：" + sWidth + ", 屏幕高：" + sHeight);
        LogTools.d(TAG,"展示 宽："+pWidth+", 展示高："+pHeight);
        return layoutParams;
    }
    /*
     * layParams视频小球位置 ，不遮挡主视频展示位
     */
    public  static RelativeLayout.LayoutParams getRLparamsBall(Context context) {
        //所有的肯定都是基于屏幕宽度=>计算
        int sWidth= ScreenUtils.getScreenWidth(context);
        int sHeight= ScreenUtils.getScreenHeight(context);
        //视频展示位
        int pWidth=sWidth;
        int pHeight=pWidth*9/16;
        if(pHeight>sHeight){
            pHeight=sHeight;
            pWidth=pHeight*16/9;
        }
        //基数
        int base=(sHeight-pHeight)/2;

        //视频小球 宽高
        int ballSize=context.getResources().getDimensionPixelOffset(R.dimen.m80);
        //视频小球 距离底部的距离
        int bottomMargin=context.getResources().getDimensionPixelOffset(R.dimen.m10)+base;
        //视频小球 距离右边的距离
        int rightMargin=context.getResources().getDimensionPixelOffset(R.dimen.m10);
        LogTools.d(TAG, "屏幕 宽：" + sWidth + ", 屏幕高：" + sHeight);
        LogTools.d(TAG, "小球 宽：" + ballSize + ", 小球高：" + ballSize +
                ", 下边距：" + bottomMargin + ", 右边距：" + rightMargin+", 下边距Base基数："+base);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ballSize, ballSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
        return layoutParams;
    }
}
