/*
 * Shows a focusable dropdown list under an anchor view, one row per map in items. SimpleAdapter
 * binds each row from the map's "text" and "icon" keys. Tapping a row first dismisses the popup,
 * then passes the row's position to the callback.
 */
package com.brisaria.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.brisaria.feiti.R;

import java.util.List;
import java.util.Map;

/** 在按钮下方弹出的菜单 */
public class PopupView {

	public interface PopupViewCallback {
		void onClick(int position);
	}

	/**
	 * @param items 每项有 "text" 和 "icon"（drawable id）
	 * @param number 菜单宽为屏宽的 1/number
	 */
	public static void show(Context context, View anchor, List<Map<String, Object>> items, int number,
			final PopupViewCallback callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_list, null);
		// The width is the screen width divided by number; for example, 1080 pixels with number 3
		// gives 360. number must not be 0. The height wraps the list, and the true argument makes
		// the popup focusable.
		final PopupWindow popup = new PopupWindow(view, context.getResources().getDisplayMetrics().widthPixels / number,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView lv = (ListView) view.findViewById(R.id.popupwindow_item_lv);
		lv.setAdapter(new SimpleAdapter(context, items, R.layout.popupwindow_item, new String[] { "text", "icon" },
				new int[] { R.id.popupwindow_item_tv, R.id.popupwindow_item_icon }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				popup.dismiss();
				callback.onClick(position);
			}
		});
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.showAsDropDown(anchor);
	}
}
