/*
 * The second register step collects the student's name, sex and course category. Tapping finish
 * checks that a name was given, then sends user_info_modify with the session handed over by the
 * previous step. On success it opens MainActivity as the root of a new task.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.UserRegisterApi;
import com.syviza.sanhaopad.listener.ApiListener;

/**
 * 注册第二步: the new student's name, sex and grade, sent with user_info_modify.
 */
public class Register2Activity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_student_name;
    private EditText et_course_cat;
    private RadioGroup rg_sex;
    /**
     * From the "user_session" extra; sent unchanged with the modify request.
     */
    private String user_session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        user_session = getIntent().getStringExtra("user_session");
        et_student_name = (EditText) findViewById(R.id.et_student_name);
        et_course_cat = (EditText) findViewById(R.id.et_course_cat);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        findViewById(R.id.btn_register_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String student_name = et_student_name.getText().toString().trim();
        // Only the name is required; the course category may be empty.
        if (TextUtils.isEmpty(student_name)) {
            Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // "2" when the female button is checked, "1" for anything else, including nothing checked.
        String student_sex = rg_sex.getCheckedRadioButtonId() == R.id.rb_sex_female ? "2" : "1";
        String student_course_cat = et_course_cat.getText().toString().trim();
        UserRegisterApi.user_info_modify(user_session, student_sex, student_course_cat, student_name, new ApiListener() {
            @Override
            public void onSuccess(Object result, String msg) {
                Intent intent = new Intent(Register2Activity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK drops the register screens, so Back from the
                // main screen does not return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Shows the server's message; the form stays as filled so the user can try again.
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
