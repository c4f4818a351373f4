/*
 * Runs the live-class screen: a translucent window with switchable content pages, auto-hiding top
 * and bottom toolbars, drawing tools, a settings panel and two small head-video slots for the
 * teacher and the student. onCreate builds the pages, then the views and popups, wires listeners
 * and selects the whiteboard page before the video room is set up. The toolbars show and hide
 * through one shared flag, isControl, and a handler message that hides them five seconds after
 * they appear. The head-video slots are driven by statusQH together with the two camera switches
 * stored in shared preferences, which setVideoShow, setCameraConfig and setSwitchHeadVideo all
 * read and update.
 */
package com.syviza.sanhaopad.activity;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.appvideo.LogTools;
import com.syviza.sanhaopad.appvideo.PagerManager;
import com.syviza.sanhaopad.bean.VideoBaseInfoBean;
import com.syviza.sanhaopad.fragment.BaseVideoFragment;
import com.syviza.sanhaopad.fragment.CloudPlayFragment;
import com.syviza.sanhaopad.fragment.CourseWareFragment;
import com.syviza.sanhaopad.fragment.KejianNormalFragment;
import com.syviza.sanhaopad.fragment.LiveVideoFragment;
import com.syviza.sanhaopad.fragment.ShareDeskFragment;
import com.syviza.sanhaopad.fragment.WhiteBoardFragment;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.ScreenUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.webrtc.SurfaceViewRenderer;

/**
 * Receives clicks, seek-bar moves and the fragments' refreshUI callback itself, so one instance is
 * the listener for every control it builds; tabIndex, isControl, isOpenPaint and statusQH are the
 * state that ties these callbacks together.
 */
public class VideoLiveActivity extends BaseViedoActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaseVideoFragment.refreshUIListener {


    private ImageView eraser, paint, clear, setting, ball;
    private LinearLayout eraser_ll, paint_ll, clear_ll;
    public LinearLayout ll_content;

    private ImageView iv_tab_chat;
    private ImageView iv_video_back;

    private ImageView iv_video_switch;
    public ScrollView scrollView;

    private Button whiteBoard, liveVideo, shareDesk, courseWare, btn_cloudPlay;
    private FragmentManager fm;

    public PagerManager mPagerManager;

    private WhiteBoardFragment whiteBoardFragment;
    public LiveVideoFragment liveVideoFragment;
    public ShareDeskFragment shareDeskFragment;
    public KejianNormalFragment kejianNormalFragment;

    public CloudPlayFragment cloudPlayFragment;

    /**
     * Current page: 1 whiteboard, 2 live video, 3 shared desk, 4 cloud play, 5 courseware; the
     * clear dialog and the brush, eraser and clear helpers branch on it.
     */
    public int tabIndex = 1;

    private PopupWindow top_pop, bottom_pop;

    private Dialog clear_dialog;

    public TextView tv_topCourseTime;

    private PopupWindow setting_pop;
    private SeekBar seekBar_brightness, seekBar_microphone, seekBar_speaker;

    private ToggleButton togbtnTeacherCamera, togbtnStudentCamera, togbtnEyeProtect;//摄像头开关

    private Button btn_default;


    private static final int HIDE_CONTROL_LAYOUT = -1;//头部尾部布局消失

    private TextView eye_fl_cover;//护眼模式遮盖
    private RelativeLayout.LayoutParams rlParamsMatch;
    private RelativeLayout.LayoutParams rlParamsOutOne;
    /**
     * Runs on the thread that creates the activity, so refreshControlLayout runs on the UI thread
     * when the delayed HIDE_CONTROL_LAYOUT message arrives five seconds after the toolbars are
     * shown.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HIDE_CONTROL_LAYOUT:
                    refreshControlLayout();
                    break;
            }
        }
    };
    private RelativeLayout rlview;
    /**
     * When true, the next refreshControlLayout call hides the toolbars; when false, it shows them.
     * Each call flips the flag, so callers set it first to force one direction.
     */
    private boolean isControl;//top和bottom pop弹出隐藏控制
    /**
     * Counts window-focus events that showed the toolbars; only the first, when the value is 0,
     * triggers them.
     */
    private int isFirstComing;
    /**
     * Whether drawing mode is on; it decides whether the floating ball stays visible after the
     * toolbars hide.
     */
    private boolean isOpenPaint;
    private RelativeLayout rl_v_teaHead;
    private RelativeLayout rl_v_stuHead;
    /**
     * Set just before "restore defaults" checks a camera toggle in code, so the toggle's listener
     * saves the setting but skips setCameraConfig; the listener clears it again.
     */
    private boolean isDefaultCameraStuBtn = false;
    private boolean isDefaultCameraTeaBtn = false;

