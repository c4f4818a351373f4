/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a
 * verification code, then submits that code for checking. onClick routes the three taps. sms asks
 * UserPasswordApi to send a code; on success it locks the send label behind a 60-second countdown
 * and sets isgetcode. fpwd_next refuses to go on until isgetcode is true, then code_verify checks
 * the code with the server and, on success, opens FindPwdNextActivity with the code and phone
 * number. The timer is created once in onCreate, restarted on every successful send and cancelled
 * in onDestroy.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.UserPasswordApi;
import com.syviza.sanhaopad.listener.ApiListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码第一步
 */

public class FindPwdActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText et_phone,et_code;
    private TextView tvGetVerifyCode;
    private String phoneNum;
    /**
     * Created once in onCreate and reused for every send; each start() begins again from 60
     * seconds.
     */
    private CountDownTimer countDownTimer; //倒计时
    /**
     * True only while the most recent send request has succeeded; a later failed request sets it
     * back to false, so the user must get a code again before going on.
     */
    private boolean isgetcode;//是否获取过验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back_finish);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        et_phone = (EditText)findViewById(R.id.et_phone_find_pwd);
        et_code = (EditText)findViewById(R.id.et_verify_code_pwd);//验证码
        Button bt_next = (Button)findViewById(R.id.bt_next_findPwd);
        bt_next.setOnClickListener(this);
        tvGetVerifyCode = (TextView)findViewById(R.id.tv_get_verifyCode_pwd);
        tvGetVerifyCode.setOnClickListener(this);
        // Counts down 60000 ms in 1000 ms steps; while it runs, the send label stays unclickable,
        // because sms's success callback disabled it.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {//剩余时间  单位：毫秒
                // Integer division drops the fraction, e.g. 45300 ms left shows 重新发送(45).
                tvGetVerifyCode.setText("重新发送("+ millisUntilFinished/1000 +")");
            }

            @Override
            public void onFinish() {
                // Undoes what the success callback changed: makes the label clickable again and
                // restores its text and green color.
                tvGetVerifyCode.setClickable(true);
                tvGetVerifyCode.setText("获取验证码");
                tvGetVerifyCode.setTextColor(ContextCompat.getColor(FindPwdActivity.this,R.color.colorGreenTv));
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_get_verifyCode_pwd://获取验证码
                // fpwd_next reads the field again, so the number sent for verification is whatever
                // the field holds at submit time.
                phoneNum = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(getApplicationContext(),"手机号码不能空",Toast.LENGTH_SHORT).show();
                }else {//发送获取验证码
                    // The type argument is always null here and the user type is "2".
                    sms(null,phoneNum,"2");
                }
                break;
            case R.id.bt_next_findPwd://下一步
                fpwd_next();
                break;
            case R.id.iv_back_finish://关闭
                finish();
                break;
            default:break;
        }
    }
    /**
     * 发送验证码的api接口
     * @param type
     * @param phone
     * @param userType
     */
    private void sms(String type, String phone, String userType){
        UserPasswordApi.sms(type, phone, userType, new ApiListener() {
            @Override
            public void onSuccess(Object data, String msg) {
                Toast.makeText(getApplicationContext(),"验证码发送成功",Toast.LENGTH_LONG).show();
                // The label is disabled only after the server reports success, not when it is
                // tapped.
                tvGetVerifyCode.setClickable(false);
                tvGetVerifyCode.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorHintText));
                countDownTimer.start();
                isgetcode = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                // Clears the flag, so fpwd_next blocks until a later send succeeds.
                isgetcode = false;
            }
        });
    }

    /**
     * 下一步
     * 验证验证码是否正确
     */
    public void fpwd_next() {
        // With no successful send, no verification request is made.
        if (!isgetcode){
            Toast.makeText(getApplicationContext(),"请先获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        phoneNum = et_phone.getText().toString().trim();
        final String verifyCode = et_code.getText().toString().trim();
        final String type = null;
        // Both fields must be non-empty after trimming; otherwise only a toast is shown.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(getApplicationContext(), "信息填写不完整", Toast.LENGTH_LONG).show();
        }else {
            code_verify(verifyCode,phoneNum,type);
        }
    }

    /**
     * 验证过程，成功了下一步，
     * @param code
     * @param account
     * @param type
     */
    private void code_verify(final String code, final String account, String type) {
        UserPasswordApi.code_verify(code,account,type,new ApiListener() {
            @Override
            public void onSuccess(Object data, String msg) {
                //跳转下一步
                Intent intent = new Intent(getApplicationContext(),FindPwdNextActivity.class);
                // The keys "code" and "account" must match the ones FindPwdNextActivity reads in
                // onCreate.
                intent.putExtra("code",code);
                intent.putExtra("account",account);
                // This activity is not finished, so pressing back in step two returns here with
                // the countdown still running.
                startActivity(intent);
            }

            @Override
            public void onFailed(int code, String msg) {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so analytics can pair the start and end of
        // the visit.
        MobclickAgent.onPageStart("找回密码1");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("找回密码1");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the activity is gone, so the timer callbacks no longer touch its
        // views.
        countDownTimer.cancel();
    }
}
