/*
 * Builds simple AlertDialogs through one shared builder, which always adds a "确定" button that
 * reports "ok". showOkDialog3 also adds a "取消" button that reports "cancel". Every button goes
 * through listener, which skips the call when callback is null, so both methods accept a null
 * callback.
 */
package com.brisaria.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTextDialog {

	public interface DialogCallback {
		/** str 为 "ok" 或 "cancel" */
		void click(String str);
	}

	/** 只有确定按钮；callback 可为 null */
	public static void showOkDialog(Context context, String title, String content, DialogCallback callback) {
		builder(context, title, content, callback).show();
	}

	/** 确定和取消 */
	public static void showOkDialog3(Context context, String title, String content, DialogCallback callback) {
		builder(context, title, content, callback).setNegativeButton("取消", listener(callback, "cancel")).show();
	}

	private static AlertDialog.Builder builder(Context context, String title, String content, DialogCallback callback) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton("确定", listener(callback, "ok"));
	}

	private static DialogInterface.OnClickListener listener(final DialogCallback callback, final String str) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.click(str);
				}
			}
		};
	}
}
