/*
 * Checkout screen for the cart items whose ids arrive as the scidArr extra. process asks the
 * server for a settlement preview with those ids plus the chosen address id dzid and coupon id
 * redid. responseData then either sends the user to add an address or to identity authentication,
 * or fills the recipient, product thumbnails, tax, coupon, freight and totals and shows the page.
 * Screens opened for result with request code 1000 return through onActivityResult, which updates
 * dzid or redid and fetches again, or finishes. settlementOrderDetailsBean holds the last preview
 * with data; the product row and submitOrder read it, so they need such a preview to have arrived.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.model.SettlementOrderDetailsBean;
import com.renberia.android.model.SubmitOrderBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.utils.TaxesPopupWindow;

import java.util.HashMap;

/**
 * 结算中心
 * 
 */
public class SettlementCentreActivity extends QiwuBaseActivity implements
		View.OnClickListener {

	/**
	 * Shared by every navigation in onClick and responseData; each use replaces it.
	 */
	private Intent intent;
	// 地址信息布局
	private RelativeLayout addressLayout;
	// 收件人
	private TextView nameText;
	// 收件人手机号
	private TextView phoneText;
	// 收件人地址
	private TextView addressText;
	// 商品布局
	private LinearLayout productLayout;
	// 商品总数量
	private TextView productNumText;
	// 使用红包
	private LinearLayout useHongbaoBtn;
	// 商品总价格
	private TextView totalText;
	// 运费
	private TextView freightText;
	// 总共支付
	private TextView payTotalText;
	// 提交订单
	private TextView submitOrderBtn;
	// 地址ID
	private String dzid = "";
	// 红包ID
	private String redid = "";
	// 购物车商品ID
	private String scidArr;
	private String pcids = "";
	// 计算订单
	private SettlementOrderDetailsBean settlementOrderDetailsBean;
	private ScrollView scrollView;
	private LinearLayout buttomLayout;
	// 关税布局
	private LinearLayout taxesBtn;
	// 关税
	private TextView taxesText;

	private TaxesPopupWindow taxesPopupWindow;
	// 红包图标
	private ImageView hongbaoImg;
	// 红包价格
	private TextView hongbaopriceText;
	// 红包优惠价格
	private LinearLayout hongbao_ll;
	// 优惠红包价钱
	private TextView b_hongbao_text;
	// 优惠线
	private ImageView hongbao_line;

	// 商品详情
	private LinearLayout product_ll;
	/**
	 * Read twice in submitOrder: once for the request and again when the success screen opens.
	 */
	private EditText remarks_text;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_settlementcentre;
	}

	@Override
	protected void initPageView() {
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);

		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("结算中心");

		nameText = (TextView) this.findViewById(R.id.name_text);
		phoneText = (TextView) this.findViewById(R.id.phone_text);
		addressText = (TextView) this.findViewById(R.id.address_text);
		productLayout = (LinearLayout) this.findViewById(R.id.product_layout);
		productNumText = (TextView) this.findViewById(R.id.product_num_text);
		useHongbaoBtn = (LinearLayout) this.findViewById(R.id.use_hongbao_btn);
		totalText = (TextView) this.findViewById(R.id.total_text);
		freightText = (TextView) this.findViewById(R.id.freight_text);
		payTotalText = (TextView) this.findViewById(R.id.pay_total_text);
		submitOrderBtn = (TextView) this.findViewById(R.id.submit_order_btn);
		addressLayout = (RelativeLayout) this.findViewById(R.id.address_layout);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		buttomLayout = (LinearLayout) this.findViewById(R.id.buttom_layout);
		taxesBtn = (LinearLayout) this.findViewById(R.id.taxes_btn);
		taxesText = (TextView) this.findViewById(R.id.taxes_text);
		hongbaoImg = (ImageView) this.findViewById(R.id.hongbao_img);
		hongbaopriceText = (TextView) this.findViewById(R.id.hongbaoprice_text);
		hongbao_ll = (LinearLayout) this.findViewById(R.id.hongbao_ll);
		b_hongbao_text = (TextView) this.findViewById(R.id.b_hongbao_text);// 优惠价
		hongbao_line = (ImageView) this.findViewById(R.id.hongbao_line);
		product_ll = (LinearLayout) this.findViewById(R.id.product_ll);
		remarks_text = (EditText) this.findViewById(R.id.remarks_text);

	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		useHongbaoBtn.setOnClickListener(this);
		submitOrderBtn.setOnClickListener(this);
		product_ll.setOnClickListener(this);

	}

	@Override
	protected void process(Bundle savedInstanceState) {

		// Without these extras scidArr stays null, which the check below treats like an empty
		// string.
		if (getIntent() != null) {
			scidArr = getIntent().getStringExtra("scidArr");
			pcids = getIntent().getStringExtra("pcids");
		}
		if (!TextUtils.isEmpty(scidArr)) {
			getOrderDetailsData();
		} else {
			showToast("scid不能为空");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.address_layout:
			intent = new Intent(this, AddressListActivity.class);
			// Every screen opened for result here uses request code 1000, so onActivityResult
			// tells them apart only by result code.
			startActivityForResult(intent, 1000);

			break;
		case R.id.product_ll:
			intent = new Intent(this, SettlementProductInfoActivity.class);
			// Reads the stored preview directly, so it relies on a response with data having
			// arrived.
			intent.putExtra("proList", settlementOrderDetailsBean.getData()
					.getProlist());
			startActivity(intent);
			break;
		case R.id.use_hongbao_btn:
			intent = new Intent(this, CouponActivity.class);
			intent.putExtra("pageSource", 1);
			startActivityForResult(intent, 1000);

			break;
		case R.id.submit_order_btn:
			submitOrder();

			break;

		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}

	}

	public void getOrderDetailsData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// dzid and redid start empty and are set in onActivityResult, so each refetch carries the
		// latest address and coupon choices together.
		params.put("scidArr", scidArr);
		params.put("dzid", dzid);
		params.put("redid", redid);
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.settle_account_url), params,
				new SettlementOrderDetailsBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						responseData((SettlementOrderDetailsBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);
		requestNetData(netHelper);

	}

	public void responseData(SettlementOrderDetailsBean orderDetailsBean) {
		// Kept even when the result is not "success", as long as it carries data; submitOrder and
		// the product list read the last response with data.
		if (orderDetailsBean.getData() != null) {
			this.settlementOrderDetailsBean = orderDetailsBean;
		}
		// Only one outcome per response: a "true" new_address wins over auth_state, and the page
		// is filled only when neither is "true".
		if ("success".equals(orderDetailsBean.getResult())) {
			if (orderDetailsBean.getData() != null) {
				if ("true"
						.equals(orderDetailsBean.getData().getNew_address())) {
					intent = new Intent(this, AddAddressActivity.class);
					intent.putExtra("type", 4);
					// Its result comes back to onActivityResult under request code 1000.
					startActivityForResult(intent, 1000);

				} else if ("true"
						.equals(orderDetailsBean.getData().getAuth_state())) {
					intent = new Intent(this, AuthIdActivity.class);
					startActivityForResult(intent, 1000);
				} else {
					// 收件人信息
					SettlementOrderDetailsBean.Address addressBean = orderDetailsBean.getData()
							.getAddress();
					// A null address leaves whatever recipient text was shown before.
					if (addressBean != null) {
						nameText.setText(addressBean.getUserAddress());
						phoneText.setText(addressBean.getPhone());
						addressText
								.setText(addressBean.getProvCityContyName()
										+ addressBean.getHavAddress());
					}

					// 商品信息
					SettlementOrderDetailsBean.Prolist[] proList = orderDetailsBean.getData()
							.getProlist();
					if (proList != null && proList.length > 0) {
						// Cleared first so a refetch replaces the thumbnails instead of appending
						// to them.
						productLayout.removeAllViews();
						int pronum = 0;
						for (int i = 0; i < proList.length; i++) {
							View view = getLayoutInflater().inflate(
									R.layout.item_image, null);
							ImageView image = (ImageView) view
									.findViewById(R.id.image);
							// The image URL is the product's pic with Constant.PRODUCTDETAILS_SIZE
							// appended.
							bitmapUtils.display(
									image,
									proList[i].getPic()
											+ Constant.PRODUCTDETAILS_SIZE);
							productLayout.addView(view);
							// Quantities arrive as strings and are summed; for nums "2" and "3"
							// the label reads 共5件. A value that is not an integer makes
							// Integer.parseInt throw NumberFormatException.
							pronum = pronum + Integer.parseInt(proList[i].getNum());
						}
						productNumText.setText("共" + pronum + "件");
					}
					// An empty or null tax hides the tax row; otherwise the row shows the
					// formatted amount.
					if (TextUtils.isEmpty(orderDetailsBean.getData()
							.getTax())) {
						taxesBtn.setVisibility(View.GONE);
					} else {
						taxesBtn.setVisibility(View.VISIBLE);
						taxesText.setText("¥ "
								+ QiwuUtils.numberFormat(orderDetailsBean
										.getData().getTax()));
						Double.parseDouble(orderDetailsBean
								.getData().getTax());
					}

					// 优惠红包
					if (!TextUtils.isEmpty(orderDetailsBean
							.getData().getRedTotal())
							&& !"0".equals(orderDetailsBean
									.getData().getRedTotal())) {
						hongbaoImg.setVisibility(View.GONE);
						hongbaopriceText
								.setText("¥ "
										+ QiwuUtils.numberFormat(orderDetailsBean
												.getData().getRedTotal()));
						hongbao_ll.setVisibility(View.VISIBLE);
						hongbao_line.setVisibility(View.VISIBLE);
						b_hongbao_text
								.setText("- ¥ "
										+ QiwuUtils.numberFormat(orderDetailsBean
												.getData().getRedTotal()));
					} else {
						hongbaoImg.setVisibility(View.VISIBLE);
						hongbao_ll.setVisibility(View.GONE);
						hongbao_line.setVisibility(View.GONE);
					}
					// Freight is shown as received, without numberFormat, unlike the other
					// amounts.
					freightText.setText("+ ¥"
							+ orderDetailsBean.getData().getFreight());
					totalText
							.setText("¥"
									+ QiwuUtils.numberFormat(orderDetailsBean
											.getData().getTotal()));
					payTotalText
							.setText("实付金额:"
									+ QiwuUtils.numberFormat(orderDetailsBean
											.getData().getPayTotal()));
					// The content and bottom bar become visible only here, after a preview that
					// reaches this branch.
					scrollView.setVisibility(View.VISIBLE);
					buttomLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A non-success result only shows its message; any earlier page content stays as it
			// was.
			showToast(orderDetailsBean.getMsg());
		}

	}
	public void submitOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The ticket is taken from the last stored preview with data, so a submit needs such a
		// preview.
		params.put("ticket", settlementOrderDetailsBean.getData().getTicket());
		params.put("content", remarks_text.getText().toString());
		CommonNetHelper submitOrderNet = new CommonNetHelper(
				SettlementCentreActivity.this,
				getString(R.string.submitOrder_url), params,
				new SubmitOrderBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						SubmitOrderBean so = (SubmitOrderBean) obj;
						if (so != null) {
							if ("success".equals(so.getResult())) {
								Intent intent = new Intent(
										SettlementCentreActivity.this,
										SettlementSuccessActivity.class);
								// Order number and expiry come from the submit reply; address and
								// amounts come from the stored preview.
								intent.putExtra("osn", so.getData().getOsn());
								intent.putExtra("address",
										settlementOrderDetailsBean.getData()
												.getAddress());
								intent.putExtra("payTotal",
										settlementOrderDetailsBean.getData()
												.getPayTotal());
								intent.putExtra("redTotal",
										settlementOrderDetailsBean.getData()
												.getRedTotal());
								intent.putExtra("content", remarks_text.getText().toString());
								intent.putExtra("expiressTime", so.getData().getExpiressTime());
								startActivity(intent);
								// Finishing keeps back from the success screen from returning to
								// checkout.
								finish();
							} else {
								// A refusal shows the server message and keeps the page for
								// another try.
								showToast(so.getMsg());
							}
						}
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);
		requestNetData(submitOrderNet);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes: 1001 carries a new dzid and refetches, or finishes when no data came back;
		// 1003 takes the coupon id from the "coupons" extra and refetches; 1004 only refetches;
		// 10041 finishes. Any other code, such as that of a cancelled screen, changes nothing.
		if (requestCode == 1000) {
			if (resultCode == 1001) {
				if (data != null) {
					dzid = data.getStringExtra("dzid");
					getOrderDetailsData();
				} else {
					finish();
				}
			} else if (resultCode == 1003) {
				if (data != null) {
					redid = data.getStringExtra("coupons");
					getOrderDetailsData();
				}
			} else if (resultCode == 1004) {
				// 重新加载订单信息
				getOrderDetailsData();
			} else if (resultCode == 10041) {
				finish();
			}
		}
	}

}
