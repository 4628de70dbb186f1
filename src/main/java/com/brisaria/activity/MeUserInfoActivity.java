/*
 * Shows the profile fields cached in the "feiti" SPCache store and lets only the nickname be
 * edited. ok posts a User JSON holding the cached user_id and the new nickname. On a reply that is
 * not null, empty or the failure marker, it caches the nickname locally, sets
 * MyApp.what_text_update to "my_nickname" and closes. The cache is written only after the server
 * accepts, so a failed request leaves the stored nickname unchanged.
 */
package com.brisaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

/** 我的资料：昵称可改 */
public class MeUserInfoActivity extends BaseActivity {
	private EditText nicknameET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_userinfo);

		nicknameET = (EditText) findViewById(R.id.et);
		nicknameET.setText(SPCache.getString(this, "feiti", "nickname"));
		((TextView) findViewById(R.id.tv0)).setText(SPCache.getString(this, "feiti", "email"));
		((TextView) findViewById(R.id.tv1)).setText(SPCache.getString(this, "feiti", "user_id"));
		((TextView) findViewById(R.id.tv2)).setText(SPCache.getString(this, "feiti", "signature"));
	}

	public void ok(View v) {
		// Declared final so the response listener caches exactly the value that was sent.
		final String nickname = nicknameET.getText().toString();
		if ("".equals(nickname)) {
			MyToast.makeTextToast(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		User user = new User();
		user.setUser_id(SPCache.getString(this, "feiti", "user_id"));
		user.setNickname(nickname);
		map.put("user", JSON.toJSONString(user));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/update_user_info.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response == null || response.equals("") || response.equals("com.youhuaspace.failure")) {
					MyToast.makeTextToast(MeUserInfoActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				} else {
					SPCache.set(MeUserInfoActivity.this, "feiti", "nickname", nickname);
					// Records in a shared static which text was changed, for screens that read
					// MyApp.what_text_update.
					MyApp.what_text_update = "my_nickname";
					MyToast.makeTextToast(MeUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
