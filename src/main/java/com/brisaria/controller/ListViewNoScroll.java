/*
 * Measures with a huge AT_MOST height, so the list grows to the height of all its rows and the
 * enclosing scroll view does the scrolling. Integer.MAX_VALUE >> 2 is the largest size that fits
 * beside a MeasureSpec's mode bits.
 */
package com.brisaria.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 放在 ScrollView 里的 ListView：展开全部行，自己不滚动 */
public class ListViewNoScroll extends ListView {

	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
