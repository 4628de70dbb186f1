/*
 * A dialog in the custom "dialog" style; its text is set once and its icon starts the progress
 * animation at construction. Callers show and dismiss it themselves.
 */
package com.brisaria.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brisaria.feiti.R;

/** 转圈的加载框 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, String text) {
		super(context, R.style.dialog);
		setContentView(R.layout.progress_dialog);
		((TextView) findViewById(R.id.progress_dialog_text)).setText(text);
		findViewById(R.id.progress_dialog_iv).startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_dialog_anim));
	}
}
