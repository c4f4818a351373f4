/*
 * Runs the second step of password recovery. It reads the verified code and account that
 * FindPwdActivity passed in the Intent and checks that the new password was typed the same way
 * twice. It then sends the password, Base64-encoded, together with the code and account to
 * UserPasswordApi.change_pwd. On success it returns to LoginActivity and clears the recovery
 * screens above it; on failure it shows the server message and stays open.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.UserPasswordApi;
import com.syviza.sanhaopad.listener.ApiListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码第二步：修改密码
 */

public class FindPwdNextActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Set once from the Intent extras in onCreate; each is null if its extra was missing.
     */
    private String code,account;
    private EditText etPwdAgian,etNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_next);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        // These keys match the ones FindPwdActivity.code_verify puts.
        code = intent.getStringExtra("code");
        account = intent.getStringExtra("account");
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back_finish);
        iv_back.setOnClickListener(this);
        findViewById(R.id.bt_complete_findPwdNext).setOnClickListener(this);
        etPwdAgian = (EditText)findViewById(R.id.et_pwd_again);
        etNewPwd = (EditText)findViewById(R.id.et_pwd_new);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_complete_findPwdNext:
                // Passes the fields as arguments; inside change_pwd the parameters hide the fields
                // of the same name.
                change_pwd(code,account);
                break;
            case R.id.iv_back_finish:
                finish();
                break;
            default:break;
        }
    }

    /**
     * 修改密码
     * @param code
     * @param account
     */
    private void change_pwd(String code,String account) {
        //输入新密码，再输入一次
        String pwdnew = etNewPwd.getText().toString().trim();
        String pwdless = etPwdAgian.getText().toString().trim();
        // Only the first field is checked for empty; an empty second field then fails the equality
        // check below.
        if (TextUtils.isEmpty(pwdnew)){
            Toast.makeText(getApplicationContext(),"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwdnew.equals(pwdless)){
            Toast.makeText(getApplicationContext(),"密码输入不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        // The password bytes (platform default charset) are Base64-encoded on one line with
        // NO_WRAP, e.g. "abc" becomes "YWJj"; LoginActivity.login encodes typed passwords the same
        // way.
        UserPasswordApi.change_pwd(code, account, Base64.encodeToString(pwdnew.getBytes(),Base64.NO_WRAP), new ApiListener() {
            @Override
            public void onSuccess(Object data, String msg) {
                Toast.makeText(getApplicationContext(),"密码修改成功",Toast.LENGTH_SHORT).show();
                //跳转登录界面
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                // CLEAR_TOP removes the activities above an existing LoginActivity in the task,
                // such as both recovery steps, so back does not return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the form is kept, so the user can fix it and tap again.
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so this visit is tracked as its own page.
        MobclickAgent.onPageStart("找回密码2");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("找回密码2");
        MobclickAgent.onPause(this);
    }
}
