/*
 * Lists product rows either from settlement items (Prolist) or from an existing order's child
 * list. When proList is non-empty it takes precedence, and getCount and getView apply the same
 * test so the row count always matches the data being read. With both arrays null or empty the
 * list has no rows.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.OrderDetailsBean;
import com.renberia.android.model.SettlementOrderDetailsBean;
import com.renberia.android.view.ViewHolder;

/**
 * 结算商品详情Adapter
 * 
 *
 */
public class SettlementProductInfoAdapter extends BaseAdapter {

	private QiwuBaseActivity activity;
	private SettlementOrderDetailsBean.Prolist[] proList;
	private OrderDetailsBean.OrderChildList[] orderChildList;

	public SettlementProductInfoAdapter(QiwuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		
		// proList wins whenever it has at least one element; orderChildList is used only when
		// proList is null or empty, otherwise the count is 0.
		if (proList != null && proList.length > 0 ) {
			return proList.length;
		}else if (orderChildList != null && orderChildList.length > 0) {
			return orderChildList.length;
		}
		return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_productinfo, null);
		}
		ImageView imageview = ViewHolder.get(convertView, R.id.imageview);
		TextView nameText = ViewHolder.get(convertView, R.id.name_text);
		TextView numText = ViewHolder.get(convertView, R.id.num_text);
		TextView priceText = ViewHolder.get(convertView, R.id.price_text);
		
		// Repeats the test from getCount so positions index the same array that was counted; if
		// both arrays are non-empty, orderChildList is ignored.
		if (proList != null && proList.length > 0 ) {
			activity.bitmapUtils.display(imageview, proList[position].getPic());
			nameText.setText(proList[position].getTitle());
			// For example, num 3 gives "数量: 3"; the price is appended after the yen sign without
			// any number formatting.
			numText.setText("数量: "+proList[position].getNum());
			priceText.setText("¥"+proList[position].getPrice());
		}else if (orderChildList != null && orderChildList.length > 0) {
			// The order-child branch reads getPicPath and getNums in place of getPic and getNum,
			// and loads the picture without a suffix.
			activity.bitmapUtils.display(imageview, orderChildList[position].getPicPath());
			nameText.setText(orderChildList[position].getTitle());
			numText.setText("数量: "+orderChildList[position].getNums());
			priceText.setText("¥"+orderChildList[position].getPrice());
		}
		
		return convertView;
	}

	/**
	 * A non-empty proList here hides any orderChildList that was set.
	 */
	public void setProList(SettlementOrderDetailsBean.Prolist[] proList) {
		this.proList = proList;
	}

	public void setOrderChildList(OrderDetailsBean.OrderChildList[] orderChildList) {
		this.orderChildList = orderChildList;
	}

}
