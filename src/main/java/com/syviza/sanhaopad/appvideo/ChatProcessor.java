/*
 * Runs the live-class chat: a focusable popup holds the message list and an input box, and sends
 * go to the room through the Buka SDK as a broadcast chat. Incoming chats arrive through
 * dealChatListener, which appends to the list shared with the adapter. For messages from other
 * users, while the popup is hidden, it also floats a fading line over the activity. A local
 * receiver registered in the constructor for "action.message" either copies text into the input
 * box or triggers a send. release must be called to dismiss the popup and unregister that
 * receiver.
 */
package com.syviza.sanhaopad.appvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.SoftInputActivity;
import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.adapter.ChatMessageAdapter;
import com.syviza.sanhaopad.bean.MessageBean;
import com.syviza.sanhaopad.bean.UserExtendBean;
import com.syviza.sanhaopad.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Chat;

public class ChatProcessor  implements View.OnClickListener{
    private VideoLiveActivity mVLAct;
    public PopupWindow chat_pop;
    private Button send;
    private EditText et_box;
    private ListView chat_listView;
    private ChatMessageAdapter messageAdapter;
    /**
     * Backing list shared with messageAdapter; it is changed in place and the adapter is then
     * notified, so the list object must not be replaced.
     */
    private List<MessageBean> beanList = new ArrayList<>();
    private String TAG = "ChatProcessor";
    /**
     * Builds the views before registering the receiver, because the receiver writes to send and
     * et_box.
     */
    public ChatProcessor(VideoLiveActivity vLAct) {
        this.mVLAct = vLAct;
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.message");
        LocalBroadcastManager.getInstance(vLAct).registerReceiver(mRefreshBroadcastReceiver, filter);
    }
    private void initView() {
        chat_pop = new PopupWindow(mVLAct);
        final View view = View.inflate(mVLAct, R.layout.chat, null);
        chat_listView = view.findViewById(R.id.chat_listView);
        et_box = view.findViewById(R.id.et_box);
        send = view.findViewById(R.id.send);
        messageAdapter = new ChatMessageAdapter(mVLAct,beanList);
        chat_listView.setAdapter(messageAdapter);
        // The activity dims the window when it shows the popup; it is restored when the popup goes.
        chat_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mVLAct.getWindow().getAttributes();
                lp.alpha = 1f;
                mVLAct.getWindow().setAttributes(lp);
            }
        });
        chat_pop.setContentView(view);
        // A background drawable set together with outside-touchable and focusable lets a touch
        // outside the popup dismiss it, which fires the restore listener above.
        chat_pop.setBackgroundDrawable(new BitmapDrawable());
        chat_pop.setOutsideTouchable(true);
        chat_pop.setFocusable(true);
        chat_pop.setWidth((int) mVLAct.getResources().getDimension(R.dimen.m350));
        chat_pop.setHeight((int) mVLAct.getResources().getDimension(R.dimen.m480));
        et_box.setOnClickListener(this);
        send.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 进去软键盘
            case R.id.et_box:
                MobclickAgent.onEvent(mVLAct, "EnterChat");
                // Tapping the box does not start typing in place: it opens SoftInputActivity
                // seeded with the current text.
                Intent intent = new Intent(mVLAct, SoftInputActivity.class).putExtra("text", et_box.getText().toString());
                mVLAct.startActivity(intent);
                break;
            case R.id.send:
                MobclickAgent.onEvent(mVLAct, "SendChat");
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast before anything is sent.
                String content = et_box.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShortToast(mVLAct, "发送内容不能为空");
                    return;
                }
                et_box.setText("");
                // 发送公共聊天信息
                BukaSDKManager.getChatManager().sendBroadcastChat(content);
                // Puts the send button's text colour back to the idle one after a send.
                send.setTextColor(mVLAct.getResources().getColorStateList(R.color.whiteFront));
                break;
            default:
                break;
        }
    }
    /**
     * 聊天广播
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.message")) {
                // isSend defaults to false, so a broadcast without that extra only copies text.
                boolean isSend = intent.getBooleanExtra("isSend", false);
                String message = intent.getStringExtra("message");
                // Only an exact empty string resets the button to its idle colours and clears the
                // box; any other value, including a missing extra (null), takes the else branch.
                if ("".equals(message)) {
                    send.setBackgroundResource(R.color.input_box_normal);
                    send.setTextColor(mVLAct.getResources().getColorStateList(R.color.whiteFront));
                    et_box.setText("");
                } else {
                    send.setBackgroundResource(R.color.input_box_select);
                    send.setTextColor(mVLAct.getResources().getColorStateList(R.color.whiteffffff));
                    // When isSend is set, the text sent is what et_box currently holds, not the
                    // message extra; a blank box is rejected with the same toast the send button
                    // uses.
                    if (isSend) {
                        String content = et_box.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showShortToast(mVLAct, "发送内容不能为空");
                            return;
                        }
                        et_box.setText("");
                        // 发送公共聊天信息
                        BukaSDKManager.getChatManager().sendBroadcastChat(content);

                    } else {
                        // Otherwise the incoming text replaces whatever the box held.
                        et_box.setText(message);
                    }
                }
            }
        }
    };

    public void dealChatListener(Chat chat,UserExtendBean userExtendBean) {
        String message = chat.getMessage();                       // 消息内容
        // The stamp is in microseconds; the time formatters take milliseconds.
        long add_time = chat.getAdd_time() / 1000;           // 消息添加时间戳,微妙
        // 当前日期
        LogTools.i(TAG, "addTime:" + TimeUtils.geTime(add_time));
        // The list row gets TimeUtils.geTimeHMS of the millisecond value; for example, a stamp of
        // 5,000,000 passes 5,000.
        MessageBean messageBean = new MessageBean(userExtendBean.user_nickname,
                TimeUtils.geTimeHMS(add_time), message);
        beanList.add(messageBean);
        messageAdapter.notifyDataSetChanged();
        // Messages whose sender user_id equals the activity's userName are never floated, and no
        // message is floated while the chat popup is showing.
        if (!mVLAct.userName.equals(userExtendBean.user_id)) {
            if (!chat_pop.isShowing()) {
                this.setChatAnimation(message,userExtendBean.user_nickname);
            }
        }
    }
    /**
     * 聊天内容漂浮出来的效果
     *
     * @param message
     */
    private void setChatAnimation(String message, String nickname) {
        final View view = LayoutInflater.from(mVLAct).inflate(R.layout.gradient_chat, null);
        TextView name = view.findViewById(R.id.name);
        TextView content = view.findViewById(R.id.content);
        name.setText(nickname + ": ");
        content.setText(message);
        // Each floated line is appended to ll_content; the scroll is posted so that it runs after
        // the new child is laid out, otherwise fullScroll would work from the old content height.
        mVLAct.ll_content.addView(view);
        mVLAct.scrollView.post(new Runnable() {

            @Override
            public void run() {
                // 滚动到底部
                mVLAct.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // Fades from fully opaque to fully transparent over 7000 ms.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(7000);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the view when the fade ends keeps ll_content from growing with every
                // floated message.
                mVLAct.ll_content.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Pairs with the registration in the constructor; without it the receiver keeps this processor
     * and its activity reachable after the activity is gone.
     */
    public void release() {
        chat_pop.dismiss();
        LocalBroadcastManager.getInstance(mVLAct).unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
