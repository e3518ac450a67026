/*
 * Lists the tracking steps for LogisticsActivity, one item_logistics_layout row per DataItems
 * entry, showing its context text and time. Unlike the adapters built on QiwuBaseAdapter, it
 * extends BaseAdapter directly and holds a null array without failing.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.activity.LogisticsActivity;
import com.renberia.android.model.LogisticsBean;
import com.renberia.android.view.ViewHolder;

import org.json.JSONArray;

public class LogisticsAdapter extends BaseAdapter {

	private LogisticsBean.DataItems[] dataItems;
	private LogisticsActivity activity;
	private JSONArray jsonArr;

	public LogisticsAdapter(LogisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Before setDataItems is called the array is null and the list shows zero rows, so the
		// adapter can be attached before the data arrives.
		return dataItems != null ? dataItems.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.item_logistics_layout, null);
		}
		ImageView point_img = ViewHolder.get(view, R.id.point_img);
		TextView context_text = ViewHolder.get(view, R.id.context_text);
		TextView time_text = ViewHolder.get(view, R.id.time_text);
		// Row 0 gets the order_path marker and every later row gets order_pot. The array's order
		// therefore decides which step is marked. Both branches set the background, so a recycled
		// first row loses its marker.
		if (position == 0) {
			point_img.setBackgroundResource(R.drawable.order_path);
		} else {
			point_img.setBackgroundResource(R.drawable.order_pot);
		}
		context_text.setText(dataItems[position].getContext());
		time_text.setText(dataItems[position].getTime());
		return view;
	}

	/**
	 * Replaces the array by reference; getCount and getView pick it up on their next call.
	 */
	public void setDataItems(LogisticsBean.DataItems[] dataItems) {
		this.dataItems = dataItems;
	}
}
