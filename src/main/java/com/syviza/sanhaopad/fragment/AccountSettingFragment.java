/*
 * Builds the account settings screen: a row list, an eye-protection switch, the student's greeting
 * and avatar, a class-hour summary, and a nested container showing one child pane at a time.
 * onCreateView binds the views, then initData reads the saved session, starts the user-info and
 * class-hour requests, and clicks the profile row so that pane opens first. Row clicks go through
 * onClick, which logs an analytics event for most rows, swaps the pane with switchFragment or
 * opens a terms screen, and highlights the row with resetRlBkg. cacheFragment is shared by these
 * calls: it holds the visible pane so the next switch can hide it.
 */
package com.syviza.sanhaopad.fragment;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.LoginActivity;
import com.syviza.sanhaopad.activity.ServiceTermsActivity;
import com.syviza.sanhaopad.api.OrderApi;
import com.syviza.sanhaopad.api.UserRegisterApi;
import com.syviza.sanhaopad.base.AppApplication;
import com.syviza.sanhaopad.bean.OctLeftBean;
import com.syviza.sanhaopad.bean.UserInfoBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.report.BigDataActionUtil;
import com.syviza.sanhaopad.utils.AppUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.syviza.sanhaopad.utils.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;

public class AccountSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvClassHour;
    private RelativeLayout rlModifyProfile;
    private RelativeLayout rlModifyPwd;
    private RelativeLayout rlUserAgreement;
    private RelativeLayout rlPrivacyAgreement;
    private RelativeLayout rlAboutSyvizaPad;
    private ToggleButton togbtnEyeProtect;
    private FragmentActivity mActivity;

    private FragmentManager childFragmentManager;
    /**
     * The child pane currently shown in the nested container; switchFragment hides it first, then
     * replaces it with the pane it shows. Null until the first switch.
     */
    private Fragment cacheFragment;

    private Camera camera;
    private String user_session;
    private RoundedImageView ivHead;
    private TextView tvUserName;
    private UserInfoBean userInfoBean;
    private UserInfoBean.UserInfo userInfo;
    private TextView tv_logout_account;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_setting, container, false);

        tvClassHour = view.findViewById(R.id.tv_class_hour_account);

        RelativeLayout rl_logout_account = view.findViewById(R.id.rl_logout_account);
        rl_logout_account.setOnClickListener(this);

        rlModifyProfile = view.findViewById(R.id.rl_modify_profile);
        rlModifyProfile.setOnClickListener(this);

        rlModifyPwd = view.findViewById(R.id.rl_modify_pwd);
        rlModifyPwd.setOnClickListener(this);

        rlUserAgreement = view.findViewById(R.id.rl_user_agreement);
        rlUserAgreement.setOnClickListener(this);

        rlPrivacyAgreement = view.findViewById(R.id.rl_privacy_agreement);
        rlPrivacyAgreement.setOnClickListener(this);

        rlAboutSyvizaPad = view.findViewById(R.id.rl_about_sanhaopad);
        rlAboutSyvizaPad.setOnClickListener(this);

        tv_logout_account = view.findViewById(R.id.tv_logout_account);
        TextView tvVersionName = view.findViewById(R.id.version_name);
        // The version label is filled once per view creation from the app's version name.
        tvVersionName.setText("版本:" + AppUtils.getAppVersionName(getContext().getApplicationContext()));
        tv_logout_account.setOnClickListener(this);

        togbtnEyeProtect = view.findViewById(R.id.togbtnEyeProtect);

        // The switch is set from the saved flag, false when none is stored, before the listener is
        // attached below, so restoring the state neither rewrites the preference nor opens or
        // closes the dialog.
        boolean isEyeProtect = SharedPreferencesUtil.getBooleanData(getContext().getApplicationContext(), "isEyeProtect", false);
        if (isEyeProtect) {
            togbtnEyeProtect.setChecked(true);
        } else {
            togbtnEyeProtect.setChecked(false);
        }
        togbtnEyeProtect.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // The preference is written before the dialog call, so the stored flag already
                // matches the switch if that call throws; the cast requires the application to be
                // an AppApplication.
                SharedPreferencesUtil.saveBooleanData(getContext().getApplicationContext(), "isEyeProtect", true);
                ((AppApplication) this.getActivity().getApplication()).createEyeProtectDialog(this.getActivity());
            } else {
                SharedPreferencesUtil.saveBooleanData(getContext().getApplicationContext(), "isEyeProtect", false);
                ((AppApplication) this.getActivity().getApplication()).dismissDialog();
            }
        });

        // Must be assigned before initData, because initData's performClick reaches
        // switchFragment, which uses this manager.
        childFragmentManager = getChildFragmentManager();

        // Bound before initData because the user-info callback writes the greeting and avatar into
        // these views.
        ivHead = view.findViewById(R.id.rdIv_headIcon);
        tvUserName = view.findViewById(R.id.tv_user_name_account);

        initData();

        return view;
    }

    /**
     * mActivity is set first because the class-hour callback checks and uses it. The session
     * defaults to an empty string when none is stored; getUserInfo then skips its request, while
     * getCourse still sends the empty value. performClick runs onClick for the profile row, so
     * opening the screen also logs the profile event and highlights that row.
     */
    private void initData() {

        mActivity = getActivity();
        user_session = SharedPreferencesUtil.getStringData(mActivity, "user_session", "");
        getUserInfo();
        getCourse();

        rlModifyProfile.performClick();
    }


    public TextView version_name;

    /**
     * Both counts are halved with integer division. For example, total_num 9 and finished_num 4
     * give totalHours 4 and usedHours 2, so leftHours is 2. The counts must be numeric strings or
     * parseInt throws.
     */
    private void getCourse() {
        // The request sends the saved session and the fixed string "2"; the result arrives through
        // the listener below.
        OrderApi.oct_total(user_session, "2", new ApiListener() {
            @Override
            public void onSuccess(Object object, String apiIndex) {
                // The callback can come after the host activity is gone, so the text is only
                // updated while the activity exists and is not finishing.
                if (mActivity!=null&&!mActivity.isFinishing()){
                    // The cast assumes the API returns an OctLeftBean; when its data is null all
                    // three counts stay 0, so the text shows 0 used and 0 left.
                    OctLeftBean bean = (OctLeftBean)object;
                    String can_use_course = mActivity.getResources().getString(R.string.class_hour_detail_account);
                    int totalHours = 0;
                    int usedHours = 0;
                    int leftHours = 0;
                    if (bean.data!=null){
                        totalHours = (Integer.parseInt(bean.data.total_num)/2);
                        usedHours = (Integer.parseInt(bean.data.finished_num)/2);
                    }
                    leftHours=totalHours-usedHours;
                    // The format string gets usedHours first and leftHours (totalHours minus
                    // usedHours) second.
                    Spanned span_result = Html.fromHtml(String.format(can_use_course,usedHours+"",leftHours+""));
                    tvClassHour.setText(span_result);
                }
            }

            @Override
            public void onFailed(int errorCode, String apiIndex) {
                // Failure shows a network-error toast through mActivity, without the finishing
                // check used on success.
                Toast.makeText(mActivity,"网络错误，请检查网络后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing when no session is saved, so the name and avatar keep their layout defaults.
     */
    public void getUserInfo() {
        if (!TextUtils.isEmpty(user_session)) {


            UserRegisterApi.user_info(getContext().getApplicationContext(), user_session, new ApiListener() {
                @Override
                public void onSuccess(Object object, String apiIndex) {
                    // Both the bean and its data are null-checked before use; a missing profile
                    // leaves the views unchanged.
                    userInfoBean = (UserInfoBean) object;
                    if (userInfoBean != null) {
                        userInfo = userInfoBean.getData();

                        if (userInfo != null) {

                            // The greeting is "Hi," followed by the name; by Java string
                            // concatenation a null name would appear as the text null.
                            String student_Name_br = "Hi," + userInfo.getStudent_name();
                            tvUserName.setText(student_Name_br);
                            // Glide is bound to the application, not this fragment, so the load is
                            // not tied to the fragment's lifecycle. With the disk cache set to
                            // NONE and the memory cache skipped, each call fetches the picture
                            // again, so a changed avatar at the same address still shows; the
                            // placeholder stays until it loads.
                            Glide.with(AppApplication.getInstance())
                                    .load(userInfo.getStudent_pic())
                                    .placeholder(R.mipmap.img_my_photo)
                                    .dontAnimate()
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(ivHead);
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String apiIndex) {
                    // Only error code 2 shows the expired-login toast; every other failure is
                    // silent.
                    if (errorCode == 2) {
                        Toast.makeText(mActivity, "您的登录信息已经失效，请重新登录", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_logout_account:
                //退出
                MobclickAgent.onEvent(getContext(), "SignOut");
                // The dialog cannot be cancelled by back or outside taps, so the user must pick a
                // button. On confirm the logout is reported, the stored user is logged out,
                // LoginActivity is started and the host activity finished, in that order.
                new AlertDialog.Builder(getActivity())
                        .setMessage("确定退出该账户吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定", (dialog, which) -> {
                            //退出账号上报
                            BigDataActionUtil.report("home", "4");
                            UserHolderUtil.getUserHolder(getContext()).logoutUser();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();

                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.cancel();
                        }).show();
                break;
            // The profile and password rows each swap the nested pane and then highlight their
            // row; the tag keeps one pane instance per row across clicks.
            case R.id.rl_modify_profile:
                MobclickAgent.onEvent(getContext(), "ModifyData");
                switchFragment("ProfileFragment", ProfileFragment.class);
                resetRlBkg(rlModifyProfile);
                break;

            case R.id.rl_modify_pwd:
                MobclickAgent.onEvent(getContext(), "ModifyPassword");
                switchFragment("ModifyPwdFragment", ModifyPwdFragment.class);
                resetRlBkg(rlModifyPwd);
                break;

            case R.id.rl_user_agreement:
                MobclickAgent.onEvent(getContext(), "UserAgreement");
                // The agreement row is highlighted but the nested pane stays as it was;
                // ServiceTermsActivity receives type 1 here and type 2 for the privacy row.
                resetRlBkg(rlUserAgreement);
                Intent intent = new Intent(getContext(), ServiceTermsActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            case R.id.rl_privacy_agreement:
                //隐私政策
                MobclickAgent.onEvent(getContext(), "PrivacyAgreement");
                resetRlBkg(rlPrivacyAgreement);
                Intent intent_pri = new Intent(getContext(), ServiceTermsActivity.class);
                intent_pri.putExtra("type", 2);
                startActivity(intent_pri);
                break;

            // Only shows an information dialog whose single button dismisses it; no request is
            // made and the account is left as it is.
            case R.id.tv_logout_account:
                //注销账号
                String reason = "注销账号涉及未使用的课时、余额及优惠券，请前往“三好网”APP确认账号剩余财产后注销";
                new AlertDialog.Builder(getActivity())
                        .setTitle("注销账号")
                        .setMessage(reason)
                        .setCancelable(false)
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
                break;

            // Unlike the other rows, this case logs no analytics event.
            case R.id.rl_about_sanhaopad:
                switchFragment("AboutSyvizaFragment", AboutSyvizaFragment.class);
                resetRlBkg(rlAboutSyvizaPad);
                break;
        }
    }

    /**
     * All five rows are painted white first and the selected one last, so when selectedRl is one
     * of them exactly one row shows the checked colour.
     */
    private void resetRlBkg(RelativeLayout selectedRl) {

        rlModifyProfile.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        rlModifyPwd.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        rlUserAgreement.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        rlPrivacyAgreement.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        rlAboutSyvizaPad.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        selectedRl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBkgRlChecked));
    }

    /**
     * Hides the visible pane, then reuses the pane stored under fragmentTag or creates one through
     * fragmentClass's public no-argument constructor and adds it under that tag, all in one
     * transaction. For example, Profile, then Password, then Profile: the first call adds the
     * profile pane, the second hides it and adds the password pane, and the third hides the
     * password pane and shows the existing profile pane found by its tag instead of creating a new
     * one.
     */
    private void switchFragment(String fragmentTag, Class<? extends Fragment> fragmentClass) {
        FragmentTransaction changeTransaction = childFragmentManager.beginTransaction();
        if (null != cacheFragment) {
            changeTransaction.hide(cacheFragment);
        } else {
            // After a recreation the restored panes are not cached, so all of them are hidden.
            for (Fragment pane : childFragmentManager.getFragments()) {
                changeTransaction.hide(pane);
            }
        }
        cacheFragment = childFragmentManager.findFragmentByTag(fragmentTag);
        if (cacheFragment == null) {
            try {
                Constructor<? extends Fragment> fragmentConstructor = fragmentClass.getConstructor();
                cacheFragment = fragmentConstructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeTransaction.add(R.id.ll_nested_fragment_container_account, cacheFragment, fragmentTag);
        } else {
            changeTransaction.show(cacheFragment);
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        changeTransaction.commit();
    }

    /**
     * Has no cases, so it has no effect; the eye-protection switch uses the lambda set in
     * onCreateView instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
        }
    }


}
