/*
 * Adapts the caller's list of MessageBean to chat rows, each showing a nickname, a time and a
 * message. The list is not copied, so new lines appear after notifyDataSetChanged. Rows are
 * inflated once and recycled through a ViewHolder.
 */
package com.syviza.sanhaopad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.bean.MessageBean;

import java.util.List;

/**
 * Rows of the classroom chat list: nickname, time and message. The list is the caller's own, so a
 * notifyDataSetChanged() after adding to it shows the new line.
 */
public class ChatMessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list object the caller passed in; this adapter never changes it.
     */
    private List<MessageBean> mList;

    public ChatMessageAdapter(Context context, List<MessageBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when lines are inserted above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; otherwise its cached holder avoids
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false);
            holder = new ViewHolder();
            holder.nick = (TextView) convertView.findViewById(R.id.tv_chat_nick);
            holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.message = (TextView) convertView.findViewById(R.id.tv_chat_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean bean = mList.get(position);
        holder.nick.setText(bean.nick);
        holder.time.setText(bean.time);
        holder.message.setText(bean.message);
        return convertView;
    }

    /**
     * Holds the three text views of a row, kept in the row's tag.
     */
    private static class ViewHolder {
        TextView nick;
        TextView time;
        TextView message;
    }
}
