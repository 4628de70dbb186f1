/*
 * Recovers an account from its registered email, security question and answer. onClick checks the
 * three fields in that order and shows a toast for the first empty one. findPassword then posts
 * them, with the answer MD5-hashed by Guard. On a match it caches the returned email and user_id,
 * deletes the cached "word" entry and opens UpdatePasswordActivity. The progress dialog shown when
 * the request starts is dismissed after the response is handled.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyProgressDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.PswQuestion;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Guard;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Created once in onCreate and cancelable, so the user can dismiss it while a request is
	 * pending.
	 */
	private MyProgressDialog dialog = null;
	private EditText et0, et1, et2;
	private Button bn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			 top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		dialog = new MyProgressDialog(this, "正在验证...");
        dialog.setCancelable(true);
        
		et0 = (EditText)findViewById(R.id.et0);
		et1 = (EditText)findViewById(R.id.et1);
		et2 = (EditText)findViewById(R.id.et2);
		bn = (Button)findViewById(R.id.bn);
		bn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bn:
			// The request is only sent when all three fields are non-empty.
			if("".equals(et0.getText().toString())){				
				MyToast.makeTextToast(FindPasswordActivity.this, "请输入注册邮箱号", Toast.LENGTH_SHORT).show();
			}else if("".equals(et1.getText().toString())){
				MyToast.makeTextToast(FindPasswordActivity.this, "请输入密保提问", Toast.LENGTH_SHORT).show();
			}else{
				if("".equals(et2.getText().toString())){
					MyToast.makeTextToast(FindPasswordActivity.this, "请输入密保答案", Toast.LENGTH_SHORT).show();
				}else {
					findPassword();
				}
			}
			break;
		default:
			break;
		}
	}
	private void findPassword() {
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		
		PswQuestion psq = new PswQuestion();
		// The user_id field carries the email typed in et0, as the prompt for that field asks for
		// the registered email.
		psq.setUser_id(et0.getText().toString());
		psq.setQuestion(et1.getText().toString());
		// Only the MD5 result of the answer is sent; the question goes as typed.
		psq.setAnswer(Guard.getResult("MD5", et2.getText().toString()));
		String json = JSON.toJSONString(psq);
		map.put("p", json);
		
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/find_password.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Null and "[]" both show the network-busy toast, the failure marker means the
				// answer did not match, and anything else is parsed as a User.
				if (response == null){
					MyToast.makeTextToast(FindPasswordActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
				}else{
	 	    		if(response.equals("[]")){
	 	    			MyToast.makeTextToast(FindPasswordActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
		 	    	}else{
		 	    		if(response.equals("com.youhuaspace.failure")){
		 	    			MyToast.makeTextToast(FindPasswordActivity.this, "密保不正确", Toast.LENGTH_SHORT).show();
			 	    	}else{
			 	    		User user = JSON.parseObject(response, User.class);
			 	    		// These cached values are what UpdatePasswordActivity starts with;
			 	    		// this screen finishes, so back navigation skips it.
			 	    		SPCache.set(FindPasswordActivity.this, "feiti", "email", user.getEmail());
			 				SPCache.set(FindPasswordActivity.this, "feiti", "user_id", user.getUser_id());
			 				SPCache.delete(FindPasswordActivity.this, "feiti", "word");
			 				startActivity(new Intent(FindPasswordActivity.this, UpdatePasswordActivity.class));
			 				finish();
			 	    	}
	 	    		}
				}
				// Dismissal runs after whichever branch handled the reply, including the error
				// toasts.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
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
	public void back(View v){		
		finish();
	}
}
