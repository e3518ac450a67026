/*
 * The ScrollView form of the pull-to-refresh container: it supplies a plain ScrollView and reports
 * when that view is at its top or bottom edge.
 */
package com.renberia.android.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView，内容加到 getRefreshableView() 中。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		// The view is at the bottom once scrollY plus the visible height reaches the first child's
		// height. Example: a 1000px child in a 600px view is ready from scrollY 400. With no
		// child, pull-up is never offered.
		return scrollView.getChildCount() > 0
				&& scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight();
	}
}
