/*
 * Base for list adapters. It keeps the host QiwuBaseActivity, which subclasses use to inflate
 * views and load images. getItem and getItemId both just return the position.
 */
package com.renberia.android.adapter;

import android.widget.BaseAdapter;

import com.renberia.android.base.QiwuBaseActivity;

/**
 * 列表适配器基类，子类只需实现 getCount 和 getView。
 */
public abstract class QiwuBaseAdapter extends BaseAdapter {
	protected QiwuBaseActivity activity;

	public QiwuBaseAdapter(QiwuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
