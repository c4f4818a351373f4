/*
 * Shows the user's course schedule and lets the user enter a live class by tapping an item. Data
 * is fetched through ScheduleAPI on every onStart and on each pull-to-refresh. Network callbacks
 * post Messages to the Handler built in initHandler, which then works on the UI thread. A schedule
 * reply drops finished courses, marks each item with a date-grouping VIEWTYPE and hands the list
 * to the adapter. A tap checks permissions and the time window, calls joinRoom, and a room reply
 * opens VideoLiveActivity. courseBean holds the list on screen, courseItem the tapped course and
 * room_id the joined room.
 */
package com.syviza.sanhaopad.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.MainActivity;
import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.adapter.CourseItemAdapter;
import com.syviza.sanhaopad.api.ScheduleAPI;
import com.syviza.sanhaopad.bean.CourseBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.utils.TimeUtil;
import com.syviza.sanhaopad.view.CustomAttachPopup;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class CourseListFragment extends Fragment {

    /**
     * Set in getRoomId before joinRoom starts, and read when FINISHGETROOMID is handled.
     */
    private CourseBean.CourseItem courseItem;
    /**
     * Message code posted by joinRoom on both success and failure.
     */
    private static final int FINISHGETROOMID = 6;
    private String user_session;
    private CourseItemAdapter courseItemAdapter;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CourseBean courseBean;
    private TextView tv_keshishuoming;
    private LinearLayout ll_keshishuoming;


    private static final int VIEWTYPE_VISIBLE_ALL = 0;//主要是显示时间title 和多条线
    /**
     * Title only: the first item of a run of two or more consecutive same-day items.
     */
    private static final int VIEWTYPE_VISIBLE_TITLE = 1;
    /**
     * Line only: the last item of a same-day run that is longer than one item.
     */
    private static final int VIEWTYPE_VISIBLE_LINE = 2;
    private static final int VIEWTYPE_INVISIBLE_ALL = 3;//隐藏两个
    /**
     * Message code for a successful schedule reply; its obj carries the CourseBean.
     */
    private static final int FINISHGET_curriculum = 1;

    /**
     * Shown by the adapter when the filtered list is empty or the reply had no data.
     */
    private View notDataView;
    private Handler handler;
    /**
     * Cleared to "" at the start of each joinRoom and set from the success reply. An empty value
     * tells the handler that the join failed.
     */
    private String room_id;


    public static CourseListFragment newInstance(String param1, String param2) {
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab01, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Because this setup runs in onStart, the session, adapter and handler are rebuilt and a
        // fresh fetch is made every time the fragment starts.
        user_session = SharedPreferencesUtil.getStringData(getActivity(), "user_session", "");
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.main_tab01_listview);
        ll_keshishuoming = (LinearLayout) getView().findViewById(R.id.ll_keshishuoming);
        ll_keshishuoming.setVisibility(View.GONE);
        ll_keshishuoming.setOnClickListener(v -> {
            popuwin();
        });
        mSwipeRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.swipeLayout);
        MaterialHeader materialHeader = new MaterialHeader(getContext());
        materialHeader.setColorSchemeResources(R.color.colorGreen);
        mSwipeRefreshLayout.setRefreshHeader(materialHeader);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The parent is passed only for layout params; attachToRoot is false, so the adapter can
        // own the view as its empty view.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        initHandler();
        initRefreshLayout();
        mSwipeRefreshLayout.setEnableRefresh(true);
        initAdatper();
        initData(user_session);
    }

    private void popuwin() {
        new XPopup.Builder(getContext())
                .atView(ll_keshishuoming)
                .dismissOnTouchOutside(true)
                .asCustom(new CustomAttachPopup(getContext()))
                .show();

    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
    }

    /**
     * Load-more is switched off before refetching. The refresh indicator is stopped in the
     * initData callbacks, on success or failure.
     */
    private void refresh() {
        if (courseItemAdapter != null) {
            courseItemAdapter.setEnableLoadMore(false);
        }
        initData(user_session);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FINISHGET_curriculum://获取课表成功了
                        // The reply is taken here, where it is also handed to the adapter, so a
                        // tap always indexes the list on screen.
                        courseBean = (CourseBean) msg.obj;

                        // An item is removed only when report_id is not "0" and report_status is
                        // "3". For example, report_id "12" with status "3" is dropped, while
                        // report_id "0" is kept whatever its status. Matches are collected first
                        // and removed after the loop, because removing during a for-each over the
                        // same list would throw ConcurrentModificationException.
                        if (courseBean != null && courseBean.data != null && courseBean.data.size() > 0) {
                            List<CourseBean.CourseItem> list = new ArrayList<>();
                            for (CourseBean.CourseItem item : courseBean.data) {
                                if (!"0".equalsIgnoreCase(item.getReport_id())){//如果报到了
                                    if ("3".equalsIgnoreCase(item.getReport_status())){//如果上课完毕
                                        list.add(item);

                                    }
                                }
                            }
                            //删除所有已上完的课程
                            courseBean.data.removeAll(list);
                            //如果一个值都没有则显示空白页面
                            if (courseBean.data.size() == 0) {
                                // Setting the now-empty list replaces any rows from the previous
                                // fetch before the empty view is attached.
                                courseItemAdapter.setNewData(courseBean.data);
                                courseItemAdapter.setEmptyView(notDataView);
                            } else {
                                // View types are assigned before setNewData, so every row already
                                // has its type when the adapter binds it.
                                reSetData();
                                courseItemAdapter.setNewData(courseBean.data);
                            }
                        } else {
                            // A null reply or an empty data list clears the adapter and shows the
                            // empty view.
                            courseItemAdapter.setNewData(null);
                            courseItemAdapter.setEmptyView(notDataView);
                        }
                        break;
                    case FINISHGETROOMID:
                        // Nothing happens when the join failed (room_id is empty) or no course has
                        // been tapped yet.
                        if (!TextUtils.isEmpty(room_id) && courseItem != null) {
                            toVideoLiveAcitviy(courseItem, room_id);

                        }
                        break;
                }
            }
        };
    }

    private void initAdatper() {
        courseItemAdapter = new CourseItemAdapter(R.layout.home_pager_kebiao_item, null);
        mRecyclerView.setAdapter(courseItemAdapter);
        courseItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event is logged before the checks, so taps blocked by permissions or timing
                // are still counted.
                MobclickAgent.onEvent(getContext(),"EnterRoom");
                // Both camera and microphone must be granted. Otherwise permission is requested
                // and the tap is dropped; onGranted does nothing, so the user has to tap again.
                if (!PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    requestPermisson();
                    return;
                }
                // position indexes courseBean.data directly, relying on that list being the one
                // the adapter shows. Only when isCanInRoom accepts the course date and time slot
                // is a room requested.
                if (TimeUtil.isCanInRoom(courseBean.data.get(position).tt_time,
                        courseBean.data.get(position).start_time_id,
                        courseBean.data.get(position).end_time_id)) {
                    getRoomId(courseBean, position);
                }

            }
        });

    }


    /**
     * 检查权限
     */
    private void requestPermisson() {
        //低于6.0不需要动态申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // The toast lists each denied permission name.
                        Toast.makeText(getActivity(), permissions.toString() + "权限拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only adjacent items are compared, so the grouping assumes the list is ordered by date.
     * Example with days A, A, A, B: item 0 has no previous and the same next, so TITLE; item 1
     * matches both neighbours, so INVISIBLE_ALL; item 2 matches previous but not next, so LINE;
     * item 3 matches neither, so VISIBLE_ALL.
     */
    private void reSetData() {
        //埋点事件
        BigDataActionUtil.report("home","5");

        String nextDate = "", previousDate = "", date = "";
        for (int i = 0; i < courseBean.data.size(); i++) {

            // tt_time is treated as seconds; multiplying by the long 1000l gives milliseconds
            // without int overflow. The pattern keeps only the calendar day and weekday, so two
            // times on the same day produce equal strings.
            date = TimeUtils.millis2String(courseBean.data.get(i).tt_time * 1000l, new SimpleDateFormat("yyyy年MM月dd日 E"));
            // Reset on every pass, so the last item compares against "" and is never treated as
            // matching a next item.
            nextDate = "";
            if (i <= 0) {
                //第一条
                previousDate = "";
            } else {
                previousDate = TimeUtils.millis2String(courseBean.data.get(i - 1).tt_time * 1000l, new SimpleDateFormat("yyyy年MM月dd日 E"));
            }

            if (i < courseBean.data.size() - 1) {
                //最后一条不用判断
                nextDate = TimeUtils.millis2String(courseBean.data.get(i + 1).tt_time * 1000l, new SimpleDateFormat("yyyy年MM月dd日 E"));
            }
            //上一条和本条是同一天,显示线条
            if (date.equals(previousDate)) {
                //上一条和本条是同一天,下一条和本条是同一天,都隐藏
                if (date.equals(nextDate)) {
                    courseBean.data.get(i).VIEWTYPE = VIEWTYPE_INVISIBLE_ALL;
                } else {
                    //显示线
                    courseBean.data.get(i).VIEWTYPE = VIEWTYPE_VISIBLE_LINE;
                }
            } else {
                //和上一条不是同一天,显示title
                //和下一条是同一天,显示title
                if (date.equals(nextDate)) {
                    courseBean.data.get(i).VIEWTYPE = VIEWTYPE_VISIBLE_TITLE;

                } else {
                    //全部显示
                    courseBean.data.get(i).VIEWTYPE = VIEWTYPE_VISIBLE_ALL;

                }
            }
        }
    }

    public void initData(String user_session) {
        // Asks for the schedule from today's timestamp up to TimeUtil.getEndTime(), in a single
        // request with fixed arguments.
        ScheduleAPI.request_mycurriculum_Api(user_session, "2", TimeUtil.getTodayStamp(),
                TimeUtil.getEndTime(), "1", "0", "100", new ApiListener() {
                    // The Message is obtained when the listener is created, so each initData call
                    // gets its own Message.
                    private Message message = handler.obtainMessage();

                    @Override
                    public void onSuccess(Object data, String msg) {
                        //获取数据成功
                        message.obj = data;

                        //停止刷新
                        mSwipeRefreshLayout.finishRefresh(true);
                        message.what = FINISHGET_curriculum;
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed(int statusCode, String message) {
                        //停止刷新
                        mSwipeRefreshLayout.finishRefresh(false);
                    }
                });
    }

    //1、获取房间号
    public void getRoomId(CourseBean courseBean, int position) {
        //加入房间埋点
        BigDataActionUtil.report("loading","1",courseBean.data.get(position).oct_id);


        courseItem = courseBean.data.get(position);
        //2、调用加入接口
        joinRoom(user_session, "2", courseBean.data.get(position).oct_id);
    }

    //课程首页进入上课
    private void toVideoLiveAcitviy(CourseBean.CourseItem courseItem, String room_id) {
        // The reply can arrive after the fragment has been detached; with no activity, no screen
        // is opened.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
        intent.putExtra("course_name", courseItem.course_name);
        // Start and end times are passed as empty strings.
        intent.putExtra("course_start_time", "");
        intent.putExtra("course_end_time", "");
        intent.putExtra("room_id", room_id);
        intent.putExtra("oct_id", courseItem.oct_id);
        intent.putExtra("teacher_name", courseItem.teacher_name);
        intent.putExtra("course_price", courseItem.course_price_ol);
        intent.putExtra("teacher_account", courseItem.teacher_account);
        getActivity().startActivity(intent);
    }

    private void joinRoom(String user_session, String type, String oct_id) {
        // Cleared first so that a room id from an earlier tap is never reused if this join fails.
        room_id = "";
        ScheduleAPI.join_room(user_session, type, oct_id, new ApiListener() {
            private Message message = handler.obtainMessage();

            @Override
            public void onSuccess(Object data, String msg) {
                //埋点事件
                BigDataActionUtil.report("login","2");
                message.what = FINISHGETROOMID;
                // The room id is taken from the callback's msg string, not from data.
                room_id = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int statusCode, String message) {
                // this.message is needed because the parameter named message hides the field. The
                // failure still posts FINISHGETROOMID, but room_id is empty, so the handler does
                // nothing.
                this.message.what = FINISHGETROOMID;
                handler.sendMessage(this.message);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause");
        // The host activity must be a MainActivity for this cast to work. When its lastMobType is
        // "begin", the page is ended as this fragment pauses.
        if("begin".equals(((MainActivity)getActivity()).lastMobType)){
            ((MainActivity)getActivity()).endLastPage();
        }
    }
}
