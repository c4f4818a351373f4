/*
 * Shows one of four fixed web pages in a WebView. initView picks the title and page from the
 * integer "type" extra, then registerListener wires the back button, the only click handled.
 */
package com.syviza.sanhaopad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviza.sanhaopad.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务条款 activity
 */
public class ServiceTermsActivity extends Activity implements View.OnClickListener {

	private ImageView btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceterms);
		initView();
		registerListener();
	}



	// 初始化控件

	private void initView() {

		WebView webView = (WebView) findViewById(R.id.serviceterms_webview_pad);
		// UTF-8 is used for pages that do not declare their own encoding.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		this.btnBack = (ImageView) findViewById(R.id.iv_back_finish);

		//标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("服务条款");
		String url;

		// Type 0, a missing extra, or any value other than 1 to 3 keeps the service-terms title
		// and page set just before; 1, 2 and 3 replace both.
		int type = getIntent().getIntExtra("type", 0);
		//服务条款
		url = "https://s.eduapp.example/app/android/wztk.html";
		if (type == 1) {
			//用户协议
			tv_title.setText("用户协议");
			url = "https://s.eduapp.example/app/android/wztk1.html";
		} else if (type == 2) {
			//隐私协议
			tv_title.setText("隐私协议");
			url = "https://s.eduapp.example/app/android/wztk2.html";
		} else if (type == 3){
			//权限使用规则
			tv_title.setText("权限使用规则");
			url = "https://s.eduapp.example/app/android/quanxian.html";
		}
		webView.loadUrl(url);

	}

	// 注册监听器
	private void registerListener() {
		// btnBack must already be assigned by initView, which is why onCreate calls initView
		// first.
		this.btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_finish:

			this.finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