    // 头部视频切换状态
    private final int QieHuanTeaView = 1;//老师视频显示
    private final int QieHuanTeaPic = 2;//老师视频隐藏
    private final int QieHuanStuView = 3;//学生视频显示
    private final int QieHuanStuPic = 4;//学生视频隐藏
    private final int QieHuanDisappear = 5;//头部视频都不显示
    /**
     * One of the five QieHuan states above, starting with the teacher video shown; it records
     * which head slot is in front and whether its video is showing or parked.
     */
    private int statusQH = QieHuanTeaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_live);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);//设置透明Window
        // init runs first because initView and later steps use the fragments it fetches, and
        // monitor must follow initView because it attaches listeners to the views initView finds.
        init();
        initView();
        monitor();
        // Selecting the whiteboard page needs both the fragments from init and the tab buttons
        // from initView.
        setTabSelection(1);

        setupVideoRoom(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A PopupWindow can only be shown once the activity window is attached, so the first focus
        // gain is the earliest point where the toolbars can appear; later focus changes leave them
        // alone.
        if (hasFocus && isFirstComing == 0) {//首次加载完成时执行
            refreshControlLayout();
            isFirstComing++;
        }
    }

    /**
     * Takes every page fragment from one PagerManager and prepares the two layout-parameter
     * objects that setVideoShow, setCameraConfig and setSwitchHeadVideo reuse for all renderers.
     */
    private void init() {
        mPagerManager = new PagerManager(this);
        fm = getSupportFragmentManager();
        whiteBoardFragment = mPagerManager.getHuaBanFragment();
        liveVideoFragment = mPagerManager.getJiangTaiFragment();
        shareDeskFragment = mPagerManager.getShareDeskFragment();
        cloudPlayFragment = mPagerManager.getCloudPlayFragment();
        kejianNormalFragment = mPagerManager.getKejianNaomalFragment();

        rlParamsMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 1×1 box with a 3500-pixel negative top margin keeps a renderer attached to its
        // container but draws it far above the screen, so a head video can be hidden without being
        // removed.
        rlParamsOutOne = new RelativeLayout.LayoutParams(1, 1);
        rlParamsOutOne.setMargins(0, -3500, 0, 0);
    }

    /**
     * Finds the main views and builds, without showing them, the top toolbar, the bottom drawing
     * toolbar, the settings panel and the clear-confirmation dialog, each from its own inflated
     * layout.
     */
    private void initView() {

        rlview = (RelativeLayout) findViewById(R.id.rlview);
        ball = (ImageView) findViewById(R.id.iv_huabi_qiu);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        eye_fl_cover = (TextView) findViewById(R.id.eye_fl_cover);


        rl_v_stuHead = (RelativeLayout) findViewById(R.id.rl_v_stuHead);
        rl_v_teaHead = (RelativeLayout) findViewById(R.id.rl_v_teaHead);

        iv_video_switch = (ImageView) findViewById(R.id.iv_video_switch);//切换按钮
        // The switch icon reports the event, then swaps the teacher and student head slots through
        // setSwitchHeadVideo.
        iv_video_switch.setOnClickListener(v -> {
            MobclickAgent.onEvent(mContext, "SwitchVideo");
            BigDataActionUtil.report("classroom", "6");//切换
            setSwitchHeadVideo();
        });
        top_pop = new PopupWindow(this);

        View view = View.inflate(this, R.layout.tab_container_top, null);
        tv_topCourseTime = (TextView) view.findViewById(R.id.tv_topCourseTime);

        clear_dialog = new Dialog(mContext, R.style.dialog1);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View clear_view = inflater.inflate(R.layout.clear_dialog, null);
        Button clear_confirm = (Button) clear_view.findViewById(R.id.clear_confirm);
        Button clear_cancel = (Button) clear_view.findViewById(R.id.clear_cancel);
        // 设置按钮的点击事件
        clear_confirm.setOnClickListener(v -> {
            // Clearing only acts on the whiteboard (tab 1) or the shown courseware page (tab 5);
            // on any other tab the confirm button only closes the dialog.
            if (tabIndex == 1) {
                if (null != whiteBoardFragment) {
                    whiteBoardFragment.clearPaint();
                }
            } else if (tabIndex == 5) {
                setQingChu();
            }
            clear_dialog.dismiss();
        });

        clear_cancel.setOnClickListener(v -> {
            clear_dialog.dismiss();
        });

        clear_dialog.setContentView(clear_view);

        iv_video_back = (ImageView) view.findViewById(R.id.iv_video_back);
        whiteBoard = (Button) view.findViewById(R.id.iv_tabhead_baiban);
        liveVideo = (Button) view.findViewById(R.id.iv_tabhead_jiangtai);
        shareDesk = (Button) view.findViewById(R.id.iv_tabhead_sharedesk);
        btn_cloudPlay = (Button) view.findViewById(R.id.iv_tabhead_cloudplay);
        courseWare = (Button) view.findViewById(R.id.iv_tabhead_kejian);
        setting = (ImageView) view.findViewById(R.id.setting);
        top_pop.setContentView(view);
        top_pop.setBackgroundDrawable(new BitmapDrawable());// 没这句点击pop外部pop不消失
        top_pop.setOutsideTouchable(false);// 点击外部是否消失
        top_pop.setFocusable(false);//点击弹框以外是否消失

        // Both toolbars span the full width and use the same m115 height; with focus and outside
        // touch off, they close only when refreshControlLayout or onDestroy dismisses them.
        top_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置大小
        top_pop.setHeight((int) getResources().getDimension(R.dimen.m115));


        bottom_pop = new PopupWindow(this);
        View bottomView = View.inflate(this, R.layout.tab_container_bottom, null);
        iv_tab_chat = (ImageView) bottomView.findViewById(R.id.iv_tab_chat);
        paint_ll = (LinearLayout) bottomView.findViewById(R.id.ll_tab_huabi);
        clear_ll = (LinearLayout) bottomView.findViewById(R.id.ll_tab_qingchu);
        eraser_ll = (LinearLayout) bottomView.findViewById(R.id.ll_tab_xiangpi);

        paint = (ImageView) bottomView.findViewById(R.id.iv_tab_huabi);
        clear = (ImageView) bottomView.findViewById(R.id.iv_tab_qingchu);
        eraser = (ImageView) bottomView.findViewById(R.id.iv_tab_xiangpi);


        paint.setBackgroundResource(R.mipmap.brush_nor);
        eraser.setBackgroundResource(R.mipmap.eraser_nor);
        bottom_pop.setContentView(bottomView);

        bottom_pop.setBackgroundDrawable(new BitmapDrawable());//设置bottom_pop为透明色
        bottom_pop.setOutsideTouchable(false);//点击外部不能消失
        bottom_pop.setFocusable(false);//点击外部是否隐藏
        bottom_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置大小
        bottom_pop.setHeight((int) getResources().getDimension(R.dimen.m115));


        setting_pop = new PopupWindow(this);
        View rootView = View.inflate(this, R.layout.setting, null);
        seekBar_brightness = (SeekBar) rootView.findViewById(R.id.seekBar_brightness);
        seekBar_microphone = (SeekBar) rootView.findViewById(R.id.seekBar_microphone);
        seekBar_speaker = (SeekBar) rootView.findViewById(R.id.seekBar_speaker);
        togbtnTeacherCamera = (ToggleButton) rootView.findViewById(R.id.togbtnTeacherCamera);
        togbtnStudentCamera = (ToggleButton) rootView.findViewById(R.id.togbtnStudentCamera);
        togbtnEyeProtect = (ToggleButton) rootView.findViewById(R.id.togbtnEyeProtect);
        btn_default = (Button) rootView.findViewById(R.id.btn_default);

        // Both camera switches are reset to on at every creation, so the preference reads in
        // setVideoShow, setCameraConfig and setSwitchHeadVideo start from "both cameras on" in
        // each session.
        SharedPreferencesUtil.saveBooleanData(mContext, "teacherFrontCameraSet", true);//持久化存储本数据
        SharedPreferencesUtil.saveBooleanData(mContext, "studentFrontCameraSet", true);//持久化存储本数据

        // Saves the new teacher camera state before setCameraConfig reads it back from the
        // preferences; the order matters because setCameraConfig reads nothing else.
        togbtnTeacherCamera.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        SharedPreferencesUtil.saveBooleanData(mContext, "teacherFrontCameraSet", true);//持久化存储本数据
                        MobclickAgent.onEvent(this, "OpenTeacherCamera");
                    } else {
                        SharedPreferencesUtil.saveBooleanData(mContext, "teacherFrontCameraSet", false);//持久化存储本数据
                        MobclickAgent.onEvent(this, "CloseTeacherCamera");
                    }
                    //由恢复默认设置触发时不执行setCameraConfig
                    if (!isDefaultCameraTeaBtn) {
                        setCameraConfig(1);
                    }
                    // The flag is cleared on every change, so a restore-defaults call suppresses
                    // exactly one pass of the listener.
                    isDefaultCameraTeaBtn = false;
                }
        );
        // Same pattern as the teacher toggle, but setCameraConfig(2) also starts or stops
        // publishing the student's own video.
        togbtnStudentCamera.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        SharedPreferencesUtil.saveBooleanData(mContext, "studentFrontCameraSet", true);//持久化存储本数据
                        MobclickAgent.onEvent(this, "OpenStudentCamera");
                    } else {
                        SharedPreferencesUtil.saveBooleanData(mContext, "studentFrontCameraSet", false);//持久化存储本数据
                        MobclickAgent.onEvent(this, "CloseStudentCamera");
                    }
                    //由恢复默认设置触发时不执行setCameraConfig
                    if (!isDefaultCameraStuBtn) {
                        setCameraConfig(2);
                    }
                    isDefaultCameraStuBtn = false;
                }
        );
        // Eye protection only shows or hides the cover view above the content; nothing is stored,
        // so it is off again on the next start.
        togbtnEyeProtect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        eye_fl_cover.setVisibility(View.VISIBLE);
                    } else {
                        eye_fl_cover.setVisibility(View.GONE);
                    }
                }
        );


        seekBar_brightness.setMax(100);
        seekBar_microphone.setMax(100);
        seekBar_speaker.setMax(100);

        // Brightness starts at the midpoint (50 of 100), while the two volume bars start from the
        // device's current levels scaled to 0–100.
        seekBar_brightness.setProgress(50);

        int currentVoice = ScreenUtils.getCurrentVoice(this);
        // Scales the current level to percent; for example a level of 7 out of a maximum of 15
        // gives 7 × 100.0 / 15 = 46.67, cast down to 46.
        seekBar_microphone.setProgress((int) (currentVoice * 100.0 / ScreenUtils.getMaxVoice(this)));
        int currentCall = ScreenUtils.getCurrentCall(this);
        seekBar_speaker.setProgress((int) (currentCall * 100.0 / ScreenUtils.getMaxCall(this)));
        setting_pop.setContentView(rootView);
        setting_pop.setAnimationStyle(R.style.mystyle);//动画
        // The window is dimmed while the popup shows and restored when it goes.
        setting_pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });
        setting_pop.setBackgroundDrawable(new BitmapDrawable());// 没这句点击pop外部pop不消失
        // Unlike the toolbars, the settings panel closes when the user taps outside it, which then
        // runs the dismiss listener above.
        setting_pop.setOutsideTouchable(true);// 点击外部是否消失

        setting_pop.setWidth((int) getResources().getDimension(R.dimen.m350));
        setting_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Every control reports to this activity's onClick or onProgressChanged, which tell the source
     * apart by view id or seek-bar identity; a paint, eraser or clear row and its icon share one
     * case there.
     */
    private void monitor() {
        whiteBoard.setOnClickListener(this);
        liveVideo.setOnClickListener(this);
        shareDesk.setOnClickListener(this);
        btn_cloudPlay.setOnClickListener(this);
        courseWare.setOnClickListener(this);
        paint.setOnClickListener(this);
        clear.setOnClickListener(this);
        eraser.setOnClickListener(this);
        ball.setOnClickListener(this);
        setting.setOnClickListener(this);
        seekBar_brightness.setOnSeekBarChangeListener(this);
        seekBar_microphone.setOnSeekBarChangeListener(this);
        seekBar_speaker.setOnSeekBarChangeListener(this);
        iv_tab_chat.setOnClickListener(this);
        btn_default.setOnClickListener(this);
        iv_video_back.setOnClickListener(this);

        paint_ll.setOnClickListener(this);
        eraser_ll.setOnClickListener(this);
        clear_ll.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Tool buttons force isControl to true and cancel the pending hide so
     * the toolbars close at once; tab buttons force it to false so the toolbars show again and the
     * five-second timer restarts.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // Restore defaults sets brightness and speaker to 50 and leaves the microphone bar
            // alone; each setProgress goes through onProgressChanged, so the device settings
            // change with it.
            case R.id.btn_default:
                MobclickAgent.onEvent(this, "DefaultSettings");
                seekBar_brightness.setProgress(50);
                seekBar_speaker.setProgress(50);
                setCameraConfig(3);
                break;
            // Tapping the floating ball leaves drawing mode, saves that, resets both tool icons
            // and toggles the toolbars; with isControl false after an auto-hide, this shows them
            // again.
            case R.id.iv_huabi_qiu:
                MobclickAgent.onEvent(this, "CancelBrush");
                isOpenPaint = false;
                SharedPreferencesUtil.saveBooleanData(mContext, "isOpenPaint", isOpenPaint);
                if (null != whiteBoardFragment) {
                    whiteBoardFragment.setPaintSwitch(isOpenPaint);
                }
                paint.setBackgroundResource(R.mipmap.brush_nor);
                eraser.setBackgroundResource(R.mipmap.eraser_nor);
                refreshControlLayout();//显示头部尾部布局
                break;

            // Entering brush mode stores isOpenPaint as true, so the following
            // refreshControlLayout hides the toolbars and keeps the ball visible with the brush
            // image.
            case R.id.ll_tab_huabi://底部画笔
            case R.id.iv_tab_huabi:
                MobclickAgent.onEvent(this, "Brush");
                isOpenPaint = true;
                SharedPreferencesUtil.saveBooleanData(mContext, "isOpenPaint", isOpenPaint);

                ball.setImageResource(R.mipmap.bg_huabi_qiu);
                if (null != whiteBoardFragment) {
                    whiteBoardFragment.setPaintSwitch(isOpenPaint);
                }
                isControl = true;
                handler.removeMessages(HIDE_CONTROL_LAYOUT);
                refreshControlLayout();
                setSelectFootButton(1);
                setHuaBi();
                break;

            // The eraser also sets isOpenPaint to keep the ball visible, but unlike the brush case
            // it does not write the flag to the preferences.
            case R.id.ll_tab_xiangpi://底部橡皮擦
            case R.id.iv_tab_xiangpi:

                MobclickAgent.onEvent(this, "Eraser");
                isOpenPaint = true;
                ball.setImageResource(R.mipmap.bg_earser);

                if (null != whiteBoardFragment) {
                    whiteBoardFragment.setPaintEraser();
                }
                isControl = true;
                handler.removeMessages(HIDE_CONTROL_LAYOUT);
                refreshControlLayout();
                setSelectFootButton(2);
                setXiangPi();
                break;

            // Only opens the confirmation dialog; the actual clearing happens in the dialog's
            // confirm listener, which branches on tabIndex.
            case R.id.ll_tab_qingchu://底部清除
            case R.id.iv_tab_qingchu:

                MobclickAgent.onEvent(this, "ClearBrush");
                clear_dialog.show();

                isControl = true;
                handler.removeMessages(HIDE_CONTROL_LAYOUT);
                refreshControlLayout();
                break;
            // The window is dimmed to half opacity before the panel shows; the panel's dismiss
            // listener sets it back to full.
            case R.id.setting:
                MobclickAgent.onEvent(this, "Setting");
                isControl = true;
                handler.removeMessages(HIDE_CONTROL_LAYOUT);
                refreshControlLayout();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                setting_pop.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_main_live, null), Gravity.RIGHT, 0, 500);
                break;
            // setTabSelection runs only when the page actually changes, so tapping the current tab
            // does not hide and re-show its fragment.
            case R.id.iv_tabhead_baiban:
                MobclickAgent.onEvent(this, "Whiteboard");
                BigDataActionUtil.report("classroom", "1");
                if (tabIndex != 1) {
                    setTabSelection(1);
                }
                // Forcing isControl to false makes the refresh show the toolbars and restart the
                // five-second hide timer.
                isControl = false;
                refreshControlLayout();
                break;

            case R.id.iv_video_back://返回键
                MobclickAgent.onEvent(this, "ExitRoom");
                finish();
                break;

            case R.id.iv_tabhead_jiangtai:
                MobclickAgent.onEvent(this, "Platform");
                BigDataActionUtil.report("classroom", "2");//讲台

                if (tabIndex != 2) {
                    setTabSelection(2);
                }
                isControl = false;
                refreshControlLayout();
                break;

            // The report codes are separate from the tab indexes: cloud play is tab 4 but reports
            // "5", the shared desk is tab 3 but reports "4", and courseware is tab 5 but reports
            // "3".
            case R.id.iv_tabhead_cloudplay:
                BigDataActionUtil.report("classroom", "5");//云播放
                if (tabIndex != 4) {
                    setTabSelection(4);
                }
                isControl = false;
                refreshControlLayout();
                break;

            case R.id.iv_tabhead_sharedesk:
                BigDataActionUtil.report("classroom", "4");//共享屏幕
                if (tabIndex != 3) {
                    setTabSelection(3);
                }
                isControl = false;
                refreshControlLayout();
                break;
            case R.id.iv_tabhead_kejian:
                BigDataActionUtil.report("classroom", "3");//课件
                MobclickAgent.onEvent(this, "Courseware");
                if (tabIndex != 5) {
                    setTabSelection(5);
                }
                isControl = false;
                refreshControlLayout();
                break;

            // The chat popup belongs to chatProcessor; this case only hides the toolbars, dims the
            // window to half opacity and shows it at the bottom left.
            case R.id.iv_tab_chat:
                MobclickAgent.onEvent(this, "Chat");
                isControl = true;
                handler.removeMessages(HIDE_CONTROL_LAYOUT);
                refreshControlLayout();
                WindowManager.LayoutParams chatLp = getWindow().getAttributes();
                chatLp.alpha = 0.5f;
                getWindow().setAttributes(chatLp);
                chatProcessor.chat_pop.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_main_live, null), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                break;
        }
    }

    /**
     * Turns the brush on for every courseware page that PagerManager holds, not just the one
     * shown; on other tabs it does nothing.
     */
    private void setHuaBi() {
        if (tabIndex == 5) {
            for (CourseWareFragment f : mPagerManager.getCoureWareList()) {
                f.setPaintSwitch(true);
            }
        }
    }

    /**
     * Switches every courseware page to the eraser, and only while the courseware tab is selected.
     */
    private void setXiangPi() {
        if (tabIndex == 5) {
            for (CourseWareFragment f : mPagerManager.getCoureWareList()) {
                f.setPaintEraser();
            }
        }
    }

    /**
     * Clears only the courseware page currently shown; if PagerManager has none, nothing happens.
     */
    private void setQingChu() {
        if (tabIndex == 5) {
            CourseWareFragment couseWareShowPager = mPagerManager.getCouseWareShowPager();
            if (couseWareShowPager != null) {
                couseWareShowPager.clearPaint();
            }
        }
    }

    /**
     * 切换画笔和橡皮擦时修改底部按钮状态
     */
    private void setSelectFootButton(int button) {
        // Button codes: 1 highlights the brush, 2 highlights the eraser, 4 highlights the brush
        // and also turns on the whiteboard brush; any other value leaves the icons unchanged.
        if (button == 1) {
            paint.setBackgroundResource(R.mipmap.brush_click);
            eraser.setBackgroundResource(R.mipmap.eraser_nor);
        } else if (button == 2) {
            paint.setBackgroundResource(R.mipmap.brush_nor);
            eraser.setBackgroundResource(R.mipmap.eraser_click);
        } else if (button == 4) {
            paint.setBackgroundResource(R.mipmap.brush_click);
            eraser.setBackgroundResource(R.mipmap.eraser_nor);
            if (null != whiteBoardFragment) {
                whiteBoardFragment.setPaintSwitch(true);
            }
        }
    }


    /**
     * Updates tabIndex and the tab highlight, hides every page through PagerManager, then shows
     * the one page for the index in a single transaction.
     */
    public void setTabSelection(int index) {
        setTabSelectionNotHadPager(index);

        // Hiding everything first means exactly one page is visible after the commit for indexes
        // 1–5; any other index ends with all pages hidden.
        mPagerManager.hideAllPager();
        FragmentTransaction ft = fm.beginTransaction();
        if (index == 1) {
            ft.show(whiteBoardFragment);
            ft.commitAllowingStateLoss();//在onSaveInstanceState以后被调用添加异常
        } else if (index == 2) {
            ft.show(liveVideoFragment);
            ft.commitAllowingStateLoss();//在onSaveInstanceState以后被调用添加异常
        } else if (index == 3) {
            ft.show(shareDeskFragment);
            ft.commitAllowingStateLoss();//在onSaveInstanceState以后被调用添加异常
        } else if (index == 4) {
            ft.show(cloudPlayFragment);
            ft.commitAllowingStateLoss();//在onSaveInstanceState以后被调用添加异常
        } else if (index == 5) {
            // Tab 5 shows the courseware page PagerManager reports as current, and falls back to
            // the plain courseware fragment when none is open.
            CourseWareFragment couseWareShowPager = mPagerManager.getCouseWareShowPager();

            if (null == couseWareShowPager) {
                ft.show(kejianNormalFragment);
            } else {
                ft.show(couseWareShowPager);
            }
            ft.commitAllowingStateLoss();//在onSaveInstanceState以后被调用添加异常
        }
    }

    /**
     * Stores the index and moves the highlight without touching any fragment: all five buttons are
     * reset to a transparent background and dim text, then only the matching one gets white text
     * and the pressed background.
     */
    public void setTabSelectionNotHadPager(int index) {
        tabIndex = index;
        whiteBoard.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        liveVideo.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        shareDesk.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        btn_cloudPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        courseWare.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        whiteBoard.setTextColor(getResources().getColor(R.color.whiteFront));
        liveVideo.setTextColor(getResources().getColor(R.color.whiteFront));
        shareDesk.setTextColor(getResources().getColor(R.color.whiteFront));
        btn_cloudPlay.setTextColor(getResources().getColor(R.color.whiteFront));
        courseWare.setTextColor(getResources().getColor(R.color.whiteFront));
        if (index == 1) {
            whiteBoard.setTextColor(getResources().getColor(R.color.white));
            whiteBoard.setBackgroundResource(R.drawable.bg_tab_top_pressed);
        } else if (index == 2) {
            liveVideo.setTextColor(getResources().getColor(R.color.white));
            liveVideo.setBackgroundResource(R.drawable.bg_tab_top_pressed);
        } else if (index == 3) {
            shareDesk.setTextColor(getResources().getColor(R.color.white));
            shareDesk.setBackgroundResource(R.drawable.bg_tab_top_pressed);
        } else if (index == 4) {
            btn_cloudPlay.setTextColor(getResources().getColor(R.color.white));
            btn_cloudPlay.setBackgroundResource(R.drawable.bg_tab_top_pressed);
        } else if (index == 5) {
            courseWare.setTextColor(getResources().getColor(R.color.white));
            courseWare.setBackgroundResource(R.drawable.bg_tab_top_pressed);
        }
    }

    /**
     * The single show/hide switch for the toolbars. Hiding dismisses both popups and shows the
     * ball only in drawing mode; showing puts both popups at the top and bottom of rlview, hides
     * the ball and schedules the hide message.
     */
    public void refreshControlLayout() {

        if (isControl) {
            top_pop.dismiss();
            bottom_pop.dismiss();
            if (isOpenPaint) {
                ball.setVisibility(View.VISIBLE);
                ball.bringToFront();//when SurfaceView play video; view is out
            } else {
                ball.setVisibility(View.INVISIBLE);
            }

            // Flipping the flag here makes the next call, from the handler or a click, do the
            // opposite.
            isControl = false;

        } else {
            top_pop.showAtLocation(rlview, Gravity.TOP, 0, 0);
            bottom_pop.showAtLocation(rlview, Gravity.BOTTOM, 0, 0);
            ball.setVisibility(View.INVISIBLE);

            isControl = true;
            handler.removeMessages(HIDE_CONTROL_LAYOUT);
            // Removing any earlier message first leaves at most one pending hide, so the toolbars
            // stay a full 5000 ms after each showing.
            handler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 5000);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 设置音量或亮度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Callers tell the bars apart by identity; all three use 0–100, which is scaled to each
        // target's own range.
        if (seekBar == seekBar_brightness) {
            // Maps 0–100 to 0–255; for example the default 50 gives 50 / 100.0 × 255 = 127.5, cast
            // down to 127.
            int transformBrightness = (int) (progress / 100.0 * 255);
            ScreenUtils.changeAppBrightness(this, transformBrightness);
        } else if (seekBar == seekBar_microphone) {
            // Scales back to the device's volume steps; with a maximum of 15, progress 46 gives
            // 6.9, cast down to 6, so a value read in and written back can come out one step
            // lower.
            ScreenUtils.setVoice(this, (int) (progress / 100.0 * ScreenUtils.getMaxVoice(this)));
        } else if (seekBar == seekBar_speaker) {
            ScreenUtils.setCall(this, (int) (progress / 100.0 * ScreenUtils.getMaxCall(this)));
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics tool can pair
        // the start and end of the page.
        MobclickAgent.onPageStart("上课页");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("上课页");
        MobclickAgent.onPause(this);

    }


    /**
     * Routes a renderer by its videoNum: the student's and teacher's front videos go into the head
     * slots, the teacher's back video goes to the live-video page and the share stream goes to the
     * shared-desk page.
     */
    public void setVideoShow(VideoBaseInfoBean infoBean) {
        boolean teacherAVconfig = SharedPreferencesUtil.getBooleanData(mContext, "teacherFrontCameraSet", true);
        boolean studentAVconfig = SharedPreferencesUtil.getBooleanData(mContext, "studentFrontCameraSet", true);
        LogTools.i("ZXC", "setVideoShow statusQH:" + statusQH);
        int videoNum = infoBean.videoNum;
        SurfaceViewRenderer renderer = infoBean.renderer;
        // Media-overlay Z order lets this SurfaceView draw above other surface views in the
        // window, such as a page's main video.
        renderer.setZOrderMediaOverlay(true);
        // The slot is emptied first, so each container holds only the newest renderer and
        // getChildAt(0) below is the one just added.
        if (videoNum == VideoBaseInfoBean.PublishStuFront) {
            rl_v_stuHead.removeAllViews();
            rl_v_stuHead.addView(renderer);

            // The new student video fills its slot only if the student camera is on and the
            // student slot is the one in front (StuView); otherwise it is parked off screen and
            // statusQH stays unchanged.
            if (studentAVconfig) {
                if (statusQH == QieHuanStuView) {
                    rl_v_stuHead.setVisibility(View.VISIBLE);
                    // When the student video takes the slot, the teacher slot is hidden and its
                    // renderer parked, if it has one.
                    rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsMatch);
                    rl_v_teaHead.setVisibility(View.INVISIBLE);
                    if (null != rl_v_teaHead.getChildAt(0)) {
                        rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                    }
                } else {
                    rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                }
            } else {
                rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
            }
        } else if (videoNum == VideoBaseInfoBean.PlayTeaFront) {
            rl_v_teaHead.removeAllViews();
            rl_v_teaHead.addView(renderer);
            if (teacherAVconfig) {
                if (statusQH == QieHuanTeaView) {
                    rl_v_teaHead.setVisibility(View.VISIBLE);
                    rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsMatch);
                    rl_v_stuHead.setVisibility(View.INVISIBLE);
                    if (null != rl_v_stuHead.getChildAt(0)) {
                        rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                    }
                } else {
                    rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                }
            } else {
                rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
            }
        } else if (videoNum == VideoBaseInfoBean.PlayTeaBack) {
            // The live-video and shared-desk pages place these renderers themselves; statusQH and
            // the camera switches do not apply to them.
            liveVideoFragment.refreshShowVideo(renderer);
        } else if (videoNum == VideoBaseInfoBean.PlayShare) {
            shareDeskFragment.refreshShowVideo(renderer);
        }

    }

    /**
     * Disables the student camera toggle and records it in isClickStuTogbtn, which
     * setCameraConfig(3) checks before restoring defaults.
     */
    public void setStuTogbtnNo() {
        isClickStuTogbtn = false;
        togbtnStudentCamera.setEnabled(false);
        togbtnStudentCamera.setClickable(false);
    }

    /**
     * Counterpart of setStuTogbtnNo: re-enables the toggle and allows restoring defaults again.
     */
    public void setStuTogbtnYes() {
        isClickStuTogbtn = true;
        togbtnStudentCamera.setEnabled(true);
        togbtnStudentCamera.setClickable(true);
    }

    /**
     * False while the student toggle is disabled through setStuTogbtnNo; starts true.
     */
    private boolean isClickStuTogbtn = true;

    /**
     * 1:老师相机开关 2:学生相机开关 3:恢复默认设置
     */
    private void setCameraConfig(int setRequire) {
        // Reads both camera switches back from the preferences, which the toggle listeners have
        // already updated, so the new state is seen here.
        boolean teacherAVconfig = SharedPreferencesUtil.getBooleanData(mContext, "teacherFrontCameraSet", true);
        boolean studentAVconfig = SharedPreferencesUtil.getBooleanData(mContext, "studentFrontCameraSet", true);
        LogTools.i("ZXC", "设置前状态 statusQH:" + statusQH);
        // Teacher toggle: turning it on from TeaView, TeaPic or Disappear makes the teacher video
        // fill its slot; from StuView or StuPic nothing changes here, so the student slot stays in
        // front.
        if (setRequire == 1) {
            if (teacherAVconfig) {
                if (statusQH == QieHuanDisappear || statusQH == QieHuanTeaPic || statusQH == QieHuanTeaView) {
                    statusQH = QieHuanTeaView;
                    iv_video_switch.setVisibility(View.VISIBLE);
                    rl_v_teaHead.setVisibility(View.VISIBLE);
                    if (null != rl_v_teaHead.getChildAt(0)) {
                        rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsMatch);
                    }
                }
            } else {
                // Teacher off with the student also off: both slots hide, both renderers are
                // parked and the switch icon hides, giving Disappear.
                if (!studentAVconfig) {
                    statusQH = QieHuanDisappear;
                    iv_video_switch.setVisibility(View.INVISIBLE);
                    rl_v_teaHead.setVisibility(View.INVISIBLE);
                    if (null != rl_v_teaHead.getChildAt(0)) {
                        rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                    }
                    rl_v_stuHead.setVisibility(View.INVISIBLE);
                    if (null != rl_v_stuHead.getChildAt(0)) {
                        rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                    }
                } else {
                    // Teacher off with the student still on: if the teacher slot is in front it
                    // stays visible with its video parked (TeaPic); if the student slot is in
                    // front nothing changes.
                    if (statusQH == QieHuanTeaView || statusQH == QieHuanTeaPic) {
                        statusQH = QieHuanTeaPic;
                        iv_video_switch.setVisibility(View.VISIBLE);
                        rl_v_teaHead.setVisibility(View.VISIBLE);
                        if (null != rl_v_teaHead.getChildAt(0)) {
                            rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                        }
                    }
                }
            }
        } else if (setRequire == 2) {

            // Student toggle mirrors the teacher case, except it also starts or stops publishing
            // the student's video before the layout changes.
            if (studentAVconfig) {
                LogTools.i("ZXC", "学生相机按钮打开");
                setPublishVideo(true);
                if (statusQH == QieHuanDisappear || statusQH == QieHuanStuPic || statusQH == QieHuanStuView) {
                    statusQH = QieHuanStuView;
                    iv_video_switch.setVisibility(View.VISIBLE);
                    rl_v_stuHead.setVisibility(View.VISIBLE);
                    if (null != rl_v_stuHead.getChildAt(0)) {
                        rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsMatch);
                    }
                }
            } else {
                LogTools.i("ZXC", "学生相机按钮关闭");
                setPublishVideo(false);
                if (!teacherAVconfig) {
                    statusQH = QieHuanDisappear;
                    iv_video_switch.setVisibility(View.INVISIBLE);
                    rl_v_stuHead.setVisibility(View.INVISIBLE);
                    if (null != rl_v_stuHead.getChildAt(0)) {
                        rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                    }
                    rl_v_teaHead.setVisibility(View.INVISIBLE);
                    if (null != rl_v_teaHead.getChildAt(0)) {
                        rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                    }
                } else {
                    if (statusQH == QieHuanStuView || statusQH == QieHuanStuPic) {
                        statusQH = QieHuanStuPic;
                        iv_video_switch.setVisibility(View.VISIBLE);
                        rl_v_stuHead.setVisibility(View.VISIBLE);
                        if (null != rl_v_stuHead.getChildAt(0)) {
                            rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                        }
                    }
                }
            }
        } else if (setRequire == 3) {

            // Restoring defaults returns early when both cameras are already on.
            if (studentAVconfig && teacherAVconfig) {
                LogTools.i("ZXC", "学生和老师 按钮都打开 屏蔽");
                return;
            }
            // Also returns early with a toast while the student toggle is disabled, leaving both
            // switches and statusQH unchanged.
            if (!isClickStuTogbtn) {
                LogTools.i("ZXC", "学生按钮正在停推流 屏蔽");
                ToastUtil.showShortToast(this, "正在重新初始化摄像头，请稍后点击..");
                return;
            }
            // Only switches that are off are checked in code, each with its default flag set first
            // so its listener skips setCameraConfig; the student case also restarts publishing
            // directly.
            if (!teacherAVconfig) {
                isDefaultCameraTeaBtn = true;
                togbtnTeacherCamera.setChecked(true);
            }
            if (!studentAVconfig) {
                isDefaultCameraStuBtn = true;
                togbtnStudentCamera.setChecked(true);
                setPublishVideo(true);
            }

            // After a restore the teacher video is in front and fills its slot, while the student
            // renderer is parked, whatever the previous statusQH was.
            statusQH = QieHuanTeaView;
            setTeaFront();
            if (null != rl_v_teaHead.getChildAt(0)) {
                rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsMatch);
            }

            if (null != rl_v_stuHead.getChildAt(0)) {
                rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
            }
        }

        LogTools.i("ZXC", "设置后状态 statusQH:" + statusQH);
    }

    /**
     * Puts the teacher slot and the switch icon above their siblings and makes them visible; the
     * slot's first child, when present, is expected to be the renderer added by setVideoShow.
     */
    private void setTeaFront() {
        rl_v_teaHead.setVisibility(View.VISIBLE);
        rl_v_teaHead.bringToFront();
        iv_video_switch.bringToFront();
        iv_video_switch.setVisibility(View.VISIBLE);
        SurfaceViewRenderer renderer = ((SurfaceViewRenderer) rl_v_teaHead.getChildAt(0));
        if (null != renderer) {
            renderer.setZOrderMediaOverlay(true);//设置画布直接放到视频层
        }
    }

    /**
     * Same as setTeaFront for the student slot.
     */
    private void setStuFront() {
        rl_v_stuHead.setVisibility(View.VISIBLE);
        rl_v_stuHead.bringToFront();
        iv_video_switch.bringToFront();
        iv_video_switch.setVisibility(View.VISIBLE);
        SurfaceViewRenderer renderer = ((SurfaceViewRenderer) rl_v_stuHead.getChildAt(0));
        if (null != renderer) {
            renderer.setZOrderMediaOverlay(true);//设置画布直接放到视频层
        }
    }

    /**
     * 在老师和学生头部视频之间切换
     */
    public void setSwitchHeadVideo() {

        // Swaps the slot in front: from either teacher state the student slot comes forward, and
        // from either student state the teacher slot does. The new slot shows its video (the View
        // state) only if that camera is on, otherwise it is parked (the Pic state). From Disappear
        // neither branch runs and nothing changes.
        LogTools.i("ZXC", "切换前状态 statusQH:" + statusQH);
        boolean teacherAVconfig = SharedPreferencesUtil.getBooleanData(mContext, "teacherFrontCameraSet", true);
        boolean studentAVconfig = SharedPreferencesUtil.getBooleanData(mContext, "studentFrontCameraSet", true);

        // For example, from TeaView with the student camera off the result is StuPic: the student
        // slot is in front but its renderer sits off screen.
        if (statusQH == QieHuanTeaView || statusQH == QieHuanTeaPic) {
            rl_v_teaHead.setVisibility(View.INVISIBLE);
            if (null != rl_v_teaHead.getChildAt(0)) {
                rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
            }
            setStuFront();
            if (studentAVconfig) {
                statusQH = QieHuanStuView;
                if (null != rl_v_stuHead.getChildAt(0)) {
                    rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsMatch);
                }
            } else {
                statusQH = QieHuanStuPic;
                if (null != rl_v_stuHead.getChildAt(0)) {
                    rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                }
            }
        } else if (statusQH == QieHuanStuView || statusQH == QieHuanStuPic) {
            rl_v_stuHead.setVisibility(View.INVISIBLE);
            if (null != rl_v_stuHead.getChildAt(0)) {
                rl_v_stuHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
            }
            setTeaFront();

            if (teacherAVconfig) {
                statusQH = QieHuanTeaView;
                if (null != rl_v_teaHead.getChildAt(0)) {
                    rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsMatch);
                }
            } else {
                statusQH = QieHuanTeaPic;
                if (null != rl_v_teaHead.getChildAt(0)) {
                    rl_v_teaHead.getChildAt(0).setLayoutParams(rlParamsOutOne);
                }
            }
        }

        LogTools.i("ZXC", "切换后状态 statusQH:" + statusQH);
    }


    /**
     * Empties the student slot, after which getChildAt(0) returns null; the null checks in the
     * layout methods allow for this.
     */
    public void removeVideoStuHead() {
        rl_v_stuHead.removeAllViews();
    }

    /**
     * Empties the teacher slot, with the same effect on later getChildAt(0) calls.
     */
    public void removeVideoTeacherHead() {
        rl_v_teaHead.removeAllViews();
    }

    public void removeVideoTeacherTable() {
        liveVideoFragment.removeStatus();
    }

    public void removeShareDesk() {
        shareDeskFragment.removeStatus();
    }

    @Override
    public void refreshUI() {
        // Called by the page fragments; forcing isControl to false always shows the toolbars and
        // restarts the five-second hide timer.
        isControl = false;
        refreshControlLayout();
    }

    /**
     * Lets other code check whether drawing mode is on.
     */
    public boolean isOpenPaint() {
        return isOpenPaint;
    }

    @Override
    protected void onDestroy() {
        BigDataActionUtil.report("classroom", "7");//退出
        // Removing the pending hide message keeps the handler from calling refreshControlLayout
        // after the activity is destroyed.
        handler.removeMessages(HIDE_CONTROL_LAYOUT);
        // The popups and the dialog hold this activity's window.
        top_pop.dismiss();
        bottom_pop.dismiss();
        setting_pop.dismiss();
        clear_dialog.dismiss();
        super.onDestroy();
    }
}
