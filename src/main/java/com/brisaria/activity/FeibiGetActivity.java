/*
 * Redeems an invitation code that the user types in. ok() rejects an empty code and the user's own
 * id, showing a toast for whichever check failed. handleScope then posts a Contacts record that
 * links the code's owner to the current user. On any non-failure reply it sets MyApp.event to the
 * value FeibiActivity checks, adds 5 to the app-wide balance and closes the screen.
 */
package com.brisaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.tendcloud.tenddata.TCAgent;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.Contacts;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

public class FeibiGetActivity extends BaseActivity{
	private final String pageName = "兑换飞币界面";
	String user_id = null;
	private EditText get_feibi_et;
	String code = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_feibi);
		
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			 top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		get_feibi_et = (EditText)findViewById(R.id.get_feibi_et);
		TCAgent.onPageStart(FeibiGetActivity.this, pageName);
	}
	
	public void ok(View v){
		code = get_feibi_et.getText().toString();
		user_id = SPCache.getString(FeibiGetActivity.this, "feiti", "user_id");
		//code不能为空，且不能用自己的邀请码
		if(!"".equals(code) & !code.equals(user_id)){
			handleScope(code);
		}else{
			// The empty check comes first, so an empty code gets only the empty-code toast.
			if("".equals(code)){
				MyToast.makeTextToast(FeibiGetActivity.this,"邀请码不能为空" , Toast.LENGTH_SHORT).show();
			}else
				if(code.equals(user_id)){
					MyToast.makeTextToast(FeibiGetActivity.this,"请填写他人的邀请码" , Toast.LENGTH_SHORT).show();
				}
		}
		
	}
	
	private void handleScope(String code){
		HashMap<String, String> map = new HashMap<String, String>();
		
		Contacts contacts = new Contacts();
		if(code != null){
			// The code's owner goes in user_id and the current user in contacts_user_id.
			contacts.setUser_id(code);
			String me_code = SPCache.getString(FeibiGetActivity.this, "feiti", "user_id");
			contacts.setContacts_user_id(me_code);
			contacts.setDatetime(System.currentTimeMillis());
			String json = JSON.toJSONString(contacts);
			map.put("c", json);
			Net.RequestPost("http://203.0.113.10:8080/feiwa/user/update_user_flag.do", map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Every failure reply is reported to the user as a code that does not exist.
					if(response == null || response.equals("") || response.equals("com.youhuaspace.failure")){
						MyToast.makeTextToast(FeibiGetActivity.this,"邀请码不存在" , Toast.LENGTH_SHORT).show();
					}else{
						MyApp.event = "201510;";
						// The reward is a fixed 5 added locally; the server's reply content is not
						// read.
						MyApp.feiwamoney += 5;
						MyToast.makeTextToast(FeibiGetActivity.this,"兑换成功" , Toast.LENGTH_SHORT).show();
						finish();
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
		TCAgent.onPageEnd(this, pageName);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	public void back(View v){		
		finish();
	}
}
