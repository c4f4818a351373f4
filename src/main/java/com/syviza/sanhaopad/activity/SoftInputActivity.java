/*
 * Full-screen text-entry overlay that opens the soft keyboard on an EditText. It reports the text
 * to other screens by local broadcast with action "action.message". Every edit sends the current
 * text with isSend false; the send button sends it with isSend true and closes the screen.
 * Keyboard visibility is inferred from layout changes of the root RelativeLayout: when the layout
 * grows by more than a third of the screen height, the keyboard is taken as hidden and the
 * activity finishes.
 */
package com.syviza.sanhaopad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syviza.sanhaopad.R;
import com.umeng.analytics.MobclickAgent;

/**
 * softInput 的 activity
 */
public class SoftInputActivity extends Activity implements View.OnLayoutChangeListener {

	private RelativeLayout relative;
	private EditText input_box;
	private Button send;
	private InputMethodManager inputManager;

	/**
	 * Display height is read once in onCreate; keyHeight is a third of it and serves as the
	 * threshold in onLayoutChange.
	 */
	private int screenHeight;
	private int keyHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_box);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		relative = (RelativeLayout) findViewById(R.id.relative);
		input_box = (EditText) findViewById(R.id.input_box);
		send = (Button) findViewById(R.id.send);
		// An empty "text" extra gives the idle send-button style; any other value, including a
		// missing extra, takes the active style and pre-fills the box.
		if ("".equals(getIntent().getStringExtra("text"))) {
			send.setBackgroundResource(R.color.input_box_normal);
			send.setTextColor(getResources().getColorStateList(R.color.whiteFront));
		}else {
			send.setBackgroundResource(R.color.input_box_select);
			send.setTextColor(getResources().getColorStateList(R.color.whiteffffff));
			input_box.setText(getIntent().getStringExtra("text"));
		}

		input_box.setFocusable(true);
		input_box.setFocusableInTouchMode(true);
		input_box.requestFocus();
		// 弹出键盘
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(input_box, 0);

		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;// 超过屏幕三分之一则表示弹出了输入法

		relative.addOnLayoutChangeListener(this);

		input_box.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button style follows emptiness on every edit, matching the choice made in
				// onCreate.
				if (!"".equals(s.toString())) {
					send.setBackgroundResource(R.color.input_box_select);
					send.setTextColor(getResources().getColorStateList(R.color.whiteffffff));
				}else {
					send.setBackgroundResource(R.color.input_box_normal);
					send.setTextColor(getResources().getColorStateList(R.color.whiteFront));
				}
				// 当输入框变化时，广播显示到输入框.
				Intent intent = new Intent();
				intent.putExtra("isSend",false);
				intent.putExtra("message", s.toString());
				intent.setAction("action.message");
				LocalBroadcastManager.getInstance(SoftInputActivity.this).sendBroadcast(intent);
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SoftInputActivity.this,"SendChat");
				// Empty text is refused, but whitespace-only text is not, since the text is
				// compared to the empty string without trimming.
				if ("".equals(input_box.getText().toString())) {
					Toast.makeText(SoftInputActivity.this, "消息内容不能为空",
							Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent();
					intent.putExtra("isSend", true);
					intent.putExtra("message", input_box.getText().toString());
					intent.setAction("action.message");
					LocalBroadcastManager.getInstance(SoftInputActivity.this).sendBroadcast(intent);// 从输入框发送过来的广播
					inputManager.hideSoftInputFromWindow(
							input_box.getWindowToken(), 0);
					// Passing 0 for both animations removes the closing transition.
					overridePendingTransition(0, 0);
					finish();
					send.setTextColor(getResources().getColorStateList(R.color.whiteFront));
				}
			}
		});
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right,
							   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped so the first layout pass, where oldBottom is 0, is not taken
		// for a keyboard change. E.g. on a 1200-pixel screen keyHeight is 400. A bottom going from
		// 700 to 1150 counts as the keyboard hiding and finishes the activity, while a shrink of
		// more than 400 does nothing.
		if (oldBottom != 0 && bottom != 0
				&& (oldBottom - bottom > keyHeight)) {
			// 二次弹起键盘
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			// 隐藏键盘
			this.finish();
			// 退出该Activity
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("聊天页");
		MobclickAgent.onResume(this);
		//PageStart的值必须与Page的值一致。
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("聊天页");
		MobclickAgent.onPause(this);
	}
}
