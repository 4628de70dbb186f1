/*
 * Shows a plain AlertDialog list of the given strings and hands the tapped string, not its index,
 * to the callback; the list dialog closes itself after the tap.
 */
package com.brisaria.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyChoiceDialog {

	public interface ChoiceDialogCallback {
		void getChoiceResult(String choice_result);
	}

	/** 单选列表，点中一项即返回它 */
	public static void showListChoieDialog2(Context context, final String[] items, final ChoiceDialogCallback callback) {
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.getChoiceResult(items[which]);
			}
		}).show();
	}
}
