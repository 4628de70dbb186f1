/*
 * Lets the user create a question bank. ok checks that the name is not empty, then posts a new
 * Learn as JSON with flag "create", the cached user_id and the current time, and acts on the
 * server's reply string. A duplicate-name marker, an empty reply or a failure reply each produce a
 * toast. Any other reply is parsed as the saved Learn, written into the local LearnDao, and the
 * screen closes.
 */
package com.brisaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyToast;
import com.brisaria.db.Learn;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

/** 创建题库 */
public class LearnCreateActivity extends BaseActivity {
	private EditText nameET, contentET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_create);
		nameET = (EditText) findViewById(R.id.et);
		contentET = (EditText) findViewById(R.id.content);
	}

	public void ok(View v) {
		String name = nameET.getText().toString();
		// Only the name is required; an empty content string is sent as is.
		if ("".equals(name)) {
			MyToast.makeTextToast(this, "题库名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Learn l = new Learn();
		l.setFlag("create");
		l.setUser_id(SPCache.getString(this, "feiti", "user_id"));
		l.setName_(name);
		l.setContent(contentET.getText().toString());
		l.setDatetime(System.currentTimeMillis());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("learn", JSON.toJSONString(l));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/learn/add.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response.equals("com.youhuaspace.admincode")) {
					MyToast.makeTextToast(LearnCreateActivity.this, "题库名已存在！", Toast.LENGTH_SHORT).show();
				} else if (response.equals("") || response.equals("com.youhuaspace.failure")) {
					MyToast.makeTextToast(LearnCreateActivity.this, "服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
				} else {
					// The reply, not the locally built object, is stored, so the row carries
					// whatever id the server assigned; insertOrReplace overwrites an existing row
					// with the same key instead of failing.
					MyApp.getDaoSession().getLearnDao().insertOrReplace(JSON.parseObject(response, Learn.class));
					MyToast.makeTextToast(LearnCreateActivity.this, "创建成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
