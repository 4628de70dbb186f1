/*
 * Form that lets the user set a security question and answer after typing their password again. If
 * no password value is stored under "word", onCreate shows a dialog pointing to
 * UpdatePasswordActivity, but it still wires the submit button. onClick checks the three fields in
 * order and stops at the first empty one. It then compares Guard.getResult("MD5", ...) of the
 * typed password with the stored value. Only on a match does handleUpdate post the question and
 * the processed answer, and a successful response closes the screen.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyTextDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.PswQuestion;
import com.brisaria.feiti.R;
import com.brisaria.utils.Guard;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

public class SetPasswordQuestionActivity extends BaseActivity implements View.OnClickListener{
	private Button bn;
	/**
	 * et0 is the verifying password, et1 the question and et2 the answer, as the checks in onClick
	 * and the values read in handleUpdate show.
	 */
	private EditText et0,et1,et2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password_question);
	
		RelativeLayout top_bar=(RelativeLayout)findViewById(R.id.top_bar);
		RelativeLayout top_bar2=(RelativeLayout)findViewById(R.id.top_bar2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		et0=(EditText)findViewById(R.id.et0);
		et1=(EditText)findViewById(R.id.et1);
		et2=(EditText)findViewById(R.id.et2);
		// The dialog does not block the form; the button listener is attached below in either
		// case.
		if(TextUtils.isEmpty(SPCache.getString(SetPasswordQuestionActivity.this, "feiti", "word"))){
			MyTextDialog.showOkDialog3(SetPasswordQuestionActivity.this, "请先设置密码", "以保障您的账户安全", new MyTextDialog.DialogCallback() {
				@Override
				public void click(String str) {
					if(str.equals("ok")){
						startActivity(new Intent(SetPasswordQuestionActivity.this, UpdatePasswordActivity.class));
					}
			}});
		}
		bn=(Button)findViewById(R.id.bn);
		bn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn:
			// Each check breaks out of the switch after its toast, so only the first empty field
			// is reported. Input is not trimmed, so a single space counts as filled.
			if("".equals(et0.getText().toString())){
				MyToast.makeTextToast(SetPasswordQuestionActivity.this, "请输入验证密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if("".equals(et1.getText().toString())){
				MyToast.makeTextToast(SetPasswordQuestionActivity.this, "请设置提问", Toast.LENGTH_SHORT).show();
				break;
			}
			if("".equals(et2.getText().toString())){
				MyToast.makeTextToast(SetPasswordQuestionActivity.this, "请设置答案", Toast.LENGTH_SHORT).show();
				break;
			}
			// The stored "word" value is compared with Guard.getResult("MD5", ...) of the typed
			// text, so it must hold a value produced the same way. A mismatch only shows a toast
			// and sends nothing.
			if(Guard.getResult("MD5", et0.getText().toString()).equals(SPCache.getString(SetPasswordQuestionActivity.this, "feiti", "word"))){
				handleUpdate();
			}else{
				MyToast.makeTextToast(SetPasswordQuestionActivity.this, "验证密码不正确", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	private void handleUpdate(){
		HashMap<String, String> map = new HashMap<String, String>();
		PswQuestion u=new PswQuestion();
		// user_id comes from the same "feiti" store. The answer goes through Guard.getResult like
		// the password, while the question is sent as typed.
		u.setUser_id(SPCache.getString(SetPasswordQuestionActivity.this, "feiti", "user_id"));
		u.setQuestion(et1.getText().toString());
		u.setAnswer(Guard.getResult("MD5", et2.getText().toString()));
		// The whole PswQuestion is serialized to JSON with fastjson and sent as the single form
		// parameter "p".
		map.put("p", JSON.toJSONString(u));
		Net.RequestPost("http://203.0.113.10:8080/app/user/add_psw_question.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				// A null body, an empty body or the failure marker string counts as a server error
				// and keeps the form open. Any other body is taken as success and finishes the
				// activity.
				if(s==null || s.equals("") || s.equals("com.youhuaspace.failure")){
					MyToast.makeTextToast(SetPasswordQuestionActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
					return;
				}else{
					MyToast.makeTextToast(SetPasswordQuestionActivity.this, "设置密保成功", Toast.LENGTH_SHORT).show();
					SetPasswordQuestionActivity.this.finish();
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
	
	public void back(View v) {
		finish();
	}


}
