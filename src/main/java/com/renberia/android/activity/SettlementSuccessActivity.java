package com.renberia.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;

/**
 * 订单提交成功，去支付
 */
public class SettlementSuccessActivity extends QiwuBaseActivity {

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_settlementsuccess;
	}

	@Override
	protected void initPageView() {
		((TextView) findViewById(R.id.osn_text)).setText("订单号: " + getIntent().getStringExtra("osn"));
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}
}
