/*
 * Payment page for an order that has been submitted. process reads the order number, the amount,
 * an optional expiry time and an optional address from the Intent and shows them, then marks the
 * starting channel. The three channel buttons go through choose. The pay button passes channel,
 * order number, amount and a notify address to PayGateway.pay. On success the callback opens
 * PaySuccessActivity and closes this page; otherwise it shows a toast and the page stays open.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.paygateway.PayGateway;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.SettlementOrderDetailsBean;
import com.renberia.android.utils.QiwuUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单提交成功，去支付
 */
public class SettlementSuccessActivity extends QiwuBaseActivity implements View.OnClickListener {

	/**
	 * Read from the Intent and shown on screen. osn and payTotal are both passed unchanged to
	 * PayGateway.pay and to PaySuccessActivity.
	 */
	private String osn;
	private String payTotal;
	// 支付方式
	private String channel = "zhifubao";
	/**
	 * These are looked up in initPageView, which runs before process, so the first choose call can
	 * use them.
	 */
	private ImageView zhifubaoImage, weixinImage, cardImage;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_settlementsuccess;
	}

	@Override
	protected void initPageView() {
		((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView) findViewById(R.id.title_text)).setText("订单支付");
		zhifubaoImage = (ImageView) findViewById(R.id.zhifubao_image);
		weixinImage = (ImageView) findViewById(R.id.weixin_image);
		cardImage = (ImageView) findViewById(R.id.card_image);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.zhifubao_btn).setOnClickListener(this);
		findViewById(R.id.weixin_btn).setOnClickListener(this);
		findViewById(R.id.card_btn).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		osn = getIntent().getStringExtra("osn");
		payTotal = getIntent().getStringExtra("payTotal");
		((TextView) findViewById(R.id.osn_text)).setText("订单号: " + osn);
		((TextView) findViewById(R.id.pay_price_text)).setText("应付金额: ¥" + QiwuUtils.numberFormat(payTotal));
		String expiressTime = getIntent().getStringExtra("expiressTime");
		// If the expiry is missing or empty, time_text keeps its layout text. Otherwise the value
		// must be epoch milliseconds written in decimal, because Long.parseLong throws
		// NumberFormatException on anything else. The time is formatted in the device's time zone.
		if (!TextUtils.isEmpty(expiressTime)) {
			((TextView) findViewById(R.id.time_text)).setText("请在" + new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(Long.parseLong(expiressTime))) + "前完成支付");
		}
		SettlementOrderDetailsBean.Address address = (SettlementOrderDetailsBean.Address) getIntent()
				.getSerializableExtra("address");
		// The address extra is optional. Without it the three address views keep their layout
		// text. The address line joins the region name and the detailed address with no separator.
		if (address != null) {
			((TextView) findViewById(R.id.name_text)).setText(address.getUserAddress());
			((TextView) findViewById(R.id.phone_text)).setText(address.getPhone());
			((TextView) findViewById(R.id.address_text)).setText(address.getProvCityContyName() + address.getHavAddress());
		}
		choose(channel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.zhifubao_btn:
			choose("zhifubao");
			break;
		case R.id.weixin_btn:
			choose("weixin");
			break;
		case R.id.card_btn:
			choose("card");
			break;
		case R.id.pay_btn:
			showLoadingDialog();
			// The notify address is the api_url string followed directly by paynotify_url. The
			// loading dialog stays up until the callback dismisses it, or until the base onDestroy
			// does.
			PayGateway.pay(channel, osn, payTotal, getString(R.string.api_url) + getString(R.string.paynotify_url),
					new PayGateway.PayListener() {
						@Override
						public void onResult(boolean paid) {
							dismissLoadingDialog();
							if (paid) {
								// payTotal is passed on under the key price. The finish call keeps
								// back from returning to this payment page. On failure the page
								// stays, so the user can pick another channel and pay again.
								Intent intent = new Intent(SettlementSuccessActivity.this, PaySuccessActivity.class);
								intent.putExtra("osn", osn);
								intent.putExtra("price", payTotal);
								startActivity(intent);
								finish();
							} else {
								showToast("支付未完成");
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the channel, then compares it with each of the three names. Exactly one image shows
	 * checked for those names, and none does for any other string.
	 */
	private void choose(String channel) {
		this.channel = channel;
		zhifubaoImage.setBackgroundResource("zhifubao".equals(channel) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
		weixinImage.setBackgroundResource("weixin".equals(channel) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
		cardImage.setBackgroundResource("card".equals(channel) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
	}
}
