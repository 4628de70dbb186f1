/*
 * Sets a first password or changes the current one. The MD5 result for the current password is
 * cached under "word"; when that is empty, the old-password row is hidden and no old-password
 * check is made. ok validates the inputs, compares the MD5 of the typed old password with the
 * cached value, and only then posts the MD5 of the new password with the user_id. On success the
 * new value replaces the cached one.
 */
package com.brisaria.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Guard;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

/** 设置或修改密码；已有密码时先验证原密码 */
public class UpdatePasswordActivity extends BaseActivity {
	private EditText et0, et1, et2;
	/**
	 * Holds the cached Guard.getResult("MD5", ...) value for the current password, or null when
	 * none is set; null switches off both old-password checks in ok.
	 */
	private String word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);

		et0 = (EditText) findViewById(R.id.et0);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		// 注册后 word 为 ""（SPCache 把 null 存成 ""），也是还没有密码
		word = SPCache.getString(this, "feiti", "word");
		if (TextUtils.isEmpty(word)) {
			word = null;
			findViewById(R.id.ll_0).setVisibility(View.GONE);
		}
	}

	public void ok(View v) {
		String password = et1.getText().toString();
		// The checks run in this order and stop at the first failure: old password entered, new
		// password not empty, both new entries equal, then old password correct.
		if (word != null && "".equals(et0.getText().toString())) {
			MyToast.makeTextToast(this, "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			MyToast.makeTextToast(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(et2.getText().toString())) {
			MyToast.makeTextToast(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else if (word != null && !Guard.getResult("MD5", et0.getText().toString()).equals(word)) {
			MyToast.makeTextToast(this, "原密码不正确", Toast.LENGTH_SHORT).show();
		} else {
			// The server receives the MD5 result, not the typed password.
			handleUpdate(Guard.getResult("MD5", password));
		}
	}

	private void handleUpdate(final String pword) {
		HashMap<String, String> map = new HashMap<String, String>();
		User user = new User();
		user.setUser_id(SPCache.getString(this, "feiti", "user_id"));
		user.setPword(pword);
		map.put("user", JSON.toJSONString(user));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/update_password.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response == null || response.equals("") || response.equals("com.youhuaspace.failure")) {
					MyToast.makeTextToast(UpdatePasswordActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				} else {
					// Caching the new value lets the next visit check the old password locally,
					// without asking the server.
					SPCache.set(UpdatePasswordActivity.this, "feiti", "word", pword);
					MyToast.makeTextToast(UpdatePasswordActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
