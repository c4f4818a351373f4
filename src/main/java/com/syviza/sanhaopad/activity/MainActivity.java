/*
 * Hosts four tabs in one container: a RadioGroup picks a tab, and switchTab hides the current
 * fragment, shows or adds the chosen one under its class-name tag, then starts that tab's
 * analytics page. lastMobType and lastPage track the open page, so starting a page ends the
 * previous one and onResume can restart a page that has been ended. On creation the screen also
 * checks for an update and reports the device.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.api.DeviceAddApi;
import com.syviza.sanhaopad.api.UserLoginApi;
import com.syviza.sanhaopad.bean.AppDescBean;
import com.syviza.sanhaopad.bean.UpdateBean;
import com.syviza.sanhaopad.fragment.AccountSettingFragment;
import com.syviza.sanhaopad.fragment.CourseListFragment;
import com.syviza.sanhaopad.fragment.CourseTestFragment;
import com.syviza.sanhaopad.fragment.DeviceCheckFragment;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.AppUtils;
import com.syviza.sanhaopad.utils.Constant;
import com.syviza.sanhaopad.utils.LogUtils;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页: the tabs course schedule, test rooms, device check and account settings. A tab's
 * fragment is hidden, not removed, when another tab is chosen, so it keeps its state.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Indexed by switchTab's index argument, in tab order: course, test, device, setting.
     */
    private static final String[] TAB_PAGES = {"课表页", "测试教室页", "设备检测页", "设置页"};

    /**
     * "begin" while a tab's page is counted as started, "end" after endLastPage().
     */
    public String lastMobType = "";
    /**
     * The page last started; endLastPage ends it and onResume restarts it.
     */
    private String lastPage;

    /**
     * The fragment now shown; the next switch hides it.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
        // check() calls the listener twice, so the first tab is checked before it is set.
        rg_main_tab.check(R.id.rb_tab_course);
        rg_main_tab.setOnCheckedChangeListener(this);
        // Called directly because the listener was set after check(), so the first tab would not
        // load otherwise.
        switchTab(0, CourseListFragment.class);
        checkUpdate();
        addDevice();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_tab_course) {
            switchTab(0, CourseListFragment.class);
        } else if (checkedId == R.id.rb_tab_test) {
            switchTab(1, CourseTestFragment.class);
        } else if (checkedId == R.id.rb_tab_device) {
            switchTab(2, DeviceCheckFragment.class);
        } else if (checkedId == R.id.rb_tab_setting) {
            switchTab(3, AccountSettingFragment.class);
        }
    }

    private void switchTab(int index, Class<? extends Fragment> fragmentClass) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The tag is the class's simple name, so there is at most one fragment per class and a
        // later visit shows the same instance with its state.
        String tag = fragmentClass.getSimpleName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // This needs a public no-argument constructor; a failure is rethrown unchecked and
                // ends the app.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            transaction.add(R.id.fl_main_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        // commitNow applies the change at once, so the next switch finds the fragment by its tag.
        transaction.commitNow();
        startPage(TAB_PAGES[index]);
    }

    private void startPage(String page) {
        // A page is ended only while begun, so onPageEnd is never sent twice for one page.
        if ("begin".equals(lastMobType)) {
            endLastPage();
        }
        MobclickAgent.onPageStart(page);
        lastPage = page;
        lastMobType = "begin";
    }

    public void endLastPage() {
        MobclickAgent.onPageEnd(lastPage);
        lastMobType = "end";
    }

    /**
     * 检查版本更新: a newer version code on the server opens the update dialog.
     */
    private void checkUpdate() {
        UserLoginApi.checkUpdate(new ApiListener() {
            @Override
            public void onSuccess(Object result, String path) {
                // The result is cast to UpdateBean, the type checkUpdate delivers to this
                // listener.
                AppDescBean descBean = ((UpdateBean) result).getData();
                // The dialog opens only for a strictly newer version: server 12 against app 11
                // opens it, while 11 against 11 does not.
                if (descBean != null && descBean.getClient_ver() > AppUtils.getAppVersionCode(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, UpdateDialogActivity.class);
                    intent.putExtra("bean", descBean);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtils.i("checkUpdate " + errorMsg);
            }
        });
    }

    /**
     * 上报设备信息
     */
    private void addDevice() {
        String user_session = SharedPreferencesUtil.getStringData(getApplicationContext(), "user_session", "");
        // Sends the session, client type, app version, maker, model, OS release and API level;
        // both answers are only logged.
        DeviceAddApi.device_user_mobile_add(user_session, Constant.CLIENT_TYPE,
                AppUtils.getAppVersionName(this), Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, String.valueOf(Build.VERSION.SDK_INT), new ApiListener() {
                    @Override
                    public void onSuccess(Object result, String path) {
                        LogUtils.i("device_user_mobile_add " + path);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        LogUtils.i("device_user_mobile_add " + errorMsg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragments end the tab's page when this screen pauses; it starts again on return.
        if ("end".equals(lastMobType)) {
            // The same tab's page starts again, and startPage sets lastMobType back to "begin".
            startPage(lastPage);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
