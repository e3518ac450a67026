/*
 * A GridView that measures to its full content height. An AT_MOST spec with a huge size
 * (Integer.MAX_VALUE >> 2, small enough for MeasureSpec's size bits) makes it total every row
 * instead of limiting the height to what the parent offers.
 */
package com.renberia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度展开到全部内容，用于 ScrollView 之中。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
