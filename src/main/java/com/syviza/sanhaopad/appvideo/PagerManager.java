/*
 * Keeps an ordered list of PagerBean entries, one per fragment placed in the activity's large
 * video container, and shows or hides them through fragment transactions. The first five entries
 * are fixed pages created once in init, and the getters rely on their positions. Courseware pages
 * for individual documents are appended after them, and every courseware lookup scans from index
 * SHXLConst.pagerList_total_number and matches by docUrl. Each bean's isShow flag marks the
 * visible courseware page, and only hideAllPagerForState, createNewPagerByDocUrl and
 * showLastDocPager update it. Every transaction uses commitAllowingStateLoss, so it does not throw
 * after state is saved but takes effect asynchronously.
 */
package com.syviza.sanhaopad.appvideo;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.bean.PagerBean;
import com.syviza.sanhaopad.fragment.BaseVideoFragment;
import com.syviza.sanhaopad.fragment.CloudPlayFragment;
import com.syviza.sanhaopad.fragment.CourseWareFragment;
import com.syviza.sanhaopad.fragment.KejianNormalFragment;
import com.syviza.sanhaopad.fragment.LiveVideoFragment;
import com.syviza.sanhaopad.fragment.ShareDeskFragment;
import com.syviza.sanhaopad.fragment.WhiteBoardFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerManager {
    private VideoLiveActivity mVLAct;
    private FragmentManager fm;
    /**
     * Order matters: indices 0 to 4 are the fixed pages read by the getters below, and later
     * indices are courseware pages.
     */
    private ArrayList<PagerBean> pagerlists = new ArrayList<>();
    public PagerManager(VideoLiveActivity vLAct) {
        this.mVLAct = vLAct;
        init();
    }
    private void init() {
        fm = mVLAct.getSupportFragmentManager();
        // The five fixed fragments created here are all added to the same container in the single
        // transaction below and stay attached; pages are switched by hide and show rather than by
        // replace.
        WhiteBoardFragment huaBanFragment = new WhiteBoardFragment();
        LiveVideoFragment jiangTaiFragment = new LiveVideoFragment();
        ShareDeskFragment shareDeskFragment = new ShareDeskFragment();
        CloudPlayFragment cloudPlayFragment = new CloudPlayFragment();
        KejianNormalFragment kejianNaomalFragment = new KejianNormalFragment();
        //add事务。一个Commit完成这五步操作
        fm.beginTransaction().add(R.id.fl_videoLarge_container, huaBanFragment)   //白板
                .add(R.id.fl_videoLarge_container, jiangTaiFragment)          //讲台
                .add(R.id.fl_videoLarge_container, shareDeskFragment)  //桌面共享
                .add(R.id.fl_videoLarge_container, cloudPlayFragment)  //云播
                .add(R.id.fl_videoLarge_container, kejianNaomalFragment).commitAllowingStateLoss();  //普通课件

        //【重点】白板、讲台、屏幕共享、云播放、普通课件 每个页面的实例
        PagerBean huaBanBean = new PagerBean();
        huaBanBean.type = PagerBean.HuaBan;
        huaBanBean.fragment = huaBanFragment;

        PagerBean jiangTaiBean = new PagerBean();
        jiangTaiBean.type = PagerBean.JiangTai;
        jiangTaiBean.fragment = jiangTaiFragment;

        PagerBean shareDeskBean = new PagerBean();
        shareDeskBean.type = PagerBean.ShareDesk;
        shareDeskBean.fragment = shareDeskFragment;

        PagerBean cloudPlayBean = new PagerBean();
        cloudPlayBean.type = PagerBean.CloudPlay;
        cloudPlayBean.fragment = cloudPlayFragment;

        PagerBean kejianNaomalBean = new PagerBean();
        kejianNaomalBean.type = PagerBean.KeJianNormal;
        kejianNaomalBean.fragment = kejianNaomalFragment;

        // Insertion order fixes the indices the getters use: 0 WhiteBoardFragment, 1
        // LiveVideoFragment, 2 ShareDeskFragment, 3 CloudPlayFragment, 4 KejianNormalFragment.
        pagerlists.add(huaBanBean);
        pagerlists.add(jiangTaiBean);
        pagerlists.add(shareDeskBean);
        pagerlists.add(cloudPlayBean);
        pagerlists.add(kejianNaomalBean);
    }
    public WhiteBoardFragment getHuaBanFragment() {
        PagerBean pagerBean = pagerlists.get(0);
        return (WhiteBoardFragment) pagerBean.fragment;
    }

    public LiveVideoFragment getJiangTaiFragment() {
        PagerBean pagerBean = pagerlists.get(1);
        return (LiveVideoFragment) pagerBean.fragment;
    }

    public ShareDeskFragment getShareDeskFragment() {
        PagerBean pagerBean = pagerlists.get(2);
        return (ShareDeskFragment) pagerBean.fragment;
    }

    public CloudPlayFragment getCloudPlayFragment() {
        PagerBean pagerBean = pagerlists.get(3);
        return (CloudPlayFragment) pagerBean.fragment;
    }

    public KejianNormalFragment getKejianNaomalFragment() {
        PagerBean pagerBean = pagerlists.get(4);
        return (KejianNormalFragment) pagerBean.fragment;
    }

    /**
     * 隐藏所有的pager
     */
    public void hideAllPager() {
        // Hides every page in one transaction but leaves each isShow flag as it was, unlike
        // hideAllPagerForState.
        FragmentTransaction ftTransaction = mVLAct.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            BaseVideoFragment fragment = pagerBean.fragment;
            if(fragment != null) {
                ftTransaction.hide(fragment);
            }
        }
        ftTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的pager。一个Commit完成所有操作
     */

    public void hideAllPagerForState() {
        FragmentTransaction ftTransaction = fm.beginTransaction();
        for (int i = 0; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            BaseVideoFragment fragment = pagerBean.fragment;
            if(fragment != null) {
                ftTransaction.hide(fragment);
                // Clearing isShow here is what makes the shown-page lookups return null until
                // another page is shown.
                pagerBean.isShow = false;
            }
        }
        ftTransaction.commitAllowingStateLoss();
    }

    /**
     * 返回正在显示的-课件pager
     * @return
     */
    public CourseWareFragment getCouseWareShowPager() {
        // When the list holds exactly SHXLConst.pagerList_total_number entries the scan range is
        // empty, so null is returned early.
        if(pagerlists.size() == SHXLConst.pagerList_total_number) {
            return null;
        }
        int position = -1;
        // No break: if more than one courseware page is flagged as shown, the one added last wins.
        for (int i = SHXLConst.pagerList_total_number; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            if(pagerBean.isShow) {
                position = i;
            }
        }
        if(position != -1) {
            PagerBean pagerBean = pagerlists.get(position);
            return (CourseWareFragment) pagerBean.fragment;
        }else {
            return null;
        }
    }

    /**
     * 返回正在显示的课件pager的docUrl
     * @return
     */
    public String getCouseWareDocUrlShowPager() {
        if(pagerlists.size() == SHXLConst.pagerList_total_number) {
            return null;
        }
        int position = -1;
        for (int i = SHXLConst.pagerList_total_number; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            if(pagerBean.isShow) {
                position = i;
            }
        }
        if(position != -1) {
            PagerBean pagerBean = pagerlists.get(position);
            return pagerBean.docUrl;
        }else {
            return null;
        }
    }

    /**
     * 返回所有课件pager
     * @return
     */
    public List<CourseWareFragment> getCoureWareList() {
        List<CourseWareFragment> list = new ArrayList<>();
        for (int i = SHXLConst.pagerList_total_number; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            // Each entry from that index on is cast to CourseWareFragment; the returned list is
            // newly built, so changing it does not change pagerlists.
            CourseWareFragment fragment = (CourseWareFragment) pagerBean.fragment;
            list.add(fragment);
        }
        return list;
    }

    /**
     * 判断是否存在doc
     * @return
     */
    public boolean isExistDocPager() {
        if(pagerlists.size() > SHXLConst.pagerList_total_number) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断是否存在该docUrl的课件pager
     * @param docUrl
     * @return
     */
    public boolean isExistDocPagerByDocUrl(String docUrl) {
        if(pagerlists.size() == SHXLConst.pagerList_total_number) {
            return false;
        }
        int position = -1;
        for (int i = SHXLConst.pagerList_total_number; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            // docUrl is the receiver of equals, so a null argument throws NullPointerException,
            // while entries whose docUrl is null simply don't match.
            if(docUrl.equals(pagerBean.docUrl)) {
                position = i;
            }
        }
        if(position != -1) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 根据 docUrl 获取 Pager
     * @param docUrl
     * @return
     */
    public PagerBean getPagerByDocUrl(String docUrl) {
        if(pagerlists.size() == SHXLConst.pagerList_total_number) {
            return null;
        }
        // Returns the first match, while removePagerByDocUrl below removes the last match; when
        // docUrls are unique the two agree.
        for (int i = SHXLConst.pagerList_total_number; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            if(docUrl.equals(pagerBean.docUrl)) {
                return pagerBean;
            }
        }
        return null;
    }

    /**
     * 新建pager
     * @param docUrl
     * @return
     */
    public PagerBean createNewPagerByDocUrl(String docUrl) {
        // The new page is flagged as shown and appended last, but no other page is hidden here;
        // the fragment is attached only when the queued commit runs.
        CourseWareFragment coureWare = new CourseWareFragment();
        fm.beginTransaction().add(R.id.fl_videoLarge_container, coureWare).commitAllowingStateLoss();
        PagerBean pagerBean = new PagerBean();
        pagerBean.type = PagerBean.CourseWare;
        pagerBean.fragment = coureWare;
        pagerBean.isShow = true;
        pagerBean.docUrl = docUrl;
        pagerlists.add(pagerBean);
        return pagerBean;
    }

    /**
     * 根据 docUrl 移除 Pager
     * @param docUrl
     */
    public PagerBean removePagerByDocUrl(String docUrl) {
        if(pagerlists.size() == SHXLConst.pagerList_total_number) {
            return null;
        }
        int position = -1;
        for (int i = SHXLConst.pagerList_total_number; i < pagerlists.size(); i++) {
            PagerBean pagerBean = pagerlists.get(i);
            if(docUrl.equals(pagerBean.docUrl)) {
                position = i;
            }
        }
        if(position == -1) {
            return null;
        }else {
            PagerBean removePagerBean =  pagerlists.get(position);
            FragmentTransaction beginTransaction = fm.beginTransaction();
            // Kept off the back stack: popping it would add the fragment back while the list no
            // longer holds it.
            beginTransaction.disallowAddToBackStack();
            beginTransaction.remove(removePagerBean.fragment).commitAllowingStateLoss();
            // Removes the entry by index after the transaction is queued; the returned bean still
            // holds the removed fragment.
            pagerlists.remove(position);
            return removePagerBean;
        }
    }

    /**
     * 显示最后一个Pager
     */
    public void showLastDocPager() {
        FragmentTransaction ftTransaction = fm.beginTransaction();
        // With no courseware pages the KejianNormalFragment at index 4 is shown, and no isShow
        // flag changes.
        if(pagerlists.size() == SHXLConst.pagerList_total_number) {
            ftTransaction.show(getKejianNaomalFragment());
        }else {
            // Otherwise the most recently added courseware page is shown and flagged; for example,
            // with pages for documents A then B, B is shown.
            PagerBean pagerBean = pagerlists.get(pagerlists.size() - 1);//倒数第一个,最后一个课件
            pagerBean.isShow = true;
            ftTransaction.show(pagerBean.fragment);
        }
        ftTransaction.commitAllowingStateLoss();
    }
}
