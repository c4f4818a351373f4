/*
 * Binds one CourseTestBean.DataBean to a list row: area, name and description text, a Glide-loaded
 * photo, then a status badge and enter-room button styled from admin_status.
 */
package com.syviza.sanhaopad.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.bean.CourseTestBean;

import java.util.List;

public class CourseTestItemAdapter extends BaseQuickAdapter<CourseTestBean.DataBean, BaseViewHolder> {

    public CourseTestItemAdapter(int layoutResId, List<CourseTestBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CourseTestBean.DataBean item) {
        helper.setText(R.id.tv_area_name, item.area_name);
        helper.setText(R.id.tv_teachername, item.admin_name);
        helper.setText(R.id.tv_desc, item.admin_desc);
        // The placeholder image shows until the photo is loaded; dontAnimate drops Glide's default
        // fade-in.
        Glide.with(mContext)
                .load(item.admin_pic)
                .centerCrop()
                .placeholder(R.mipmap.img_my_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.civ_item_course_test));

        // 0 gives a grey offline badge, 1 an online badge and 2 an orange busy badge. Only 1 gets
        // the green button with white text; 0 and 2 get the white one with grey text. Any other
        // value touches neither view, so a recycled row keeps its previous badge and button.
        switch (item.admin_status) {
            case 0:
                helper.setText(R.id.tv_status, "离线").setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.huisebdbdbd));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_border979797_corner4);
                helper.setBackgroundRes(R.id.btn_enter_room, R.mipmap.btn_bg_whtie).setTextColor(R.id.btn_enter_room, mContext.getResources().getColor(R.color.textColorbdbdbd));
                break;
            case 1:
                helper.setText(R.id.tv_status, "在线").setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.huise979797));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_border979797_corner4);
                helper.setBackgroundRes(R.id.btn_enter_room, R.mipmap.btn_bg_green).setTextColor(R.id.btn_enter_room, mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                helper.setBackgroundRes(R.id.btn_enter_room, R.mipmap.btn_bg_whtie).setTextColor(R.id.btn_enter_room, mContext.getResources().getColor(R.color.textColorbdbdbd));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_borderff7017_corner4);
                helper.setText(R.id.tv_status, "忙碌").setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.oringeff7017));
                break;
        }
    }
}
