/*
 * A ListView that listens to its own scroll state and calls the registered callback whenever
 * scrolling stops with the last item visible. initBottomView adds the loading footer and the
 * listener. setListViewPullUpCallBack must be called before the first scroll stops at the bottom.
 */
package com.brisaria.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brisaria.feiti.R;

/** 上拉加载：滚到底部停下时回调 */
public class ListViewPullUp extends ListView implements AbsListView.OnScrollListener {
	private ListViewPullUpCallBack callBack;

	public interface ListViewPullUpCallBack {
		void scrollBottomState();
	}

	public ListViewPullUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加上底部的"加载中"并监听滚动，须在 setAdapter 之前调用 */
	public void initBottomView() {
		addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_list_footer_load, null), null, false);
		setOnScrollListener(this);
	}

	public void setListViewPullUpCallBack(ListViewPullUpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires only once the footer itself is on screen. It
		// fires again at every later stop at the bottom.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			callBack.scrollBottomState();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
