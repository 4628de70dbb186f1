/*
 * Registers an account from one email address and the cached credentials. onCreate builds the
 * screen and jumps to MainActivity when the cached auto_login flag is set. register validates the
 * email, the agreement toggle and the network, then posts a JSON-serialized User. A success
 * reply's id and word are cached in SPCache with the email and nickname, and auto_login is set
 * before opening MainActivity. onAgreeClause flips the flag that register requires, and TCAgent
 * calls bracket the page's life from onCreate to onDestroy.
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
import com.tendcloud.tenddata.TCAgent;
import com.brisaria.controller.MyProgressDialog;
import com.brisaria.controller.MyToast;
import com.brisaria.domain.User;
import com.brisaria.feiti.R;
import com.brisaria.utils.Email;
import com.brisaria.utils.Net;
import com.brisaria.utils.SPCache;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity
{
	/**
	 * Passed to both TCAgent.onPageStart and onPageEnd, so the two calls report the same page
	 * name.
	 */
	private final String pageName = "注册界面";
	
	private EditText emailET;

	private TextView register_on_clause;
	private Button register_on_agree_clause;
	private MyProgressDialog dialog = null;
	
	/**
	 * Starts false for every new instance, so reopening this screen always requires agreeing again
	 * before register proceeds.
	 */
	private boolean agreeClause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TCAgent.onPageStart(this, pageName);
		
		setContentView(R.layout.activity_register);

		/* 如果为自动登陆 */
		if (SPCache.getBoolean(this, "feiti", "auto_login"))
		{
			go(MainActivity.class);
		}

		/* 版本适配 */
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout top_bar2 = (RelativeLayout) findViewById(R.id.top_bar2);
		// Exactly one of the two bars stays visible: API 19 and above keeps top_bar2, older
		// versions keep top_bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			top_bar.setVisibility(View.GONE);
		}
		else
		{
			top_bar2.setVisibility(View.GONE);
		}

		emailET = (EditText) findViewById(R.id.register_et_username);
		register_on_clause = (TextView) findViewById(R.id.register_on_clause);
		register_on_clause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, StatementActivity.class));
				// This screen is finished, so agreeClause is lost and a later visit starts with it
				// unset.
				RegisterActivity.this.finish();
			}
		});
		
		dialog = new MyProgressDialog(this, "正在加载...");
		// Lets the user dismiss the waiting dialog; the listener below still handles the reply if
		// it arrives.
		dialog.setCancelable(true);
		register_on_agree_clause = (Button) findViewById(R.id.register_on_agree_clause);
	}

	public void login(View v)
	{
		go(LoginActivity.class);
	}

	/**
	 * Finishing after starting the target removes this screen from the back stack.
	 */
	private void go(Class clazz)
	{
		startActivity(new Intent(this, clazz));
		finish();
	}

	@SuppressWarnings("unchecked")
	public void register(View v)
	{
		final String email = emailET.getText().toString();
		// Uses non-short-circuit &, so all four checks, including the network probe, run every
		// time. When any fails, the else-if chain reports the first failing one in the order
		// empty, format, network, agreement.
		if (!"".equals(email) & agreeClause & Email.isEmail(email) & Net.checkNetwork(this))
		{
			dialog.show();
			
			// Nickname is the text before the first '@', which isEmail has already required to be
			// present.
			final String nickname = email.split("@")[0];

			String url = "http://203.0.113.10:8080/feiwa/register/register2016.do";
			HashMap<String, String> map = new HashMap<String, String>();

			User user = new User();
			user.setEmail(email);
			user.setNickname(nickname);
			// Any id and word already cached are sent with the new email.
			user.setUser_id(SPCache.getString(this, "feiti", "user_id"));
			user.setPword(SPCache.getString(this, "feiti", "word"));
			// Registration time is sent as epoch milliseconds.
			user.setRegister_datetime(System.currentTimeMillis());

			String u_json = JSON.toJSONString(user);
			map.put("user", u_json);

			Net.RequestPost(url, map, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String result)
				{
					// Success is any non-empty reply other than the two marker strings; the
					// admincode marker means the email is taken, and any other non-success reply
					// is shown as server busy.
					boolean flag = !result.equals("com.youhuaspace.admincode") & result != null & !result.equals("com.youhuaspace.failure") & !"".equals(result);
					if (flag)
					{
						SPCache.set(RegisterActivity.this, "feiti", "email", email);

						// The reply is parsed as a User, and its id and word replace the cached
						// ones sent in the request.
						User user = JSON.parseObject(result, User.class);
						// Setting auto_login makes the next onCreate skip straight to
						// MainActivity.
						SPCache.set(RegisterActivity.this, "feiti", "auto_login", true);
						SPCache.set(RegisterActivity.this, "feiti", "nickname", nickname);
						SPCache.set(RegisterActivity.this, "feiti", "user_id", user.getUser_id());
						SPCache.set(RegisterActivity.this, "feiti", "word", user.getPword());
						dialog.dismiss();
						go(MainActivity.class);
					}
					else if (result.equals("com.youhuaspace.admincode"))
					{
						if(dialog.isShowing()){
                        	dialog.dismiss();
                        }
						MyToast.makeTextToast(RegisterActivity.this, "邮箱已被注册", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						MyToast.makeTextToast(RegisterActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else if ("".equals(email)){
			// The dialog is shown only after every check passes, so these guards only matter if it
			// is still up from an earlier attempt.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			MyToast.makeTextToast(this, "邮箱地址不能为空", Toast.LENGTH_LONG).show();
		}else if(!Email.isEmail(email)){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			MyToast.makeTextToast(this, "邮箱地址格式错误", Toast.LENGTH_LONG).show();
		}else if(!Net.checkNetwork(this)){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			MyToast.makeTextToast(this, "未联网", Toast.LENGTH_LONG).show();
		}else if(!agreeClause){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			MyToast.makeTextToast(this, "未同意用户协议", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 同意用户协议
	 * 
	 * @param v
	 */
	public void onAgreeClause(View v)
	{
		// Each tap flips the flag; setSelected lets the button's selected state mirror it.
		if (agreeClause)
		{
			agreeClause = false;
		}
		else
		{
			agreeClause = true;
		}
		register_on_agree_clause.setSelected(agreeClause);
	}
	
	public void find_password(View v)
	{
		startActivity(new Intent(this, FindPasswordActivity.class));
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TCAgent.onPageEnd(this, pageName);
	}

	@Override
	public void onBackPressed()
	{
		// Closes the screen without opening another one.
		finish();
	}
}
