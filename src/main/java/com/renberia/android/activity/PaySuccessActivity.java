/*
 * Confirms a payment by showing the order number and the formatted paid amount from the launching
 * intent. It then offers two exits: the tab host screen, which also closes this one, or that
 * order's details.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.utils.QiwuUtils;

public class PaySuccessActivity extends QiwuBaseActivity implements
		View.OnClickListener {
	private TextView guangBtn;
	private TextView orderBtn;
	/**
	 * Reused by both click branches; holds the last intent started.
	 */
	private Intent intent;
	private String osn;
	private String price;
	
	private TextView osnText;
	private TextView paypriceText;

	@Override
	protected void initPageView() {
		guangBtn = (TextView) findViewById(R.id.guang_btn);
		orderBtn = (TextView) findViewById(R.id.order_btn);
		osnText = (TextView) findViewById(R.id.osn_text);
		paypriceText = (TextView) findViewById(R.id.payprice_text);
		((TextView) findViewById(R.id.title_text)).setText("支付成功");
	}

	@Override
	protected void initPageViewListener() {
		guangBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_paysuccess;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Either extra is null when missing; osn then shows as "null" through string
		// concatenation.
		if (getIntent() != null) {
			osn = getIntent().getStringExtra("osn");
			price = getIntent().getStringExtra("price");
		}
		osnText.setText("订单号: "+osn);
		// The amount is wrapped in a font tag and parsed by Html.fromHtml, so only the figure and
		// unit are coloured.
		paypriceText.setText(Html.fromHtml("已付金额: <font color=#d4b479>"+QiwuUtils.numberFormat(price)+"元</font>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guang_btn:
			// Passes pageTag 0 to the tab host and finishes this screen, so back does not return
			// here.
			intent = new Intent(this, FragmentControlActivity.class);
			intent.putExtra("pageTag", 0);
			startActivity(intent);
			this.finish();
			break;
		case R.id.order_btn:
			// Order details opens on top without finishing, so back returns to this screen.
			intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("osn", osn);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
