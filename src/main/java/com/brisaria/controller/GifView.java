/*
 * An ImageView with only the inflation constructor, so it can be declared in XML layouts.
 */
package com.brisaria.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 搜索时的"加载中"图 */
public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
