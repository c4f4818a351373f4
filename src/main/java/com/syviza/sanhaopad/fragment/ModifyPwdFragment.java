/*
 * Lets a logged-in user change their password through two server calls. onClick first checks that
 * all three fields are filled, that the new and repeated passwords fit the allowed pattern, and
 * that they match. It then asks UserPasswordApi to verify the current password. Only when that
 * succeeds does toReset send the new password with the session read in onCreateView. A successful
 * reset logs the user out, opens LoginActivity and finishes the host activity. Every failure shows
 * a Toast and leaves the form unchanged.
 */
package com.syviza.sanhaopad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.LoginActivity;
import com.syviza.sanhaopad.api.UserPasswordApi;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.utils.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdFragment extends Fragment implements View.OnClickListener {

    private EditText etPwdCurrent, etPwdNew, etPwdAgain;
    /**
     * Read once when the view is created. A missing key gives an empty string, which is passed to
     * the reset call unchanged.
     */
    private String user_session;
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_pwd, container, false);
        //页面控件初始化
        etPwdCurrent = (EditText) view.findViewById(R.id.et_password_current);
        etPwdNew = (EditText) view.findViewById(R.id.et_password_new);
        etPwdAgain = (EditText) view.findViewById(R.id.et_password_again);
        Button btSubmit = (Button) view.findViewById(R.id.bt_submit_pwd);
        btSubmit.setOnClickListener(this);
        //获取用户登陆信息，用于进行接口的访问
        activity = getActivity();
        user_session = SharedPreferencesUtil.getStringData(activity, "user_session", "");
        return view;
    }

    /**
     * 对按钮进行点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_pwd:
                // The analytics event is recorded on every tap, before any validation, so rejected
                // attempts are counted too.
                MobclickAgent.onEvent(getContext(), "SubmitPassword");
                //获取用户输入的密码信息
                String pwdCurrent = etPwdCurrent.getText().toString().trim();
                String pwdNew = etPwdNew.getText().toString().trim();
                String pwdAgain = etPwdAgain.getText().toString().trim();
                //判断输入是否为空
                if (TextUtils.isEmpty(pwdCurrent)) {
                    Toast.makeText(activity, getResources().getString(R.string.qingshuruoldmima), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwdNew)) {
                    Toast.makeText(activity, getResources().getString(R.string.qingshuruxinmima), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwdAgain)) {
                    Toast.makeText(activity, getResources().getString(R.string.qingchongfuxinmima), Toast.LENGTH_SHORT).show();
                    return;
                }
                //进行长度和字符判断
                boolean isNewValid = pwdNew.matches("^[a-zA-Z0-9_-]{6,20}$");
                boolean isAgainValid = pwdAgain.matches("^[a-zA-Z0-9_-]{6,20}$");
                // The new field is checked before the repeat, so when both are invalid only the
                // new-password message appears.
                if (!isNewValid) {
                    Toast.makeText(activity, "请输入6-20位的数字/字母/字符,新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isAgainValid) {
                    Toast.makeText(activity, "请输入6-20位的数字/字母/字符，重复密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                //对两次密码进行一致输入判断
                if (!pwdNew.equals(pwdAgain)) {
                    Toast.makeText(activity, "密码输入不一致", Toast.LENGTH_SHORT).show();
                } else {
                    //对旧密码进行验证，验证通过后进入重置密码接口
                    UserPasswordApi.user_password_check(activity, pwdCurrent, new ApiListener() {
                        @Override
                        public void onSuccess(Object success, String code) {
                            //验证接口通过，进入重置密码接口内容
                            toReset(user_session);
                        }

                        @Override
                        public void onFailed(int error, String msg) {
                            Toast.makeText(activity, "旧" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }

    }

    /**
     * 重置密码接口
     */
    private void toReset(String user_session) {
        //获取用户输入的密码信息
        String pwdNew = etPwdNew.getText().toString().trim();
        // The fields are read again when the callback fires rather than captured earlier. Edits
        // made while the check was pending are what get sent, which is why equality is tested a
        // second time here.
        String pwdAgain = etPwdAgain.getText().toString().trim();
        //对密码进行64编码的转换
        String encodePwd = Base64.encodeToString(pwdNew.getBytes(), Base64.NO_WRAP);
        if (!pwdNew.equals(pwdAgain)) {
            Toast.makeText(activity, "密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            //进行重置密码的接口访问
            UserPasswordApi.user_password_reset(user_session, encodePwd, new ApiListener() {
                @Override
                public void onFailed(int error, String msg) {
                    //重置密码的错误提示
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object success, String code) {
                    //重置密码的正确提示
                    Toast.makeText(activity, activity.getResources().getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                    //密码重置成功后，进行页面的跳转，并关闭本页面
                    UserHolderUtil.getUserHolder(activity).logoutUser();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
    }
}
