/*
 * Lets the user write a new single-choice question or edit an existing one, then posts it to the
 * server. onCreate picks the mode from MyApp.learn_what. In "update" mode it fills the fields from
 * the shared MyApp.update_learn and targets the update endpoint; in any other mode it starts a
 * fresh SingleChoice and targets the add endpoint. The answer() dialog sets the correct letter.
 * ok() checks the inputs and calls addSingleChoice(), which copies the fields into sc and sends it
 * as JSON.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyChoiceDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.SingleChoice;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

public class LearnAddActivity extends BaseActivity {
	
	private EditText titleET;
	private EditText aET;
	private EditText bET;
	private EditText cET;
	private EditText dET;
	private EditText eET;
	private EditText whyET;
	private Button rightBN;
	/**
	 * The object that gets serialized and sent. In update mode it is the same instance as
	 * MyApp.update_learn, so the setters in addSingleChoice change that shared object.
	 */
	SingleChoice sc;
	TextView tv;
	
	/** 正确答案*/
	private String right = null;
	
	/**
	 * Set once in onCreate by mode and used by addSingleChoice for the POST.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_learn_add_feed);
		
		RelativeLayout topBar2 = (RelativeLayout) this.findViewById(R.id.top_bar2);
        // Below API 19 the extra top bar is removed from layout.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) topBar2.setVisibility(View.GONE);
		
		titleET = (EditText) findViewById(R.id.title_);
		aET = (EditText) findViewById(R.id.a);
		bET = (EditText) findViewById(R.id.b);
		cET = (EditText) findViewById(R.id.c);
		dET = (EditText) findViewById(R.id.d);
		eET = (EditText) findViewById(R.id.e);
		whyET = (EditText) findViewById(R.id.why);
		rightBN = (Button) findViewById(R.id.right);
		tv = (TextView) findViewById(R.id.title);
		
		// MyApp.learn_what must be non-null here, because equals is called on it.
		if(MyApp.learn_what.equals("update")){
			url = "http://203.0.113.10:8080/feiwa/learn/update_single_choice.do";
			tv.setText("修改题目");
			if(MyApp.update_learn != null){
				sc = MyApp.update_learn;
				titleET.setText(""+MyApp.update_learn.getTitle());
				aET.setText(""+MyApp.update_learn.getA());
				bET.setText(""+MyApp.update_learn.getB());
				// Options C to E and the explanation are optional, so they are filled only when
				// present. This keeps "null" text out of those fields.
				if(MyApp.update_learn.getC() != null) cET.setText(""+MyApp.update_learn.getC());
				if(MyApp.update_learn.getD() != null) dET.setText(""+MyApp.update_learn.getD());
				if(MyApp.update_learn.getE() != null) eET.setText(""+MyApp.update_learn.getE());
				if(MyApp.update_learn.getWhy() != null) whyET.setText(""+MyApp.update_learn.getWhy());
				// On load the button shows just the stored letter, while answer() adds a label in
				// front of the chosen letter.
				rightBN.setText(""+MyApp.update_learn.getRight_());
				right = MyApp.update_learn.getRight_();
			}
		}else{
			sc = new SingleChoice();
			url = "http://203.0.113.10:8080/feiwa/learn/add_single_choice.do";
		}
	}
	
	/**
	 * 返回
	 */
	@Override
	public void onBackPressed(){
		this.finish();
	}
	
	/***
	 * 返回
	 * @param v
	 */
	public void back(View v){
		this.finish();
	}
	
	/**
	 * 正确答案
	 * @param v
	 */
	public void answer(View v){
		// The dialog offers the five letters, and the callback updates both the button text and
		// right.
		MyChoiceDialog.showListChoieDialog2(LearnAddActivity.this, new String[]{"a","b","c","d","e"}, new MyChoiceDialog.ChoiceDialogCallback(){
			@Override
			public void getChoiceResult(String choice_result) {
				rightBN.setText("正确答案    "+choice_result);
				right = choice_result;
			}
		});
	}
	
	/**
	 * Opens activity c and closes this one.
	 */
	private void go(Class c){
		startActivity(new Intent(LearnAddActivity.this,c));
		this.finish();
	}
	
	/**
	 * 确认添加
	 * @param v
	 */
	public void ok(View v){
		// Checks run in order and only the first failure shows a toast. For example, with an empty
		// title and an empty A, only the title message appears. Choosing a later answer letter
		// requires the option fields for that letter to be filled first; with right "e" and C
		// empty, the C message is shown.
		if("".equals(titleET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请填写提问", Toast.LENGTH_SHORT).show();
		}else if("".equals(aET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "A必填", Toast.LENGTH_SHORT).show();
		}else if("".equals(bET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "B必填", Toast.LENGTH_SHORT).show();
		}else if("".equals(whyET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请填写解析", Toast.LENGTH_SHORT).show();
		}else if(right == null){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置答案", Toast.LENGTH_SHORT).show();
		}else if(right.equals("c") & "".equals(cET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置 c 项内容", Toast.LENGTH_SHORT).show();
		}else if(right.equals("d") & "".equals(cET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置 c 项内容", Toast.LENGTH_SHORT).show();
		}else if(right.equals("d") & "".equals(dET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置 d 项内容", Toast.LENGTH_SHORT).show();
		}else if(right.equals("e") & "".equals(cET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置 c 项内容", Toast.LENGTH_SHORT).show();
		}else if(right.equals("e") & "".equals(dET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置 d 项内容", Toast.LENGTH_SHORT).show();
		}else if(right.equals("e") & "".equals(eET.getText().toString())){
			MyToast.makeTextToast(LearnAddActivity.this, "请设置 e 项内容", Toast.LENGTH_SHORT).show();
		}else{
			addSingleChoice();
		}
	}
	
	/**
	 * 添加单选题
	 */
	private void addSingleChoice() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// The user id comes from the "feiti" preference cache.
		sc.setUser_id(SPCache.getString(LearnAddActivity.this, "feiti", "user_id"));
		sc.setA(aET.getText().toString());
		sc.setB(bET.getText().toString());
		// C to E are copied only when non-empty. An emptied field leaves whatever value sc already
		// held, which matters in update mode.
		String a = cET.getText().toString();
		if(a != null && !"".equals(a)){
			sc.setC(a);
		}
		a = dET.getText().toString();
		if(a != null && !"".equals(a)){
			sc.setD(a);
		}
		a = eET.getText().toString();
		if(a != null && !"".equals(a)){
			sc.setE(a);
		}
		// The timestamp, the three counters and status "no" are reset on every submit, including
		// updates.
		sc.setDatetime(System.currentTimeMillis());
		// MyApp.learn must be set, because its id links the question to its learning entry.
		sc.setLearn_id(MyApp.learn.getId());
		sc.setNumber(0);
		sc.setNumber2(0);
		sc.setNumber3(0);
		sc.setRight_(right);
		sc.setStatus("no");
		sc.setTitle(titleET.getText().toString());
		sc.setWhy(whyET.getText().toString());

		// The whole object is sent as one JSON string under the key "single_choice".
		params.put("single_choice",JSON.toJSONString(sc));

		Net.RequestPost(url, params, new Response.Listener<String>() {
			public void onResponse(String response) {
				// A null or empty reply, or the failure marker string, counts as failure; any
				// other reply is treated as success. The screen stays open either way.
				if(response ==null || response.equals("") || response.equals("com.youhuaspace.failure")){
					MyToast.makeTextToast(LearnAddActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();

				}else{
					MyToast.makeTextToast(LearnAddActivity.this,"发布成功,等待审核！" , Toast.LENGTH_SHORT).show();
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
}
