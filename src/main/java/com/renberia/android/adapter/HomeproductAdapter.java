/*
 * Fills the home product grid from a list of HomeBean.ListProduct. Each adapter_homegrid_product
 * cell shows the product image, loaded through the activity's bitmapUtils, and the product's price
 * instead of a name.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.HomeBean;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;

public class HomeproductAdapter extends QiwuBaseAdapter {

	/**
	 * Must be set through setBannerList before use, since getCount calls size on it directly.
	 */
	private ArrayList<HomeBean.ListProduct> list;

	public HomeproductAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_homegrid_product, null);
		}

		ImageView ca_img = ViewHolder.get(convertView, R.id.ca_img);
		TextView ca_name = ViewHolder.get(convertView, R.id.ca_name);
		activity.bitmapUtils.display(ca_img, list.get(position).getImgurl());
		// The price is shown as text prefixed with "¥"; a price of "9.9" becomes "¥9.9".
		ca_name.setText("¥" + list.get(position).getPrice());
		return convertView;
	}

	public void setBannerList(ArrayList<HomeBean.ListProduct> listfl) {
		this.list = listfl;
	}

}
