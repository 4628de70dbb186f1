/*
 * Builds toasts from the view_toast layout instead of the default look. makeTextToast passes
 * drawable 0, which hides the icon; makeImgAndTextToast otherwise shows the given drawable beside
 * the text. The toast is returned unshown, so callers must call show.
 */
package com.brisaria.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.feiti.R;

public class MyToast {

	public static Toast makeTextToast(Context context, String text, int duration) {
		return makeImgAndTextToast(context, 0, text, duration);
	}

	/** drawable 为 0 时不显示图标 */
	public static Toast makeImgAndTextToast(Context context, int drawable, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
		ImageView icon = (ImageView) view.findViewById(R.id.tips_icon);
		if (drawable == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(drawable);
		}
		((TextView) view.findViewById(R.id.tips_msg)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
