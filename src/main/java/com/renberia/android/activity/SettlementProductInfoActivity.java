/*
 * Shows an order's product list in a ListView, using one of two serializable array extras: proList
 * from the settlement page or orderChildList from the order details page. process reads both
 * extras, restores their element types and gives them to one SettlementProductInfoAdapter. If both
 * extras are present, both are set on the adapter.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.adapter.SettlementProductInfoAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.OrderDetailsBean;
import com.renberia.android.model.SettlementOrderDetailsBean;

import java.util.Arrays;

/**
 * 商品清单：结算页传 proList，订单详情传 orderChildList
 */
public class SettlementProductInfoActivity extends QiwuBaseActivity {

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_settlementproductinfo;
	}

	@Override
	protected void initPageView() {
		((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView) findViewById(R.id.title_text)).setText("商品清单");
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		SettlementProductInfoAdapter adapter = new SettlementProductInfoAdapter(this);
		Object[] proList = (Object[]) getIntent().getSerializableExtra("proList");
		Object[] orderChildList = (Object[]) getIntent().getSerializableExtra("orderChildList");
		// 数组经过 Intent 后是 Object[]，要拷成原来的类型
		if (proList != null) {
			// A direct cast of the Object[] would throw ClassCastException. copyOf with the target
			// array class builds an array of the type the setter takes, and it throws
			// ArrayStoreException if any element is of another type.
			adapter.setProList(Arrays.copyOf(proList, proList.length, SettlementOrderDetailsBean.Prolist[].class));
		}
		if (orderChildList != null) {
			adapter.setOrderChildList(Arrays.copyOf(orderChildList, orderChildList.length,
					OrderDetailsBean.OrderChildList[].class));
		}
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}
}
