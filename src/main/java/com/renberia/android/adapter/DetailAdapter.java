/*
 * Shows product property names and values, one pair per row, from an array set through
 * setBannerList. The array must be set before getCount is called.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.ProductDetailsBean;
import com.renberia.android.view.ViewHolder;

public class DetailAdapter extends QiwuBaseAdapter {

	private ProductDetailsBean.List_ppp[] list_ppp;

	public DetailAdapter(QiwuBaseActivity activity) {
		super(activity);
	}
	
	@Override
	public int getCount() {
		return list_ppp.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_detail, null);
		}
		TextView pro_txt = ViewHolder.get(convertView, R.id.pro_txt);
		TextView val_txt = ViewHolder.get(convertView, R.id.val_txt);
		// A colon is appended to the name, so "Color" shows as "Color:" beside its value.
		pro_txt.setText(list_ppp[position].getPro()+":");
		val_txt.setText(list_ppp[position].getVal());
		return convertView;
	}

	
	public void setBannerList(ProductDetailsBean.List_ppp[] list_ppp) {
		// Keeps the array by reference; getView reads from it on each call.
		this.list_ppp = list_ppp;
	}
}
