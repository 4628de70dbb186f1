/*
 * Takes a whole number of coins from the user, builds a payment order as JSON and launches the
 * payment library's PayActivity with it. When the payment succeeds, the purchased count is posted
 * to the server and added to the app-wide balance. The feibi field carries the count from ok() to
 * handleFeibi(), across the round trip to the payment screen. TCAgent page start and end bracket
 * onCreate and onDestroy, with resume and pause reported in between.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;
import com.tendcloud.tenddata.TCAgent;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeibiBuyActivity extends BaseActivity{
	private final String pageName = "购买飞币界面";
	private EditText buy_feibi_et;
	/**
	 * The last count parsed in ok(); handleFeibi reads it after the payment screen returns, so it
	 * must still hold the paid amount at that point.
	 */
	Integer feibi = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_feibi);
		
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			 top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		buy_feibi_et = (EditText)findViewById(R.id.buy_feibi_et);
		
		// Turns off the payment library's debug logging and enables its Alipay channel before any
		// order is launched.
		PingppLog.DEBUG = false;
        PayActivity.SHOW_CHANNEL_ALIPAY = true;
        
		TCAgent.onPageStart(FeibiBuyActivity.this, pageName);
	}
	
	public void ok(View v){
		String feibi_s = buy_feibi_et.getText().toString();
		// Empty input does nothing, and a parsed value of zero or less also sends no order.
		if(!"".equals(feibi_s)){
			feibi = Integer.parseInt(feibi_s);
			if(feibi>0){				
		
				//订单号 项目名称 金额
		        String order_no = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		        JSONArray c = new JSONArray();
		        c.put(feibi+"个飞币");
		        JSONObject extras = new JSONObject();
		        try {
		        	 extras.put("extra1", SPCache.getString(FeibiBuyActivity.this, "feiti", "user_id"));
					 extras.put("extra2", System.currentTimeMillis());
					 extras.put("extra3", "飞币");
					 extras.put("subject", "飞币"+feibi+"个");
			         extras.put("body", "充值");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		       
		        JSONObject order = new JSONObject();
		        JSONObject display_detail1 = new JSONObject();
		        try {
		        	display_detail1.put("name", "充值");
					display_detail1.put("contents", c);
					JSONArray display_detail = new JSONArray();
			        display_detail.put(display_detail1);
			        
			        order.put("order_no", order_no);
			        // The amount is 100 units per coin, e.g. 3 coins gives an amount of 300.
			        order.put("amount", feibi*100);
			        order.put("display", display_detail);
			        order.put("extras", extras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        // The order JSON and a server endpoint go to PayActivity, whose result comes back
		        // through onActivityResult.
		        PayActivity.CallPayActivity(FeibiBuyActivity.this, order.toString(), "http://203.0.113.10:8080/feiwa/pay/get_code.do");
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with result code 101 is handled; a toast shows the raw result and
		// code, and only "pay_successed" starts the server update.
		if (requestCode == 100 && resultCode == 101) {
            Toast.makeText(FeibiBuyActivity.this, data.getExtras().getString("result")+"  "+data.getExtras().getInt("code"), Toast.LENGTH_LONG).show();
            if(data.getExtras().getString("result").equals("pay_successed")){
            	handleFeibi();
            }
		}
	}
	
	private void handleFeibi(){
		HashMap<String, String> map = new HashMap<String, String>();
		
		User user = new User();
		String user_id = SPCache.getString(FeibiBuyActivity.this, "feiti", "user_id");
		user.setUser_id(user_id);
		// The purchased count travels in the feiwamoney field, and the current time goes in
		// register_datetime.
		user.setFeiwamoney(feibi);
		user.setRegister_datetime(System.currentTimeMillis());
		String json = JSON.toJSONString(user);
		map.put("user", json);
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/update_feiwamoney.do", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Null, empty or the failure marker shows a busy toast; any other reply adds the
				// count to MyApp.feiwamoney, which FeibiActivity shows on resume, and closes the
				// screen.
				if(response == null || response.equals("") || response.equals("com.youhuaspace.failure")){
					MyToast.makeTextToast(FeibiBuyActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				}else{
					MyApp.feiwamoney += feibi;
					finish();
				}
			}
		});
		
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
