/*
 * Shows the static help layout; the back button's handler, back, closes the screen by finishing
 * the activity.
 */
package com.brisaria.activity;

import android.os.Bundle;
import android.view.View;

import com.brisaria.feiti.R;

/** 帮助 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	public void back(View v) {
		finish();
	}
}
