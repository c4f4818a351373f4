/*
 * Turns the real-time signals of a live class into changes on this tablet: the course timer, the
 * shown courseware, the draw board, on-demand video playback and the active tab. dealRpcListener
 * parses the shared envelope of each signal, picks a handler by the signal type, and each handler
 * drops signals sent under this user's own account before touching the activity's tab state, the
 * PagerManager's pagers and the fragment transactions. dealSnapState replays stored room snapshot
 * entries through the same courseware handler after a delay. A single Timer runs the repeating
 * requests made by sendTimerRequest; setTimeTB cancels them once a remote time arrives, and
 * release shuts everything down.
 */
package com.syviza.sanhaopad.appvideo;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.bean.DocInfoBean;
import com.syviza.sanhaopad.bean.DrawKeepBean;
import com.syviza.sanhaopad.bean.PagerBean;
import com.syviza.sanhaopad.bean.TimerKeepBean;
import com.syviza.sanhaopad.fragment.CourseWareFragment;
import com.syviza.sanhaopad.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Rpc;

public class RpcProcessor {
    /**
     * Log tag passed to every LogTools call in this class.
     */
    private  String TAG="RpcProcessor";
    private VideoLiveActivity mVLAct;
    private PagerManager mPagerManager;
    private FragmentManager fm;
    /**
     * Read once in the constructor; every handler compares it with sendUserAccount so that signals
     * echoed back from this same account are ignored.
     */
    private String userName;
    //课程 - 课程计时器
    private CourseTime courseTime;
    //小球 - Timer
    private Timer requesetTimer;
    //小球 - TimerTask
    private ArrayList<TimerTask> timerTaskLists;
    /**
     * Does the actual work for each repeating timer task; this class only schedules it.
     */
    private XLUtils xlUtils;
    /**
     * Copies userName and mPagerManager from the activity at construction time, so both must
     * already be set on the activity before this constructor runs; later changes on the activity
     * are not seen here.
     */
    public RpcProcessor(VideoLiveActivity videoLiveActivity){
        mVLAct=videoLiveActivity;
        fm=mVLAct.getSupportFragmentManager();
        userName=mVLAct.userName;
        mPagerManager=mVLAct.mPagerManager;
        //小球管理
        xlUtils=new XLUtils(mVLAct);
        //小球
        requesetTimer=new Timer();
        timerTaskLists=new ArrayList<>();
        //课程计时器
        courseTime=new CourseTime(mVLAct);
    }
    /**
     * Every call adds another task to the one shared Timer, so calling it twice gives two
     * independent repeating requests; each task is kept in timerTaskLists so setTimeTB and release
     * can cancel it.
     */
    public void sendTimerRequest(){
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not on the main thread.
                xlUtils.sendTimerRequest();
            }
        };
        timerTaskLists.add(timerTask);
        // No initial delay, then repeated every 10 * 1000 = 10000 ms until the task is cancelled.
        requesetTimer.schedule(timerTask,0,10 * 1000);
    }
    /**
     * The message must be a JSON object holding sendDeviceType, sendUserAccount, sendUserRole and
     * a data object; if any of them is missing or has the wrong type, the JSONException is caught
     * below and the whole signal is dropped. sendDeviceType is only logged. Types that match no
     * branch are ignored.
     */
    public void dealRpcListener(Rpc rpc){
        long type=rpc.getType();
        LogTools.i(TAG,"RpcListener接收...");
        LogTools.i(TAG,"rpc.getType()："+rpc.getType());
        LogTools.i(TAG,"rpc.getDelay()："+rpc.getDelay());
        LogTools.i(TAG,"rpc.getMessage()："+rpc.getMessage());

        try {
            JSONObject jsonObject=new JSONObject(rpc.getMessage());
            int sendDeviceType=jsonObject.getInt("sendDeviceType");
            String sendUserAccount=jsonObject.getString("sendUserAccount");
            int sendUserRole=jsonObject.getInt("sendUserRole");
            JSONObject data = jsonObject.getJSONObject("data");
            // Handlers get the data object back as a string and parse it again themselves, either
            // with org.json or through GsonUtils into a bean.
            String data_str = data.toString();

            LogTools.i(TAG,"sendDeviceType："+sendDeviceType);
            LogTools.i(TAG,"sendUserAccount："+sendUserAccount);
            LogTools.i(TAG,"sendUserRole："+sendUserRole);
            LogTools.i(TAG,"data："+data_str);
            //课程 - 计时同步
            if(type == SHXLConst.TongBu_CourseTimer){
                setTimeTB(sendUserAccount,data_str);
            }else if(type == SHXLConst.TongBu_CourseWare){
                //课程 - 播放同步
                setCourseWareTB(sendUserAccount,sendUserRole,data_str);
            }else if(type == SHXLConst.TongBu_ClosePage){
                //课件 - 关闭同步
                setClosePageTB(sendUserAccount,data_str);
            }else if(type == SHXLConst.TongBu_SwitchPage){
                //课件 - 切换同步
                setSwitchPageTB(sendUserAccount,data_str);
            }else if(type == SHXLConst.TongBu_ShareDesk){//分享桌面
                // Unlike the other branches, this one does not check the sender, so a share-desk
                // signal from this same account also switches the tab.
                switchTeacherShare();
            }else if(type == SHXLConst.TongBu_CloudPlay){
                //点播
                setCloudPlay(sendUserAccount,data_str);
            }else if(type == SHXLConst.TongBu_Draw){//画板
                setDrawTB(sendUserAccount,data_str);
            }

        } catch (JSONException e) {
            // Parse failures are only logged, so a malformed signal has no visible effect.
            LogTools.i(TAG,"RpcProcessor dealRpcListener rpc信令数据解析异常:"+e.toString());
        }
    }
    /***************************
     /**********课程信令********** 计时同步
     ***************************/
    private void setTimeTB(String sendUserAccount, String data_str) {
        //过滤自己
        if(userName.equals(sendUserAccount)){
            return;
        }
        //停止计数器
        for(int i=0;i<timerTaskLists.size();i++){
            // Cancels every repeating task started by sendTimerRequest, because from now on the
            // remote time drives the clock. Cancelled tasks stay in the list, and cancelling one
            // again in release has no further effect.
            TimerTask timerTask=timerTaskLists.get(i);
            if(timerTask!=null){
                timerTask.cancel();
            }
        }
        // The data is expected to carry datetime, the moment the sender took the reading, and
        // elasped, the course time already counted at that moment.
        TimerKeepBean timerKeepBean = GsonUtils.jsonToBean(data_str, TimerKeepBean.class);
        long datetime = timerKeepBean.datetime;
        long currentTimeMillis = System.currentTimeMillis();
        // Adds the time the signal spent in transit. For example, datetime 10000, now 13000 and
        // elasped 60000 give timeCha 3000 and a resultTime of 63000.
        long timeCha =currentTimeMillis-datetime;
        // A negative gap, which happens when the sender's clock runs ahead of this device's clock,
        // is treated as zero so the course time never moves backwards below elasped.
        if(timeCha<0){
            timeCha=0;
        }
        long resultTime=timerKeepBean.elasped+timeCha;
        LogTools.i(TAG,"信令-时间同步：");
        LogTools.i(TAG,"dateTime："+datetime);
        LogTools.i(TAG,"currentTime："+currentTimeMillis);
        LogTools.i(TAG,"timeCha："+timeCha);
        LogTools.i(TAG,"elasped："+timerKeepBean.elasped);
        LogTools.i(TAG,"resultTime："+resultTime);
        LogTools.i(TAG,"elasped："+ TimeUtils.longToStringNYRSFM(timerKeepBean.datetime));
        //同步时间
        courseTime.setTime(resultTime);
        courseTime.startCountTimer();
        //开启小球计时
        mVLAct.startTimer();
        mVLAct.buka_client_client_log("3");
    }
    /**
     * Pauses only the course counter; the repeating tasks and the activity's own timer are left
     * alone.
     */
    public void pauseTime(){
        //停止计数器
        courseTime.pauseCountTimer();
    }
    /***************************
     /**********课程信令********** 播放同步 ok
     ***************************/
    private void setCourseWareTB(String sendUserAccount, int sendUserRole, String data_str) {
        //过滤自己
        if(userName.equals(sendUserAccount)){
            return;
        }
        // Only signals with a sendUserRole of 1 change the courseware; signals from any other role
        // are ignored.
        if(sendUserRole!=1) return;

        DocInfoBean docInfoBean = GsonUtils.jsonToBean(data_str, DocInfoBean.class);
        String docUrl=docInfoBean.docUrl;
        // Without a docUrl there is no pager to find or create, so the signal is dropped after
        // logging.
        if (TextUtils.isEmpty(docUrl)) {
            LogTools.i(TAG,"docUrl为空");
            return;
        }
        LogTools.i(TAG,"docUrl:"+docUrl);
        if(mVLAct.tabIndex != SHXLConst.tabIndex_kejian){
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_kejian);
        }
        // The same document is already on screen, so only its content is updated and no fragment
        // transaction is needed.
        if(docUrl.equals(mPagerManager.getCouseWareDocUrlShowPager())){
            //存在片段 并且显示
            PagerBean pagerBean = mPagerManager.getPagerByDocUrl(docUrl);
            // The cast assumes that every pager found by docUrl holds a CourseWareFragment.
            CourseWareFragment totalFragment = (CourseWareFragment)pagerBean.fragment;
            totalFragment.showCourseWareFile(docInfoBean,true);
        }else{
            //不存在片段 或 存在片段但没有显示 全部隐藏
            mPagerManager.hideAllPagerForState();
            if(mPagerManager.isExistDocPagerByDocUrl(docUrl)){
                //已有片段 显示
                LogTools.i(TAG,"已有片段");
                PagerBean pagerByDocUrl = mPagerManager.getPagerByDocUrl(docUrl);
                pagerByDocUrl.isShow=true;
                CourseWareFragment coursewareFragemnt = (CourseWareFragment)pagerByDocUrl.fragment;
                // commitAllowingStateLoss lets the transaction commit even after the activity has
                // saved its state; the change may then be lost if the activity is recreated.
                fm.beginTransaction()
                        .show(coursewareFragemnt)
                        .commitAllowingStateLoss();
                // The second argument is true for a pager that already existed and false for the
                // one created just below.
                coursewareFragemnt.showCourseWareFile(docInfoBean,true);
            }else{
                //没有片段 新建片段
                LogTools.i(TAG,"新建片段");
                // Pagers are created only here; switchDocPager can show existing ones but never
                // creates them.
                PagerBean newPPTPager = mPagerManager.createNewPagerByDocUrl(docUrl);
                CourseWareFragment coursewareFragemnt = (CourseWareFragment)newPPTPager.fragment;
                fm.beginTransaction()
                        .show(coursewareFragemnt)
                        .commitAllowingStateLoss();
                coursewareFragemnt.showCourseWareFile(docInfoBean,false);
            }
        }
    }
    /***************************
     /**********课程信令********** 课件关闭同步
     ***************************/
    private void setClosePageTB(String sendUserAccount, String data_str) {
        //过滤自己
        if(userName.equals(sendUserAccount)){
            return;
        }
        try {
            JSONObject data_json = new JSONObject(data_str);
            String pageId = data_json.getString("pageId");
            LogTools.i(TAG,"pageId："+pageId);
            // Closing the live video page is recognised but does nothing; VideoPlayWidget closes
            // playback, and any other pageId is taken as the docUrl of a courseware pager.
            if("video".equals(pageId)){//关闭直播
            }else if("VideoPlayWidget".equals(pageId)){//关闭点播
                closeCloudPlay();
            }else{
                //docUrl关闭
                closeDocPager(pageId);
            }
        } catch (JSONException e) {
            // A close signal whose data lacks pageId is dropped with only a stack trace.
            e.printStackTrace();
        }
    }
    /**
     * 点播关闭
     */
    private void closeCloudPlay() {
        mPagerManager.getCloudPlayFragment().closeCloudPlay();
    }
    /**
     * docUrl 课件页面 关闭
     * @param docUrl
     */
    private void closeDocPager(String docUrl) {
        // Closing a document that has no pager here is a no-op, so a duplicate close signal does
        // no harm.
        if(!mPagerManager.isExistDocPagerByDocUrl(docUrl)){
            return;
        }
        //移除tab可以显示的页面
        mPagerManager.removePagerByDocUrl(docUrl);
        // If other courseware pagers remain, the courseware tab stays selected; if none of them is
        // marked shown, the last one is shown. If none remain, the view falls back to the draw
        // board tab and fragment.
        if(mPagerManager.isExistDocPager()){
            //tabIndex=5；
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_kejian);
            if(mPagerManager.getCouseWareShowPager()==null){
                //显示任意一个
                mPagerManager.showLastDocPager();
            }
        }else{
            //tabIndex=1；
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_drawboard);
            //显示画板
            fm.beginTransaction()
                    .show(mPagerManager.getHuaBanFragment())
                    .commitAllowingStateLoss();
        }
    }
    /***************************
     /**********课程信令********** 切换页签同步
     ***************************/
    private void setSwitchPageTB(String sendUserAccount, String data_str) {
        //过滤自己
        if(userName.equals(sendUserAccount)){
            return;
        }
        try {
            JSONObject data_json = new JSONObject(data_str);
            String pageId = data_json.getString("pageId");
            LogTools.i(TAG,"pageId："+pageId);
            //讲台
            if(SHXLConst.Type_teacherHead.equals(pageId)){

            }else if(SHXLConst.Type_teacherTablet.equals(pageId)){//切换 - 讲台
                switchTeacherTablet();
            }else if(SHXLConst.Type_studentHead.equals(pageId)){//切换 - 本方视频

            }else if(SHXLConst.Type_studentTablet.equals(pageId)){//切换 - 对方视频

            }else if("video".equals(pageId)){//切换直播

            }else if("VideoPlayWidget".equals(pageId)){//切换点播
                // The only branch that calls setTabSelection instead of
                // setTabSelectionNotHadPager.
                mVLAct.setTabSelection(SHXLConst.tabIndex_cloudplay);
            }else if(SHXLConst.Type_DrawBoard.equals(pageId)){
                switchDrawBoard();
            }else{
                //课件
                switchDocPager(pageId);
            }
        } catch (JSONException e) {
            LogTools.i(TAG,"Rpc setSwitchPageTB 切换标签 解析异常:"+e.toString());
        }
    }
    /**
     * 画板 显示
     */
    private void switchDrawBoard() {
        //切换标签
        if(mVLAct.tabIndex != SHXLConst.tabIndex_drawboard){
            //切换标签
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_drawboard);
            mPagerManager.hideAllPager();
            //显示画板
            fm.beginTransaction()
                    .show(mPagerManager.getHuaBanFragment())
                    .commitAllowingStateLoss();
        }
    }
    /**
     * 讲台 显示
     */
    private void switchTeacherTablet() {
        //切换标签
        if(mVLAct.tabIndex != SHXLConst.tabIndex_teachertablet){
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_teachertablet);
            mPagerManager.hideAllPager();
            //显示讲台
            fm.beginTransaction()
                    .show(mPagerManager.getJiangTaiFragment())
                    .commitAllowingStateLoss();
        }
    }
    /**
     * 分享桌面 显示
     */
    private void switchTeacherShare() {
        //切换标签
        if(mVLAct.tabIndex != SHXLConst.tabIndex_sharedesk){
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_sharedesk);
            mPagerManager.hideAllPager();
            //显示分享
            fm.beginTransaction()
                    .show(mPagerManager.getShareDeskFragment())
                    .commitAllowingStateLoss();
        }
    }
    /***************************
     /**********课程信令********** 点播同步
     ***************************/
    private void setCloudPlay(String sendUserAccount, String data_str) {
        //过滤自己
        if(userName.equals(sendUserAccount)){
            return;
        }
        // The data type is a string code: "1" sets or changes the video source, "2" pauses or
        // resumes, and "3" seeks; any other value is ignored.
        String type = "";
        try {
            JSONObject data_json = new JSONObject(data_str);
            type = data_json.getString("type");
            LogTools.i(TAG,"type：============"+type);
            //视频播放源URL
            if("1".equals(type)){
                //开启 切换 源URL
                switchCloudPlay(data_json.getString("VideoUrl"),data_json.getString("VideoName"));
            }else if("2".equals(type)){
                //暂停
                if(data_json.getBoolean("isSuspend")){
                    mPagerManager.getCloudPlayFragment().setPause(false);
                }else{
                    mPagerManager.getCloudPlayFragment().setPause(true);
                }
            }else if("3".equals(type)){
                //滚动拖拽位置 秒
                int durationF = data_json.getInt("durationF");
                // durationF is passed to seekTo unchanged.
                mPagerManager.getCloudPlayFragment().seekTo(durationF);
            }
        } catch (JSONException e) {
            LogTools.i(TAG,"Rpc setSwitchPageTB 切换标签 解析异常:"+e.toString());
        }

    }
    /**
     * 点播
     */
    private void switchCloudPlay(final String VideoUrl, final String VideoName) {
        // Both branches load the new source; the tab switch and the fragment show happen only when
        // the on-demand tab is not already active.
        if(mVLAct.tabIndex != SHXLConst.tabIndex_cloudplay){
            //切换标签
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_cloudplay);
            mPagerManager.hideAllPager();
            fm.beginTransaction()
                    .show(mPagerManager.getCloudPlayFragment())
                    .commitAllowingStateLoss();
            mPagerManager.getCloudPlayFragment().setVideoUrl(VideoUrl,VideoName);
        }else{
            mPagerManager.getCloudPlayFragment().setVideoUrl(VideoUrl,VideoName);
        }

    }
    /**
     * docUrl 课件页面 显示
     * @param docUrl
     */
    private void switchDocPager(String docUrl) {
        // Unlike setCourseWareTB, an empty docUrl here is logged and dropped before the tab is
        // changed.
        if(TextUtils.isEmpty(docUrl)){
            LogTools.i(TAG,"切换标签 docUrl为空");
            return;
        }
        LogTools.i(TAG,"切换标签 docUrl:"+docUrl);
        if(mVLAct.tabIndex != SHXLConst.tabIndex_kejian){
            //切换标签
            mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_kejian);
        }
        //全部隐藏
        mPagerManager.hideAllPagerForState();
        // When no pager exists for this docUrl, the courseware tab stays selected with every pager
        // hidden, because this method never creates pagers.
        PagerBean pagerBean = mPagerManager.getPagerByDocUrl(docUrl);
        if(pagerBean!=null){
            //显示
            pagerBean.isShow=true;
            CourseWareFragment totalFragment = (CourseWareFragment)pagerBean.fragment;
            fm.beginTransaction()
                    .show(totalFragment)
                    .commitAllowingStateLoss();
            LogTools.i(TAG,"切换标签 已存在");
        }
    }
    /***************************
     /**********课程信令********** 画板同步
     ***************************/
    private void setDrawTB(String sendUserAccount, String data_str) {
        //过滤自己
        if(userName.equals(sendUserAccount)){
            return;
        }
        DrawKeepBean drawKeepBean = GsonUtils.jsonToBean(data_str, DrawKeepBean.class);
        // Courseware strokes go to the courseware pager currently on screen and are dropped when
        // none is shown. Draw board strokes first bring the draw board tab forward if needed and
        // are then applied. Any other drawType is ignored.
        if(SHXLConst.Type_CourseWare.equals(drawKeepBean.drawType)){
            //课件画板同步
            if(mPagerManager.getCouseWareShowPager() !=null){
                mPagerManager.getCouseWareShowPager().setPaintSyn(drawKeepBean);
            }
        }else if(SHXLConst.Type_DrawBoard.equals(drawKeepBean.drawType)){
            //如果此时非Tab 索引为1时的布局操作
            if (mVLAct.tabIndex !=SHXLConst. tabIndex_drawboard) {
                //切换
                mVLAct.setTabSelectionNotHadPager(SHXLConst.tabIndex_drawboard);
                mPagerManager.hideAllPager();
                //显示画板
                fm.beginTransaction()
                        .show(mPagerManager.getHuaBanFragment())
                        .commitAllowingStateLoss();
            }
            //同步画板
            mPagerManager.getHuaBanFragment().setPaintRpc(drawKeepBean.drawStr);
        }
    }
    /**
     * 释放资源
     */
    public void release(){
        //停止小球 计数器
        for(int i=0;i<timerTaskLists.size();i++){
            TimerTask timerTask=timerTaskLists.get(i);
            if(timerTask!=null){
                timerTask.cancel();
            }
        }
        if(requesetTimer!=null){
            // A cancelled Timer cannot schedule again; setting it to null lets a second release
            // call skip this step.
            requesetTimer.cancel();
            requesetTimer=null;
        }
        courseTime.stopCourseTimer();

        mVLAct.cancelTimer();
        mVLAct.buka_client_client_log("4");
    }
    /*****************************
     * **********快照信息********** 课件 同步(最新显示的那个课件)
     *****************************/
    public void dealSnapState(final Room room){
        // The work is posted to the main looper, where the fragment transactions in
        // setCourseWareTB have to run, and it starts 1000 ms after this call.
        new Handler(mVLAct.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = room.getSnapshot_data();
                LogTools.i(TAG,"Snapshot : map.size() = " + map.size());
                int index=0;
                String data_str = null;
                String sendUserAccount = null;
                int sendUserRole=0;
                ArrayList<String> strList=new ArrayList<>();
                ArrayList<String> accountList=new ArrayList<>();
                ArrayList<Integer> roleList=new ArrayList<>();
                // Each snapshot value is a JSON object whose message field holds a JSON string
                // with the same envelope as a live signal, so it is parsed twice.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogTools.i(TAG,"Snapshot : Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    //解析数据
                    try {
                        JSONObject jsonObject = new JSONObject(entry.getValue());
                        String message = jsonObject.getString("message");
                        LogTools.i(TAG,"message："+message);
                        JSONObject messageObject = new JSONObject(message);
                        data_str = messageObject.getJSONObject("data").toString();
                        sendUserAccount=messageObject.getString("sendUserAccount");
                        sendUserRole=messageObject.getInt("sendUserRole");
                        // The three lists are filled only after every field has parsed, so entries
                        // stay aligned by index; a broken entry is skipped as a whole.
                        strList.add(data_str);
                        accountList.add(sendUserAccount);
                        roleList.add(sendUserRole);
                    }catch (JSONException e) {
                        LogTools.i(TAG,"dealSnapState 快照json解析异常: "+e.toString());
                    }
                }
                // Every stored entry is replayed as a courseware signal, whatever its original
                // type, in the map's iteration order, so the last entry that passes the sender and
                // role checks ends up on screen.
                for(;index<strList.size();index++){
                    setCourseWareTB(accountList.get(index),roleList.get(index),strList.get(index));
                }
            }
        },1000);
    }

}
