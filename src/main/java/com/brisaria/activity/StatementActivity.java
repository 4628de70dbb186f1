/*
 * Shows a statement page in a WebView with caching and JavaScript turned off, and keeps a progress
 * dialog up until the page finishes loading. Leaving with the back key or the back button opens
 * RegisterActivity and closes this screen.
 */
package com.brisaria.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brisaria.controller.MyProgressDialog;
import com.brisaria.feiti.R;

public class StatementActivity extends BaseActivity{
	private WebView web;
	private MyProgressDialog dialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);
		 
		RelativeLayout top_bar=(RelativeLayout)findViewById(R.id.top_bar);
		RelativeLayout top_bar2=(RelativeLayout)findViewById(R.id.top_bar2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			top_bar.setVisibility(View.GONE);
		}else{
			top_bar2.setVisibility(View.GONE);
		}
		
		web=(WebView)findViewById(R.id.statement_webView);
		// Caching is disabled and cleared, history and form data are wiped, and LOAD_NO_CACHE is
		// set, so each visit fetches the page from the network.
		web.getSettings().setAppCacheEnabled(false);
		web.getSettings().setJavaScriptEnabled(false);
		web.clearHistory();
		web.clearFormData();
		web.clearCache(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		
		PageLoadClient wv= new PageLoadClient();
		// Calling the override directly is what starts the load, because it calls loadUrl on the
		// view.
		wv.shouldOverrideUrlLoading(web, "http://download.example/statement.html");
		web.setWebViewClient(wv);
		
		dialog=new MyProgressDialog(this, "页面加载中，请稍后...");dialog.show();
		// This client is set after the load has started and dismisses the dialog in
		// onPageFinished. dialog is assigned just above, so the callback finds it.
		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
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
		startActivity(new Intent(this, RegisterActivity.class));
		finish();
	}
	
	public void back(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
		finish();
	}
		
    /**
     * Loads any requested URL in the same view and returns true, so the system does not handle the
     * navigation itself.
     */
    private class PageLoadClient extends WebViewClient{
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
 
                view.loadUrl(url);
                return true;
        }
	}
}
