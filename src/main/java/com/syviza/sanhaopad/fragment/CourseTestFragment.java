/*
 * Lists test rooms in a three-column grid and opens the video live screen for a chosen room. Each
 * onStart reads the stored user session, wires the refresh button, installs a fresh adapter and
 * requests the room list. initData drops rooms whose admin_status is 0 and hands the rest to the
 * adapter as filteredList, which the item-click handler then indexes by position. A click checks
 * camera and microphone permission, asks the server whether the room can be joined, and starts
 * VideoLiveActivity with the room number only when that check succeeds.
 */
package com.syviza.sanhaopad.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.MainActivity;
import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.adapter.CourseTestItemAdapter;
import com.syviza.sanhaopad.api.CoureseTestAPI;
import com.syviza.sanhaopad.bean.CourseTestBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseTestFragment extends Fragment {
    private CourseTestItemAdapter courseItemAdapter;
    private RecyclerView mRecyclerView;
    private CourseTestBean courseTestBean;
    private String user_session;
    private String room_id;
    private LinearLayout ll_btn_refresh;
    /**
     * Built anew by each successful load and passed to the adapter; the click handler reads rooms
     * from it by position, and it stays null until the first load succeeds.
     */
    private List<CourseTestBean.DataBean> filteredList;


    public CourseTestFragment() {
        // Required empty public constructor
    }

    public static CourseTestFragment newInstance(String param1, String param2) {
        CourseTestFragment fragment = new CourseTestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_test, container, false);
    }

    /**
     * Runs on every start, not only the first, so returning to this screen re-reads the session,
     * replaces the adapter and reloads the list; getView() is non-null here because onCreateView
     * has already returned the layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Falls back to an empty session string when none is stored, and that value is still sent
        // with each request.
        user_session = SharedPreferencesUtil.getStringData(getActivity(),"user_session","");
        ll_btn_refresh = (LinearLayout) getView().findViewById(R.id.ll_btn_refresh);
        ll_btn_refresh.setOnClickListener(v -> refresh());

        mRecyclerView = (RecyclerView)getView().findViewById(R.id.rv_course_test);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        initAdatper();
        initData(user_session);


    }

    /**
     * Both guards cover a tap that arrives before the first load or before an adapter exists; the
     * reload then replaces filteredList with a new list.
     */
    private void refresh(){
        if(filteredList != null){
            filteredList.clear();
        }

        if(courseItemAdapter != null){
            courseItemAdapter.notifyDataSetChanged();
        }

        initData(user_session);
    }

    private void initAdatper() {
        courseItemAdapter = new CourseTestItemAdapter(R.layout.item_course_test,null);
        mRecyclerView.setAdapter(courseItemAdapter);

        // The entry event is reported through MobclickAgent and BigDataActionUtil before any
        // check, so it is counted even when permissions are missing or the room is not joinable.
        courseItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(getContext(), "EnterTestRoom");
            BigDataActionUtil.report("home", "1");// 大数据上报
            // Without both camera and microphone permission the click only starts a permission
            // request, and the user must tap again after granting.
            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                requestPermisson();
            } else {
                // Only rooms with admin_status 1 go on to the join check; other non-zero statuses
                // survive filtering and are shown, but a click on them does nothing.
                if (filteredList.get(position).admin_status == 1) {
                    checkIsCanJoin(filteredList.get(position));
                }
            }
        });
    }
    //动态申请相机和录音权限
    private void requestPermisson(){
        // Below Android 6.0 permissions are granted at install time, so there is nothing to
        // request at runtime.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        Acp.getInstance(getActivity()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO).build(),new AcpListener(){
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> permissions) {
                Toast.makeText(getActivity(), permissions.toString() + "权限拒绝", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks the server about the room by its room_no before entering; only onSuccess opens the
     * video screen, while onFailed shows the server's message.
     */
    private void checkIsCanJoin(CourseTestBean.DataBean dataBean) {
        CoureseTestAPI.room_test_join(user_session, dataBean.room_no, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {
                // The reply is asynchronous, so the fragment may have been detached by then, and
                // without an activity there is nothing to start the next screen from.
                if (getActivity() != null){
                    toVideoLiveAcitviy(dataBean);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showShortToast(getContext(),msg);
            }
        });
    }

    /**
     * On success builds a new list of every room whose admin_status is not 0, so statuses 0, 1 and
     * 2 keep the rooms with 1 and 2, and gives it to the adapter.
     */
    public void initData(String user_session_value){
        CoureseTestAPI.room_support(user_session_value, "2", "0", "100", new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {
                courseTestBean = (CourseTestBean)obj;

                //根据状态过滤admin_status==0
                filteredList = new ArrayList<>();
                filteredList.clear();
                for(int i = 0,length = courseTestBean.data.size();i < length;i++){
                    if(courseTestBean.data.get(i).admin_status != 0){
                        filteredList.add(courseTestBean.data.get(i));
                    }
                }
                courseItemAdapter.setNewData(filteredList);
                courseItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                // The RecyclerView keeps its context after the fragment detaches, whereas
                // getContext() would then return null.
                ToastUtil.showShortToast(mRecyclerView.getContext(),msg);
            }
        });
    }

    /**
     * Passes the room's admin_name as the course name and room_no as room_id; the start and end
     * times are sent empty.
     */
    private void toVideoLiveAcitviy(CourseTestBean.DataBean dataBean) {
        Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
        intent.putExtra("course_name",dataBean.admin_name);
        intent.putExtra("course_start_time","");
        intent.putExtra("course_end_time","");
        intent.putExtra("room_id",dataBean.room_no);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause");
        // Assumes the host is MainActivity, so any other host throws ClassCastException at this
        // cast; when its lastMobType is "begin", endLastPage is called as this screen pauses.
        if ("begin".equals(((MainActivity) getActivity()).lastMobType)) {
            ((MainActivity) getActivity()).endLastPage();
        }
    }
}
