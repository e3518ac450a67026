/*
 * Overlays a small count badge on an existing view without changing that view's layout code. The
 * constructor first builds a rounded red background and leaves the badge GONE. It then reparents
 * the target: it notes the target's index and layout params, swaps a FrameLayout into that slot,
 * and adds the target (filling the frame) and the badge (top-right) to the frame. The badge's
 * margins live in its FrameLayout params, so the margin setters only work once the constructor has
 * added the badge to that frame. The badge stays hidden until show() is called.
 */
package com.renberia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 徽标：目标控件在原位置被包进一个 FrameLayout（沿用目标的布局参数），徽标叠在其右上角。
 */
public class BadgeView extends TextView {

	private float density;
	private ShapeDrawable background;

	public BadgeView(Context context, View target) {
		super(context);
		density = getResources().getDisplayMetrics().density;
		// Corner radius is 8dp, applied as an x and y radius to each of the four corners, hence
		// eight equal values.
		float r = 8 * density;
		background = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		setBadgeBackgroundColor(Color.RED);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding(dp(5), 0, dp(5), 0);
		setMinWidth(dp(16));
		setVisibility(View.GONE);

		// The target must already be attached to a ViewGroup parent. Reading its index and params
		// before removing it puts the new frame in exactly the target's old slot.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// This call must come after addView, because the margin setters cast getLayoutParams() to
		// FrameLayout params, which only exist once the badge is inside the frame.
		setBadgeMargin(5);
	}

	public void setBadgeBackgroundColor(int color) {
		background.getPaint().setColor(color);
		invalidate();
	}

	/** 与容器顶边的距离，单位 dp */
	public void setBadgeMarginTop(int margin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.topMargin = dp(margin);
		setLayoutParams(lp);
	}

	/** 与容器右边的距离，单位 dp */
	public void setBadgeMarginRight(int margin) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.rightMargin = dp(margin);
		setLayoutParams(lp);
	}

	public void setBadgeMargin(int margin) {
		setBadgeMarginTop(margin);
		setBadgeMarginRight(margin);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Rounds to the nearest pixel. For example, at density 1.5, dp(5) = (int)(7.5 + 0.5) = 8.
	 */
	private int dp(int value) {
		return (int) (value * density + 0.5f);
	}
}
