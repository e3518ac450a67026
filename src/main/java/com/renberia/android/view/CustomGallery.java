/*
 * A Gallery that forwards item clicks and selection changes to single-method callbacks and can
 * step forward on a timer. setAutoMove posts moveRunnable on the handler. The runnable reposts
 * itself every MOVE_DELAY ms while autoMove stays true. It skips the step whenever
 * dispatchTouchEvent has marked a finger as down in isTouch.
 */
package com.renberia.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 轮播画廊：可自动轮播（到最后一张后回到第一张），isTouch 在手指按下期间为 true，
 * 页面据此把触摸事件直接交给画廊。
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	/** 自动轮播间隔 */
	private static final int MOVE_DELAY = 4000;

	public boolean isTouch;

	private OnItemClick onItemClick;
	private ItemChange itemChange;
	private boolean autoMove;
	private Handler handler = new Handler();
	/**
	 * Wraps from the last item back to 0: with 5 items at position 4, next is 5, so position 0 is
	 * selected. The runnable reposts itself even when it did not move, so the loop survives an
	 * empty adapter or a touch. It stops only once autoMove is false.
	 */
	private Runnable moveRunnable = new Runnable() {
		@Override
		public void run() {
			if (!autoMove) {
				return;
			}
			int count = getCount();
			if (count > 0 && !isTouch) {
				int next = getSelectedItemPosition() + 1;
				setSelection(next >= count ? 0 : next, true);
			}
			handler.postDelayed(this, MOVE_DELAY);
		}
	};

	public interface OnItemClick {
		void click(int position);
	}

	public interface ItemChange {
		void change(int position);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClick != null) {
					onItemClick.click(position);
				}
			}
		});
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (itemChange != null) {
					itemChange.change(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public void setOnItemChanged(ItemChange itemChange) {
		this.itemChange = itemChange;
	}

	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
		// Removing any pending post first stops repeated calls from stacking several loops that
		// would each advance the gallery.
		handler.removeCallbacks(moveRunnable);
		if (autoMove) {
			handler.postDelayed(moveRunnable, MOVE_DELAY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index. Secondary-finger down and up actions still differ from
		// ACTION_DOWN and ACTION_UP, so only the first finger down and the last finger up (or a
		// cancel) change isTouch.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			isTouch = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouch = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
