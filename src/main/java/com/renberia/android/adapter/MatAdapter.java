/*
 * Fills a category grid from an array of MoreSortBean.ListMq, using the same
 * adapter_morecategorygrid cell as FenAdapter. Each cell shows the entry's mqname and its image,
 * loaded through the activity's bitmapUtils.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.MoreSortBean;
import com.renberia.android.view.ViewHolder;

/**
 * 
 * 分类
 */
public class MatAdapter extends QiwuBaseAdapter {

	/**
	 * Set through setBannerList; getCount reads its length directly, so it must be set before the
	 * grid is populated.
	 */
	private MoreSortBean.ListMq[] list;

	public MatAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_morecategorygrid, null);
		}

		ImageView ca_img = ViewHolder.get(convertView, R.id.ca_img);
		TextView ca_name = ViewHolder.get(convertView, R.id.ca_name);
		activity.bitmapUtils.display(ca_img, list[position].getImgUrl());
		ca_name.setText(list[position].getMqname());
		return convertView;
	}

	public void setBannerList(MoreSortBean.ListMq[] listMq) {
		this.list = listMq;
	}
}
