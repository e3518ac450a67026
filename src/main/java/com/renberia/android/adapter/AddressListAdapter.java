/*
 * Lists shipping addresses. setAddresslist copies an array into the adapter's list, and getView
 * fills each row with the name, phone, region plus detail address, and a default-address marker.
 * The list must be set before the adapter is asked for its count.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.AddressListBean;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;

public class AddressListAdapter extends QiwuBaseAdapter {
	private ArrayList<AddressListBean.Data> list;
	private ViewHolder viewHolder;//视图容器
	private String dzid;
	private int type=0;
	public AddressListAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	
	
	@Override
	public int getCount() {
		// Throws NullPointerException until setAddresslist has been called.
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_addresslist, null);
		}
		ImageView ads_edit = ViewHolder.get(convertView, R.id.ads_edit);
		TextView user_name=ViewHolder.get(convertView, R.id.user_name);
		TextView tel_txt=ViewHolder.get(convertView, R.id.tel_txt);
		TextView detail_address=ViewHolder.get(convertView, R.id.detail_address);
		ImageView default_address=ViewHolder.get(convertView, R.id.default_address);
		AddressListBean.Data one =list.get(position);
		// The name view is filled from getUserAddress.
		user_name.setText(one.getUserAddress());
		tel_txt.setText(one.getPhone());
		// Every "|" in the region string becomes two spaces, e.g. "A|B|C" gives "A  B  C", and the
		// detail address follows it directly.
		String addStr=one.getProvCityContyName().replaceAll("[|]", "  ");
		detail_address.setText(addStr+one.getHavAddress());
		// Comparing against the literal keeps a null flag from throwing; only "1" gets the default
		// marker.
		if("1".equals(one.getDefaultAddress()))
			default_address.setImageResource(R.drawable.noti_yline);//默认地址标记
		else
			default_address.setImageResource(R.drawable.noti_vline);
		return convertView;
	}

	
	public void setType(int type) {
		this.type = type;
	}

	public void setDzid(String dzid) {
		this.dzid = dzid;
	}

	/**
	 * Each call replaces the list with a fresh copy, so later edits to the array do not reach the
	 * adapter.
	 */
	public void setAddresslist(AddressListBean.Data[] data){
		list=new ArrayList<AddressListBean.Data>();
		for(int i=0;i<data.length;i++){
			list.add(data[i]);
		}
	}
}
