/*
 * Hosts three tabs in one activity. Each tab click builds a new fragment for that tab, marks only
 * the clicked tab as selected, and replaces whatever fragment sits in tab_content. onCreate
 * registers the activity with MyApp, wires the listeners and simulates a click on the first tab.
 */
package com.brisaria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaria.feiti.R;

/** 主界面：搜题、题库、我的 三个标签 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout[] tabs = new LinearLayout[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		((MyApp) getApplication()).setTab(this);

		tabs[0] = (LinearLayout) findViewById(R.id.tab_1);
		tabs[1] = (LinearLayout) findViewById(R.id.tab_2);
		tabs[2] = (LinearLayout) findViewById(R.id.tab_3);
		for (LinearLayout tab : tabs) {
			tab.setOnClickListener(this);
		}
		onClick(tabs[0]);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
		case R.id.tab_2:
			fragment = new LearnFragment();
			break;
		case R.id.tab_3:
			fragment = new MineFragment();
			break;
		// Any id other than tab_2 or tab_3, including tab_1, shows the search fragment.
		default:
			fragment = new SearchTopicFragment();
			break;
		}
		for (LinearLayout tab : tabs) {
			tab.setSelected(tab == v);
		}
		// A new fragment is created on every click, so reselecting a tab rebuilds it instead of
		// restoring its earlier state.
		getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commit();
	}
}
