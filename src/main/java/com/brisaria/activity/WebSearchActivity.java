/*
 * Opens a Baidu search in an in-app WebView for the key1 text of the last row that loadAll returns
 * from the local Key table, URL-encoding it first. With no rows it searches for an empty string.
 */
package com.brisaria.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisaria.db.Key;
import com.brisaria.feiti.R;

import java.util.List;

/** 网页搜题：用最近一次搜索的文字 */
public class WebSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_search);

		List<Key> keys = MyApp.getDaoSession().getKeyDao().loadAll();
		String text = keys.isEmpty() ? "" : keys.get(keys.size() - 1).getKey1();
		WebView web = (WebView) findViewById(R.id.web);
		// A WebViewClient keeps link navigation inside this WebView instead of handing it to an
		// external browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl("https://www.baidu.com/s?wd=" + Uri.encode(text));
	}

	public void back(View v) {
		finish();
	}
}
