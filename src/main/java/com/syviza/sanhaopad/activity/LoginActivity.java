/*
 * Shows the login screen and signs the user in through UserLoginApi. Sign-in happens either
 * automatically at startup, using a phone number and encoded password found in shared preferences,
 * or from the typed fields. Both paths go through loginApi, which expects the password already
 * Base64-encoded and reports attempt, success and failure events. On success loginApi replaces the
 * whole task with MainActivity. The screen also opens password recovery and registration, toggles
 * whether the password is visible, and clears the password whenever the account field is emptied.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.UserLoginApi;
import com.syviza.sanhaopad.appvideo.LogTools;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.view.ClearEditText;
import com.syviza.sanhaopad.view.FullScreenVideoVIew;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ClearEditText et_username;
    private ClearEditText et_password;
    private FullScreenVideoVIew myVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //如果有保存的帐号和密码，则直接登录
        String tel = SharedPreferencesUtil.getStringData(getApplicationContext(), "tel", "");
        String encodepwd = SharedPreferencesUtil.getStringData(getApplicationContext(), "encodePwd", "");
        // Both stored values must be non-empty; the stored password goes through unchanged because
        // it is already encoded.
        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(encodepwd)) {
            loginApi(tel, encodepwd);
        }
        Log.e("smallestScreenWidthDp", "___________________________" + getResources().getConfiguration().smallestScreenWidthDp);
        CheckBox cb_show_password = (CheckBox) findViewById(R.id.cb_show_password);
        cb_show_password.setOnCheckedChangeListener(this);
        Button activity_login_login = (Button) findViewById(R.id.activity_login_login);
        activity_login_login.setOnClickListener(this);
        //直接显示上次登录帐号，但是密码为空，必须输入密码才能登录
        String lastTel = SharedPreferencesUtil.getStringData(getApplicationContext(), "tel", "");
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);//设置输入框里面的内容为电话号码格式
        et_password = (ClearEditText) findViewById(R.id.et_password);
        // This is set before the TextWatcher is added, so filling the field here does not clear
        // the password.
        et_username.setText(lastTel);
        //监听帐号的输入
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the account field becomes empty or holds only spaces, the password is
                // cleared too.
                if (("").equals(et_username.getText().toString().trim())) {
                    et_password.setText("");
                }
            }
        });
    }

    /**
     * It is public and takes a View, the form a layout onClick handler needs; this screen is not
     * finished, so recovery can come back to it.
     */
    public void forgetPwd(View v) {
        MobclickAgent.onEvent(this,"ForgetPassword");
        startActivity(new Intent(this, FindPwdActivity.class));
    }

    public void regist(View v) {
        MobclickAgent.onEvent(this,"Registered");
        BigDataActionUtil.report("register", "1");
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * 登陆
     */
    public void login() {
        MobclickAgent.onEvent(this,"LogIn");
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The two checks are independent: when both fields are empty, both fields shake and both
        // toasts appear.
        if (TextUtils.isEmpty(username)) {
            et_username.setShakeAnimation();
            Toast.makeText(getApplicationContext(), "账户不能为空", Toast.LENGTH_SHORT).show();
        }
        if (TextUtils.isEmpty(password)) {
            et_password.setShakeAnimation();
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(username)) {
            loginApi(username, Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        }
    }

    private void loginApi(String username, String encodePwd) {
        // "1" is reported before each request, "2" on success and "3" on failure.
        BigDataActionUtil.report("login", "1");
        UserLoginApi.login(getApplicationContext(), username, encodePwd, new ApiListener() {
            @Override
            public void onSuccess(Object json, String msg) {
                BigDataActionUtil.report("login", "2");
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task before MainActivity
                // starts, so back cannot return to login or to the recovery screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                BigDataActionUtil.report("login", "3");
                LogTools.i("qaw", "" + msg);
                // A server message that contains this text is replaced with a hint to check the
                // account; all other messages are shown unchanged.
                if (msg.contains("查询不到用户")) {
                    ToastUtils.showLong("帐号输入错误，请检查修改");
                } else {
                    ToastUtils.showLong(msg);
                }
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_show_password) {
            if (isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the login button is handled here; recovery and registration are the separate public
        // methods above.
        switch (view.getId()) {
            case R.id.activity_login_login:
                login();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
