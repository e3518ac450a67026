/*
 * A container with exactly two children for a side menu. The menu child is laid out at negative x,
 * left of this view's edge, and the body fills the view. Showing the menu scrolls the container so
 * the content moves right by the menu width. onLayout re-applies mCurrentScreen after each layout
 * so the chosen screen holds across size changes.
 */
package com.renberia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子控件是菜单，摆在左侧屏幕外，宽度取自它的 layout_width；第二个子控件是主体，
 * 占满整个宽度。屏幕 0 显示主体，屏幕 1 把主体右移菜单宽度，露出菜单。
 */
public class SlidingMenuView extends ViewGroup {

	public int mCurrentScreen;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void snapToScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		// A negative scroll x brings the off-screen menu into view. Any value other than 1 shows
		// the body.
		scrollTo(whichScreen == 1 ? -getChildAt(0).getWidth() : 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = getChildAt(0);
		// The menu's width comes from its own layout_width, resolved against this view's width
		// spec, while its height is forced to equal this view's height.
		menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width), heightSpec);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		menu.layout(-menu.getMeasuredWidth(), 0, 0, b - t);
		getChildAt(1).layout(0, 0, r - l, b - t);
		snapToScreen(mCurrentScreen);
	}
}
