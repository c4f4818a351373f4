/*
 * First registration screen: it collects phone, SMS code, password and an optional recommendation,
 * then submits them through UserRegisterApi. Getting a code takes two calls in order. user_repeat
 * checks the phone first, and only a type 1 failure leads on to sendSMS. A successful sendSMS
 * disables the code button and starts the shared 60-second countDownTimer, which re-enables it. A
 * successful register stores the session and the Base64 password in SharedPreferences and passes
 * user_session and coupon_id to Register2Activity. The timer is built in onCreate and cancelled in
 * onDestroy.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.UserRegisterApi;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private ClearEditText et_phone_acount;
    private ClearEditText et_verifyCode_register;
    private ClearEditText etRecommendation;
    private ClearEditText etPassword;
    private TextView tvGetVerificationCode;
    private CheckBox cb_agreement;
    /**
     * Built once in onCreate and restarted by each successful sendSMS; its onFinish is the only
     * place the code button becomes clickable again.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The translucent status flag exists from KitKat on, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
//透明状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Button bt_next = (Button) findViewById(R.id.bt_next_register);
        bt_next.setOnClickListener(this);
        TextView tv_title =(TextView) findViewById(R.id.tv_title);
        View tv_serviceTerm = findViewById(R.id.yonghuxieyi);
        tv_serviceTerm.setOnClickListener(this);
        tv_title.setText("注册账号");
        tvGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
        tvGetVerificationCode.setOnClickListener(this);
        findViewById(R.id.iv_back_finish).setOnClickListener(this);
        et_phone_acount = (ClearEditText) findViewById(R.id.et_phone_register);
        et_verifyCode_register = (ClearEditText) findViewById(R.id.et_verifyCode_register);
        etPassword = (ClearEditText) findViewById(R.id.et_password_register);
        etRecommendation = (ClearEditText) findViewById(R.id.et_recommendation_register);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);

        // 60000 ms in total with a 1000 ms tick, so the label counts down about once per second;
        // e.g. 45300 ms left shows 45, because integer division drops the remainder.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetVerificationCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tvGetVerificationCode.setClickable(true);
                tvGetVerificationCode.setText("获取验证码");
                tvGetVerificationCode.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.colorGreenTv));
                tvGetVerificationCode.setBackgroundResource(R.mipmap.get_code);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next_register:
                MobclickAgent.onEvent(RegisterActivity.this, "RegisteredNextStep");
                // The phone is saved under "tel" and passed to BigDataActionUtil.setUid before any
                // validation, so both happen even when the checks below reject the form.
                String phone = et_phone_acount.getText().toString().trim();
                SharedPreferencesUtil.saveStringData(getApplicationContext(), "tel", phone);
                //设置uid(手机号)
                BigDataActionUtil.setUid(phone);
                String verifyCode = et_verifyCode_register.getText().toString().trim();
                String recommendation = etRecommendation.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Recommendation is the only optional field. The agreement box is checked only
                // once the three required fields are non-empty, so an incomplete form shows just
                // the first toast.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "数据填写不完整", Toast.LENGTH_SHORT).show();
                } else if (!cb_agreement.isChecked()) {
                    Toast.makeText(getApplicationContext(), "请同意示例网用户协议", Toast.LENGTH_SHORT).show();
                } else {
                    registerNext(phone, verifyCode, recommendation, password);
                }
                break;
            case R.id.get_verification_code:
                String phone_get = et_phone_acount.getText().toString().trim();
                // Only emptiness is checked here; the server calls in user_repeat decide the rest.
                if (TextUtils.isEmpty(phone_get)) {
                    Toast.makeText(getApplicationContext(), "手机号码不能空", Toast.LENGTH_SHORT).show();
                } else {
                    user_repeat(phone_get);
                }
                break;
            case R.id.iv_back_finish:
                finish();
                break;
            case R.id.yonghuxieyi:
                startActivity(new Intent(getApplicationContext(), ServiceTermsActivity.class));
                break;
        }
    }

    /**
     * 注册
     */
    private void registerNext(String phone, String verifyCode, String recommendation, String password) {
        // The password bytes come from the platform default charset and are Base64-encoded with
        // NO_WRAP, so no line breaks appear. This same value is sent and later stored under
        // "encodePwd".
        String encodePwd = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);

        UserRegisterApi.register(phone, verifyCode, encodePwd, recommendation, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {
                // The response must be a JSONObject holding both user_session and coupon_id. If
                // either key is missing, getString throws, the stack trace is printed and the user
                // stays on this screen with no message.
                JSONObject data = (JSONObject) obj;
                try {
                    String user_session = data.getString("user_session");
                    String coupon_id = data.getString("coupon_id");
                    SharedPreferencesUtil.saveStringData(getApplicationContext(), "user_session", user_session);
                    SharedPreferencesUtil.saveStringData(getApplicationContext(), "encodePwd", encodePwd);
                    Intent intent = new Intent(getApplicationContext(), Register2Activity.class);
                    intent.putExtra("user_session", user_session);
                    intent.putExtra("coupon_id", coupon_id);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from Register2Activity does not
                    // return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int type, String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks whether the phone is already registered before any SMS is sent. Success means the
     * number exists, and only a toast suggesting login is shown. A type 1 failure is the only path
     * to sendSMS with type "1"; any other failure shows the server message.
     */
    private void user_repeat(final String phoneNum) {
        UserRegisterApi.user_repeat(phoneNum, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {

                Toast.makeText(getApplicationContext(), msg + "请直接登录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int type, String msg) {
                if (type == 1) {
                    sendSMS(phoneNum, "1");
                } else {
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to send a code. On success the code button is disabled and greyed and the
     * countdown starts. On failure a generic toast appears, followed by the server message only
     * when it equals one specific text.
     */
    public void sendSMS(String phone, String type) {
        UserRegisterApi.send_sms(phone, type, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {
                Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                tvGetVerificationCode.setClickable(false);
                tvGetVerificationCode.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorHintText));
                tvGetVerificationCode.setBackgroundResource(R.mipmap.getting_code);
                countDownTimer.start();
            }

            @Override
            public void onFailed(int type, String msg) {
                Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                if ("您选择的身份不符".equals(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the page to be
        // timed.
        MobclickAgent.onPageStart("注册页1");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页1");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch this activity's views after it is
        // destroyed.
        countDownTimer.cancel();
    }
}
