/*
 * Settings screen that sends its two rows to the password-change and security-question screens and
 * handles logout. onCreate attaches onClick to both rows, and onClick starts the matching activity
 * through go. logout takes a View so it can serve as a click handler. It logs out only when there
 * is a network connection and a non-empty value is stored under "word"; otherwise it shows a toast
 * or a dialog that leads to UpdatePasswordActivity.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brisaria.controller.MyTextDialog;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the two clickable rows; onCreate fills both slots before the loop attaches listeners.
	 */
	private LinearLayout[] button=new LinearLayout[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		RelativeLayout top_bar=(RelativeLayout)findViewById(R.id.top_bar);
		RelativeLayout top_bar2=(RelativeLayout)findViewById(R.id.top_bar2);
		// Only one of the two top bars stays visible: on KitKat and later top_bar is hidden, on
		// earlier versions top_bar2 is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		button[0]=(LinearLayout)findViewById(R.id.button1);
		button[1]=(LinearLayout)findViewById(R.id.button2);
		
		for (LinearLayout v : button) {
			v.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1://修改密码
				go(UpdatePasswordActivity.class);
				break;
				
			case R.id.button2://设置密保
				go(SetPasswordQuestionActivity.class);
				break;

			default:
				break;
			}
	}
	
	public void logout(View v){
		if(!Net.checkNetwork(SetActivity.this)){
			Toast.makeText(SetActivity.this, "无网络", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(SPCache.getString(SetActivity.this, "feiti", "word"))){
			MyTextDialog.showOkDialog3(SetActivity.this, "设置密码", "以保障您的账户安全", new MyTextDialog.DialogCallback() {
				@Override
				public void click(String str) {
					if(str.equals("ok")){
						startActivity(new Intent(SetActivity.this, UpdatePasswordActivity.class));
					}
			}});
		}else{
			// Logout clears the "feiti" preference store and the local tables, then ends the
			// session and finishes the object returned by getTab. It then opens LoginActivity and
			// closes this screen.
			SPCache.deleteCache(SetActivity.this, "feiti");
			MyApp.deleteAllTable();
			MyApp.logout();
			MyApp app = (MyApp)getApplicationContext(); 
			app.getTab().finish();
			go(LoginActivity.class);
			this.finish();
		}
	}

	/**
	 * Starts cls without finishing this screen, so going back returns here.
	 */
	private void go(Class<?> cls){
		startActivity(new Intent(this, cls));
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
