/*
 * Lets the user exchange invitation points (number3) for coins (feiwamoney) at one point per five
 * coins. onCreate reads the stored invite code and point count from SPCache and shows them. Each
 * reward button checks the local point count, then calls handleFeibi. handleFeibi posts the change
 * and, on success, updates the totals in SPCache, MyApp and on screen. onResume reloads the user's
 * avatar every time the screen returns.
 */
package com.brisaria.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.brisaria.controller.MyTextDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.IO;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;
import com.brisaria.utils.Text;

import java.util.HashMap;

/**飞币活动界面*/
public class Event1Activity extends BaseActivity {

	private TextView codeTV, numberTV;
	private ImageView userIconIV;
	/**
	 * These are static, so their values outlive this instance and are shared with any other
	 * instance of this screen.
	 */
	private static String icon_url_normal, code;
	private static int number3, feiwamoney;
	private LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_event1);
		
		// 设置状态栏
		RelativeLayout rl =  (RelativeLayout) findViewById(R.id.top_bar);  // 状态栏 19+
		RelativeLayout rl2 =  (RelativeLayout) findViewById(R.id.top_bar2); // 状态栏 19-
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rl.setVisibility(View.GONE);
		} else {
			rl2.setVisibility(View.GONE);
		}
		userIconIV = (ImageView) findViewById(R.id.icon);
		codeTV = (TextView) findViewById(R.id.tv1);
		code = SPCache.getString(this, "feiti", "user_id");
		Log.e("Event1Activity code",""+code);
		if(code!=null)
			codeTV.setText(code);
		else
			codeTV.setText("");
		numberTV = (TextView) findViewById(R.id.tv2);
		number3 = SPCache.getInt(this, "feiti", "number3");
		// 当前飞币余额，领取后在此基础上累加
		feiwamoney = MyApp.feiwamoney;
		Log.e("Event1Activity",""+number3);
		if(number3!=0)
			numberTV.setText(number3+"");
		else
			numberTV.setText("0");
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyTextDialog.showOkDialog(Event1Activity.this, "积分说明", "邀请1位用户注册飞题，则获得1个积分。", null);
			}
		}); 
	}
	
	public void copy(View v) {
		Text.copy(this, code);
	}
	
	/**
	 * Each threshold equals the points the reward costs. 5 coins needs 1 point (number3 > 0), 10
	 * needs 2, 25 needs 5, 50 needs 10 and 500 needs 100.
	 */
	public void getFeibi_5(View v) {
		if(number3>0)
			handleFeibi(5);
		else 
			MyToast.makeTextToast(this, "积分不足，邀请好友领积分吧", Toast.LENGTH_SHORT).show();
	}
	
	public void getFeibi_10(View v) {
		if(number3>1)
			handleFeibi(10);
		else 
			MyToast.makeTextToast(this, "积分不足，邀请好友领积分吧", Toast.LENGTH_SHORT).show();
	}
	
	public void getFeibi_25(View v) {
		if(number3>4)
			handleFeibi(25);
		else 
			MyToast.makeTextToast(this, "积分不足，邀请好友领积分吧", Toast.LENGTH_SHORT).show();
	}
	
	public void getFeibi_50(View v) {
		if(number3>9)
			handleFeibi(50);
		else 
			MyToast.makeTextToast(this, "积分不足，邀请好友领积分吧", Toast.LENGTH_SHORT).show();
	}
	
	public void getFeibi_500(View v) {
		if(number3>99)
			handleFeibi(500);
		else 
			MyToast.makeTextToast(this, "积分不足，邀请好友领积分吧", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the coin amount and its point cost, n / 5 (for example 25 gives 5), with the stored
	 * email and user_id. register_datetime carries the current time in milliseconds.
	 */
	private void handleFeibi(final int n) {
		HashMap<String, String> params = new HashMap<String, String>();
		User u = new User();
		u.setNumber3(n/5);
		u.setFeiwamoney(n);
		u.setEmail(SPCache.getString(this, "feiti", "email"));
		u.setUser_id(SPCache.getString(this, "feiti", "user_id"));
		u.setRegister_datetime(System.currentTimeMillis());
		params.put("user", JSON.toJSONString(u));
		Net.RequestPost("http://203.0.113.10:8080/feiwa/user/update_feiwamoney_number3.do", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Only an empty or failure reply counts as an error, and it returns silently. Any
				// other text counts as success.
				if(response == null || response.equals("") || response.equals("com.youhuaspace.failure")) {
					return;
				}
				// Local totals change only after the server accepts. With 7 points and 100 coins,
				// claiming 25 leaves 2 points and 125 coins. Those values go to SPCache, MyApp and
				// the points label.
				feiwamoney += n;
				number3 -= (n/5);
				SPCache.set(Event1Activity.this, "feiti", "feiwamoney", feiwamoney);
				SPCache.set(Event1Activity.this, "feiti", "number3", number3);
				MyApp.feiwamoney = feiwamoney;
				numberTV.setText(number3+"");
				MyToast.makeTextToast(Event1Activity.this, "领取成功", Toast.LENGTH_SHORT).show();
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
		// Reloaded on every resume so a changed avatar appears on return. The callback skips a
		// null bitmap, which leaves the previous image in place.
		icon_url_normal = SPCache.getString(this, "feiti", "icon_url_normal");
		if(icon_url_normal != null) {
			Net.downloadImage(this, icon_url_normal, "/feiwa/img/", false, false, new Net.ImageCallback() {
				@Override
				public void getImage(Bitmap bitmap) {
					if(bitmap != null)
						userIconIV.setImageBitmap(IO.toRoundBitmap(bitmap));
				}
			});
		}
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
