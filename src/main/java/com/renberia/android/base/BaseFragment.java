/*
 * Base for the main screen's fragments. onCreateView inflates a shared frame and places the
 * optional title bar and the content view in it. It then injects annotated fields and runs the
 * page hooks. process receives the Bundle given through setBundle, not savedInstanceState.
 * onResumePage runs whenever the fragment becomes visible: on resume while not hidden, and when it
 * is unhidden. This way pages switched by show and hide refresh each time.
 */
package com.renberia.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.renberia.android.R;
import com.renberia.android.activity.FragmentControlActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主页各 Fragment 的基类：标题栏放进 topFragmentLayout，内容放进 contentLayout，
 * 注入后依次调用 initPageView → initPageViewListener → process；每次页面显示时调用 onResumePage。
 */
public abstract class BaseFragment extends Fragment {
	protected FragmentControlActivity activity;
	protected RelativeLayout topFragmentLayout;
	protected View contentFramentLayout;
	/**
	 * Set by setBundle before the view is created and handed to process. It is null if setBundle
	 * is never called.
	 */
	private Bundle bundle;

	/** 标题栏，null 表示没有 */
	protected abstract View loadTopLayout();

	protected abstract View loadContentLayout();

	protected abstract void initPageView();

	protected abstract void initPageViewListener();

	protected abstract void process(Bundle savedInstanceState);

	public abstract void onResumePage();

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentControlActivity; any other activity makes this cast throw
		// ClassCastException.
		this.activity = (FragmentControlActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_base, container, false);
		topFragmentLayout = (RelativeLayout) root.findViewById(R.id.topLayout);
		View top = loadTopLayout();
		if (top != null) {
			topFragmentLayout.addView(top, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else {
			// With no title bar, the top container is set to GONE so it takes no space.
			topFragmentLayout.setVisibility(View.GONE);
		}
		contentFramentLayout = loadContentLayout();
		((FrameLayout) root.findViewById(R.id.contentLayout)).addView(contentFramentLayout);
		// Injection runs after the title bar and content are added to root, so their annotated
		// views can be found. It also runs before initPageView, which may use them.
		ViewUtils.inject(this, root);
		initPageView();
		initPageViewListener();
		process(bundle);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips onResumePage here and gets it later from onHiddenChanged when it
		// is shown.
		if (!isHidden()) {
			onResumePage();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onResumePage();
		}
	}

	/**
	 * Formats epoch milliseconds in the device's time zone as yyyy-MM-dd HH:mm:ss. Each call
	 * creates a new SimpleDateFormat, so no formatter instance is shared between calls.
	 */
	public String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
