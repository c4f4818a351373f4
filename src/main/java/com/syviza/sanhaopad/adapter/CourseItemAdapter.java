/*
 * Binds one CourseItem to a schedule row in a BaseQuickAdapter list. The item's VIEWTYPE decides
 * whether the date header and divider line show. Teacher, course, date and time-slot text are then
 * filled, and the teacher photo is loaded through Glide. Last, the enter-room button and dot are
 * coloured by the TimeUtil.isInRoomButtonGreen check. convert runs on every bind, including
 * recycled holders, so each state it shows has to be set here rather than taken from the layout's
 * defaults.
 */
package com.syviza.sanhaopad.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.bean.CourseBean;
import com.syviza.sanhaopad.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class CourseItemAdapter extends BaseQuickAdapter<CourseBean.CourseItem, BaseViewHolder> {
    /**
     * Values read from item.VIEWTYPE in convert; they pick which of the date header and divider
     * line are shown.
     */
    private static final int VIEWTYPE_VISIBLE_ALL = 0;
    private static final int VIEWTYPE_VISIBLE_TITLE = 1;
    private static final int VIEWTYPE_VISIBLE_LINE = 2;
    private static final int VIEWTYPE_INVISIBLE_ALL = 3;

    public CourseItemAdapter(int layoutResId, List<CourseBean.CourseItem> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CourseBean.CourseItem item) {
        // 0 shows both, 1 only the date header, 2 only the line, 3 neither; setGone with false
        // makes a view GONE so the row collapses around it. Any other value changes neither view,
        // so a recycled holder keeps what it last showed.
        switch (item.VIEWTYPE) {
            case VIEWTYPE_VISIBLE_ALL:
                helper.setVisible(R.id.home_pager_kebiao_item_date_LL, true);
                helper.setVisible(R.id.home_pager_kebiao_item_line, true);
                break;
            case VIEWTYPE_VISIBLE_TITLE:
                helper.setVisible(R.id.home_pager_kebiao_item_date_LL, true);
                helper.setGone(R.id.home_pager_kebiao_item_line, false);
                break;
            case VIEWTYPE_VISIBLE_LINE:
                helper.setGone(R.id.home_pager_kebiao_item_date_LL, false);
                helper.setVisible(R.id.home_pager_kebiao_item_line, true);
                break;
            case VIEWTYPE_INVISIBLE_ALL:
                helper.setGone(R.id.home_pager_kebiao_item_date_LL, false);
                helper.setGone(R.id.home_pager_kebiao_item_line, false);
                break;
        }
        helper.setText(R.id.home_pager_kebiao_item_teacher_name, item.teacher_name);
        helper.setText(R.id.home_pager_kebiao_item_course_name, item.course_name);
        // tt_time is in seconds; 1000L makes the product long, so 1,700,000,000 becomes
        // 1,700,000,000,000 ms without int overflow, then formatted as year, month, day and
        // weekday.
        helper.setText(R.id.home_pager_kebiao_item_date, TimeUtils.millis2String(item.tt_time * 1000L, new SimpleDateFormat("yyyy年MM月dd日 E")));
        helper.setText(R.id.home_pager_kebiao_item_teacher_name, item.teacher_name);
        helper.setText(R.id.home_pager_kebiao_item_teacher_name, item.teacher_name);
        // Start and end are looked up separately by slot id and joined as "start-end".
        helper.setText(R.id.home_pager_kebiao_item_time, TimeUtil.getStart_time(item.start_time_id) + "-" + TimeUtil.getEnd_time(item.end_time_id));

        Glide.with(mContext)
                .load(item.teacher_pic)
                .centerCrop()
                .placeholder(R.mipmap.img_my_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.home_pager_kebiao_item_teacher_photo));

        // Passing the check gives a green button, white text and green dot; otherwise the button
        // gets the white background, grey text and grey dot. Both branches set all three, so a
        // recycled row never keeps the other state.
        if (TimeUtil.isInRoomButtonGreen(item.tt_time, item.start_time_id, item.end_time_id)) {//判断是否可以点击
            helper.setBackgroundRes(R.id.iv_enter_room, R.mipmap.btn_bg_green).setTextColor(R.id.iv_enter_room, mContext.getResources().getColor(R.color.white));
            helper.setImageResource(R.id.iv_greendot, R.mipmap.green_dot);
        } else {
            helper.setBackgroundRes(R.id.iv_enter_room, R.mipmap.btn_bg_whtie).setTextColor(R.id.iv_enter_room, mContext.getResources().getColor(R.color.textColorbdbdbd));
            helper.setImageResource(R.id.iv_greendot, R.mipmap.gray_dot);
        }
    }
}
