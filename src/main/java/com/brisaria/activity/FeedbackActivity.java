/*
 * Collects a feedback type and text and posts them to the server. Five buttons act as a
 * single-choice group for the type and a sixth submits, all handled by one listener. Submitting is
 * blocked until a type is chosen and the text is non-empty, and the screen closes only after a
 * successful reply.
 */
package com.brisaria.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.Feedback;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

/**反馈界面*/
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indices 0–4 are the type choices and index 5 is the submit button; handleColor and onClick
	 * rely on that order.
	 */
	private Button[] button = new Button[6];
	private EditText contentET;
	/**
	 * Label of the chosen type button. It stays null until one is picked, which blocks submission.
	 */
	private String type = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// 设置状态栏
		RelativeLayout rl =  (RelativeLayout) findViewById(R.id.top_bar);  // 状态栏 19+
		RelativeLayout rl2 =  (RelativeLayout) findViewById(R.id.top_bar2); // 状态栏 19-
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rl.setVisibility(View.GONE);
		} else {
			rl2.setVisibility(View.GONE);
		}
		
		button[0] = (Button) findViewById(R.id.button1);
		button[1] = (Button) findViewById(R.id.button2);
		button[2] = (Button) findViewById(R.id.button3);
		button[3] = (Button) findViewById(R.id.button4);
		button[4] = (Button) findViewById(R.id.button5);
		button[5] = (Button) findViewById(R.id.ok);
		contentET = (EditText) findViewById(R.id.content);
		
		for(Button b:button) {
			b.setOnClickListener(this);
		}
	}

	/**
	 * Clears the selection on all six buttons, then marks button i. The submit button's text is
	 * set back to white because the loop has just turned it black. Picking button2, for example,
	 * sets type to that button's label.
	 */
	private void handleColor(int i) {
		for(Button b:button) {
			b.setSelected(false);
			b.setTextColor(Color.BLACK);
		}
		button[i].setSelected(true);
		button[i].setTextColor(Color.WHITE);
		button[5].setTextColor(Color.WHITE);
		type = button[i].getText().toString();
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button1:handleColor(0);break;
		case R.id.button2:handleColor(1);break;
		case R.id.button3:handleColor(2);break;
		case R.id.button4:handleColor(3);break;
		case R.id.button5:handleColor(4);break;
		case R.id.ok:
			if(type == null) {
				MyToast.makeTextToast(this, "反馈类型不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only an exactly empty string is rejected here; text made only of spaces is sent as
			// it is.
			if("".equals(contentET.getText().toString())) {
				MyToast.makeTextToast(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			handleFeeback(contentET.getText().toString());
			break;
		}
	}
	
	/**
	 * Builds a Feedback from the stored email, the chosen type, the text and the current time in
	 * milliseconds. It sends this as JSON under "feedback" and finishes the screen on any reply
	 * other than empty or failure.
	 */
	private void handleFeeback(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		Feedback f = new Feedback();
		f.setEmail(SPCache.getString(this, "feiti", "email"));
		f.setContent(content);
		f.setType(type);
		f.setDatetime(System.currentTimeMillis());
		params.put("feedback", JSON.toJSONString(f));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/feedback/save.do", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(response == null || response.equals("") || response.equals("com.youhuaspace.failure")) {
					MyToast.makeTextToast(FeedbackActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
					return;
				}
				MyToast.makeTextToast(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void back(View v) {
		finish();
	}

}
