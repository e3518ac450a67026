/*
 * Runs pull-to-refresh on a vertical LinearLayout holding a zero-height header text above the
 * subclass's content view. onInterceptTouchEvent records the down point and, through checkPull,
 * claims the gesture once it is mostly vertical past the touch slop and the subclass reports the
 * matching edge. onTouchEvent then grows the header with the drag and, on release, decides whether
 * to call the listener. refreshing is set by a pull-down refresh; it keeps the header open and
 * blocks new pulls until onPullDownRefreshComplete.
 */
package com.renberia.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：顶部一个提示文字，下面是可刷新的控件。控件在顶部时向下拖过阈值后松手触发
 * onPullDownToRefresh，直到 onPullDownRefreshComplete；开启上拉加载时，在底部向上拖过阈值后松手
 * 触发 onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The gesture state is reset to PULL_NONE on each ACTION_DOWN and again on release or cancel.
	 */
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private TextView header;
	private T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private CharSequence lastUpdatedLabel;
	private int threshold;
	private int touchSlop;
	private float downX, downY;
	private int pullMode = PULL_NONE;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// The release distance is 60dp, compared against half of the finger's travel.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xff666666);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context);
		// Weight 1 with a height of 0 makes the content fill whatever space the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		// Redraws the header text at its current height so the new label shows at once.
		setHeaderHeight(header.getLayoutParams().height);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pullMode = PULL_NONE;
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkPull(ev);
		}
		// Returning true takes the rest of the gesture away from the child view.
		return pullMode != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from downY, which onInterceptTouchEvent records on ACTION_DOWN.
		float dy = ev.getY() - downY;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			checkPull(ev);
			if (pullMode == PULL_DOWN) {
				// The header follows half of the finger's travel and never goes below 0, so a
				// 200px drag opens it 100px.
				setHeaderHeight((int) Math.max(0, dy / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
			// With 60dp at density 2 (120px), the finger must travel at least 240px down. The
			// header then holds at threshold height while refreshing.
			if (pullMode == PULL_DOWN && dy / 2 >= threshold) {
				refreshing = true;
				setHeaderHeight(threshold);
				if (onRefreshListener != null) {
					onRefreshListener.onPullDownToRefresh(this);
				}
			} else if (pullMode == PULL_UP && -dy / 2 >= threshold && onRefreshListener != null) {
				// Pull-up needs the same distance upward but sets no refreshing state, so the
				// header is reset straight away.
				onRefreshListener.onPullUpToRefresh(this);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Reached by falling through from ACTION_UP: unless a pull-down refresh has just
			// started, the header collapses.
			if (!refreshing) {
				setHeaderHeight(0);
			}
			pullMode = PULL_NONE;
			break;
		}
		// Always consumes the event, so the later moves of an intercepted gesture keep arriving
		// here.
		return true;
	}

	private void checkPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// The direction is decided once per gesture. Nothing changes after a mode is chosen,
		// during a refresh, within the touch slop, or when the sideways move is at least as large
		// as the vertical one (for example dx 30 and dy 20 stays PULL_NONE).
		if (pullMode != PULL_NONE || refreshing || Math.abs(dy) <= touchSlop
				|| Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return;
		}
		if (dy > 0 && isReadyForPullDown()) {
			pullMode = PULL_DOWN;
		} else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
			pullMode = PULL_UP;
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		// The text depends on refreshing first, then on whether the height has reached the
		// threshold.
		String state = refreshing ? "正在刷新..." : height >= threshold ? "松开后刷新" : "下拉可以刷新";
		header.setText(lastUpdatedLabel == null ? state : state + "\n最后更新：" + lastUpdatedLabel);
	}
}
