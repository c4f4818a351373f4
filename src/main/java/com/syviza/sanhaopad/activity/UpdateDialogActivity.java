/*
 * Update prompt shown as an activity. The AppDescBean extra "bean" supplies the description and
 * the force_upgrade flag, which chooses between the optional layout (upgrade now / not now) and a
 * single forced button. Either upgrade button starts a FileDownloader task for the fixed url into
 * path. MyDownloadListener shows progress on both buttons and, once complete, launches the system
 * package installer on the saved file. Storage permissions are requested on creation, and again
 * before a normal upgrade if missing.
 */
package com.syviza.sanhaopad.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.bean.AppDescBean;
import com.syviza.sanhaopad.utils.ToastUtil;
import com.syviza.sanhaopad.view.AutoSplitTextView;

import java.io.File;
import java.util.List;

/**
 * 检查版本更新的提示对话框
 */
public class UpdateDialogActivity extends Activity {
    private TextView tv_wait_update;//"暂不更新"的文本
    private LinearLayout linear_default_update;
    private Button btn_update;//"立即升级"按钮
    private Button btn_force_update;//强制升级 已下载%
    private AutoSplitTextView desc;//升级描述
    private AppDescBean descBean;
    private String url = "https://s.eduapp.example/app/android/ExampleApp.apk";
    /**
     * Computed once when the activity is created; the same path is the download target and the
     * file handed to the installer.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FileDownloader" + File.separator + "ExampleApp.apk";
    /**
     * Stays 0 when no bean is passed, so the optional layout is used.
     */
    private int force_upgrade;//0为默认，1为强制
    /**
     * Id returned by start() for the latest download; it stays 0 until one starts, and it is the
     * task the not-now button pauses.
     */
    private int downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        requestPermisson();
        descBean = (AppDescBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    /**
     * 请求权限
     */
    private void requestPermisson() {
        // Below Android M, storage permissions are granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE").build(), new AcpListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> permissions) {
                Toast.makeText(UpdateDialogActivity.this, permissions.toString() + "权限拒绝", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initView() {
        desc = (AutoSplitTextView) findViewById(R.id.desc);
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (descBean != null) {
            force_upgrade = descBean.getForce_upgrade();
            desc.setText(descBean.getClient_desc());
        }


        btn_update = (Button) findViewById(R.id.btn_update);//立即升级
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A normal upgrade re-requests the permissions and returns without downloading
                // when either is missing, so the user must tap again after granting. The forced
                // button below skips this check.
                if (!PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")) {
                    requestPermisson();
                    return;
                }
                downloadTask = FileDownloader.getImpl().create(url).setPath(path).setListener(new MyDownloadListener()).start();
            }
        });
        tv_wait_update = (TextView) findViewById(R.id.tv_wait_update);//暂不更新
        tv_wait_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing the last started task before closing stops the download from continuing
                // after the dialog is gone.
                FileDownloader.getImpl().pause(downloadTask);
                finish();
            }
        });
        btn_force_update = (Button) findViewById(R.id.btn_force_update);//已下载%
        btn_force_update.setOnClickListener(new View.OnClickListener() {//开始下载
            @Override
            public void onClick(View v) {
                downloadTask = FileDownloader.getImpl().create(url).setPath(path).setListener(new MyDownloadListener()).start();
            }
        });
        linear_default_update = (LinearLayout) findViewById(R.id.linear_default_update);
        //有新版本强制更新
        if (force_upgrade == 1) {
            linear_default_update.setVisibility(View.GONE);
            btn_force_update.setVisibility(View.VISIBLE);
            setFinishOnTouchOutside(false);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In forced mode, Back sends the whole task to the background instead of closing the
        // dialog, so Back never dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK && force_upgrade == 1) {
            //禁用返回键
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //FileDownloader文件下载监听器
    private class MyDownloadListener extends FileDownloadSampleListener {

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Doubles avoid integer division, e.g. 3,000,000 of 12,000,000 bytes gives 25. Both
            // buttons are updated because only one is visible, depending on force_upgrade. A
            // totalBytes of 0 makes the division non-finite, and the int cast then yields 0 or
            // Integer.MAX_VALUE.
            int percent = (int) ((double) soFarBytes / (double) totalBytes * 100);
            btn_update.setText("已下载" + percent + "%");
            btn_force_update.setText("已下载" + percent + "%");
        }


        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            btn_update.setText("已下载" + 100 + "%");
            btn_force_update.setText("已下载" + 100 + "%");
            File file = new File(path);
            //安装apk
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // NEW_TASK starts the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            	//调用系统自带的安装器,兼容android7.0
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时赋予读取权限
				Uri apkUri = FileProvider.getUriForFile(
                UpdateDialogActivity.this, "com.syviza.sanhaopad.fileProvider",file);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}else{
				//调用系统自带的安装器
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			
            startActivity(intent);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            ToastUtil.showShortToast(UpdateDialogActivity.this, "已暂停下载");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ToastUtil.showShortToast(UpdateDialogActivity.this, "下载错误");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
    }

}
