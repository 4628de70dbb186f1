/*
 * Signs the user in with email and password. On success it stores the returned profile in the
 * "feiti" preferences, opens MainActivity and finishes. login validates the input locally first
 * and shows a progress dialog only when a request is actually sent. Each reply is either parsed as
 * a User or matched against marker strings to choose an error toast. TCAgent page tracking starts
 * in onCreate, pauses and resumes with the activity, and ends in onDestroy. Back leads to
 * RegisterActivity.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.tendcloud.tenddata.TCAgent;
import com.brisaria.controller.MyProgressDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Email;
import com.brisaria.utils.Guard;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	// 页面名字
	private final String PAGE_NAME = "登录界面";

	private EditText emailET;
	private EditText passwordET;
	private MyProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		// From KitKat on only top_bar2 stays visible; below it only top_bar does, so exactly one
		// bar shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19表示Android 4.4
			top_bar.setVisibility(View.GONE);
		} else {
			top_bar2.setVisibility(View.GONE);
		}

		// Created here but shown only once a login request is sent.
		dialog = new MyProgressDialog(LoginActivity.this, "正在登录...");

		emailET = (EditText) findViewById(R.id.login_et_username);
		passwordET = (EditText) findViewById(R.id.login_et_password);

		// Paired with onPageEnd in onDestroy under the same PAGE_NAME.
		TCAgent.onPageStart(this, PAGE_NAME);
	}

	/**
	 * 跳转到activity
	 */
	private void go(Class targetActivity) {
		Intent intent = new Intent(LoginActivity.this, targetActivity);
		startActivity(intent);
		// Finishing means pressing back on the next screen does not return to login.
		finish();
	}

	/**
	 * 点击登录
	 */
	public void login(View v) {
		String email = emailET.getText().toString();
		String password = passwordET.getText().toString();
		// The non-short-circuit | evaluates all four checks, the network check included. The
		// else-if chain then reports only the first failure, in this order: empty email, empty
		// password, bad format, offline. For example, an empty email while offline shows only the
		// empty-email toast.
		if ("".equals(email) | "".equals(password) | !Email.isEmail(email) | !Net.checkNetwork(LoginActivity.this)) {
			if ("".equals(email)) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				MyToast.makeTextToast(LoginActivity.this, "邮箱地址不能为空", Toast.LENGTH_LONG).show();
			} else if ("".equals(password)) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				MyToast.makeTextToast(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!Email.isEmail(email)) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				MyToast.makeTextToast(LoginActivity.this, "邮箱地址格式错误", Toast.LENGTH_LONG).show();
			} else if (!Net.checkNetwork(LoginActivity.this)) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				MyToast.makeTextToast(LoginActivity.this, "未联网", Toast.LENGTH_LONG).show();
			}
		} else {
			dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			User user = new User();
			user.setEmail(email);
			// The password is sent as the result of Guard.getResult with "MD5", not as typed.
			user.setPword(Guard.getResult("MD5", password));
			map.put("user", JSON.toJSONString(user));
			Net.RequestPost("http://203.0.113.10:8080/feiwa/login/login16.do", map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					boolean bool = !response.equals("com.youhuaspace.admincode");
					// Success is any non-empty reply that matches none of the three markers; it
					// must then parse as a User.
					bool = response != null & bool & !response.equals("com.youhuaspace.password") & !response.equals("com.youhuaspace.failure") & !"".equals(response);
					if (bool) {
						User user = JSON.parseObject(response, User.class);
						// These values, including user_id (read by LearnManageActivity) and
						// auto_login set to true, are all written before MainActivity starts.
						SPCache.set(LoginActivity.this, "feiti", "email", user.getEmail());
						SPCache.set(LoginActivity.this, "feiti", "user_id", user.getUser_id());
						SPCache.set(LoginActivity.this, "feiti", "word", user.getPword());
						SPCache.set(LoginActivity.this, "feiti", "nickname", user.getNickname());
						SPCache.set(LoginActivity.this, "feiti", "auto_login", true);
						SPCache.set(LoginActivity.this, "feiti", "signature", user.getSignature());
						dialog.dismiss();
						go(MainActivity.class);
					} else {
						// Markers map to toasts: admincode to "email not registered", password to
						// "wrong password", anything else to "server busy".
						if (response.equals("com.youhuaspace.admincode")) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							MyToast.makeTextToast(LoginActivity.this, "邮箱未注册", Toast.LENGTH_LONG).show();
						} else if (response.equals("com.youhuaspace.password")) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							MyToast.makeTextToast(LoginActivity.this, "密码错误", Toast.LENGTH_LONG).show();
						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							MyToast.makeTextToast(LoginActivity.this, "服务器繁忙", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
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
		TCAgent.onPageEnd(this, PAGE_NAME);
	}

	@Override
	public void onBackPressed() {
		// Both back paths open RegisterActivity and close this screen.
		startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		finish();
	}

	/** 返回 */
	public void back(View v) {
		startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		finish();
	}
}
