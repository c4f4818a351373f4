/*
 * Loads the signed-in student's profile and lets them edit and save it. onCreateView inflates the
 * form, reads the session token from shared preferences and starts the user_info request, whose
 * callback fills the fields. The save button reads the fields back and sends them with the same
 * token through user_info_modify. The token is read once per view creation, so a token that
 * changes while the pane is open is only seen after the view is rebuilt.
 */
package com.syviza.sanhaopad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.UserRegisterApi;
import com.syviza.sanhaopad.bean.UserInfoBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

/**
 * 个人资料: the settings pane that shows the student's profile from user_info and saves the
 * edited fields with user_info_modify. Made by AccountSettingFragment through reflection.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private TextView tv_profile_mobile;
    private EditText et_profile_name;
    private EditText et_profile_birth;
    private EditText et_profile_school;
    private EditText et_profile_address;
    private EditText et_profile_course_cat;
    private RadioGroup rg_profile_sex;
    private String user_session;

    /**
     * Public and empty because the fragment is created by reflection and by the framework on
     * restore, both of which need a no-argument constructor.
     */
    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        tv_profile_mobile = view.findViewById(R.id.tv_profile_mobile);
        et_profile_name = view.findViewById(R.id.et_profile_name);
        et_profile_birth = view.findViewById(R.id.et_profile_birth);
        et_profile_school = view.findViewById(R.id.et_profile_school);
        et_profile_address = view.findViewById(R.id.et_profile_address);
        et_profile_course_cat = view.findViewById(R.id.et_profile_course_cat);
        rg_profile_sex = view.findViewById(R.id.rg_profile_sex);
        view.findViewById(R.id.btn_profile_save).setOnClickListener(this);
        // An empty token is used when none is stored, and the request is still sent with it.
        user_session = SharedPreferencesUtil.getStringData(getContext().getApplicationContext(), "user_session", "");
        getUserInfo();
        return view;
    }

    private void getUserInfo() {
        UserRegisterApi.user_info(getContext().getApplicationContext(), user_session, new ApiListener() {
            @Override
            public void onSuccess(Object result, String path) {
                UserInfoBean.UserInfo userInfo = ((UserInfoBean) result).getData();
                // The reply can arrive after the view is gone; a null getView() means the fields
                // belong to a destroyed view, so nothing is written.
                if (userInfo == null || getView() == null) {
                    return;
                }
                tv_profile_mobile.setText(userInfo.getStudent_mobile());
                et_profile_name.setText(userInfo.getStudent_name());
                // Shown only when a year is present, in the year-month-day form that onClick
                // splits; e.g. year 2010, month 5, day 3 shows 2010-5-3.
                if (!TextUtils.isEmpty(userInfo.getStudent_birth_year())) {
                    et_profile_birth.setText(userInfo.getStudent_birth_year() + "-"
                            + userInfo.getStudent_birth_month() + "-" + userInfo.getStudent_birth_day());
                }
                et_profile_school.setText(userInfo.getStudent_school());
                et_profile_address.setText(userInfo.getStudent_address());
                et_profile_course_cat.setText(userInfo.getStudent_course_cat());
                // Sex "2" selects female and anything else, null included, selects male, matching
                // the "2" or "1" that onClick sends.
                rg_profile_sex.check("2".equals(userInfo.getStudent_sex()) ? R.id.rb_profile_female : R.id.rb_profile_male);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        String student_sex = rg_profile_sex.getCheckedRadioButtonId() == R.id.rb_profile_female ? "2" : "1";
        // 生日按 年-月-日 填写, 其它写法不提交生日
        String[] birth = et_profile_birth.getText().toString().trim().split("-");
        // Example: "2010-5-3" splits into three parts and all three are sent; "2010/5/3" or an
        // empty field gives one part, so null goes for year, month and day.
        boolean hasBirth = birth.length == 3;
        // Each text field is trimmed and sent even when empty, so clearing a field sends an empty
        // string.
        UserRegisterApi.user_info_modify_personalInfoActivity(user_session, student_sex,
                hasBirth ? birth[0] : null, hasBirth ? birth[1] : null, hasBirth ? birth[2] : null,
                et_profile_address.getText().toString().trim(),
                et_profile_course_cat.getText().toString().trim(),
                et_profile_school.getText().toString().trim(),
                et_profile_name.getText().toString().trim(), null, new ApiListener() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        // Success only shows a toast; the form keeps the edited values and is not
                        // reloaded.
                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
