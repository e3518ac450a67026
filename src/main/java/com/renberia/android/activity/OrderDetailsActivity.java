/*
 * Loads one order's details by the "osn" extra, fills the receiver, product thumbnail, fee and
 * remark views, and shows only the action buttons that match the order's state, pay status and
 * ship status. process reads osn and calls getOrderDetails, whose success callback passes the
 * parsed bean to responseData. The bean kept there is what the order-dependent clicks read.
 * cancelOrder and querenOrder post to per-order paths built from osn. On a "success" result each
 * calls getOrderDetails again, so the views and buttons are rebuilt from fresh data. responseData
 * relies on the widget fields bound in initPageView.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.model.CommonBean;
import com.renberia.android.model.OrderDetailsBean;
import com.renberia.android.model.SettlementOrderDetailsBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.utils.TaxesPopupWindow;

import java.util.HashMap;

public class OrderDetailsActivity extends QiwuBaseActivity  implements View.OnClickListener{
	private ScrollView scrollView;
	
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private LinearLayout productLayout;
	private TextView productNumText;
	private TextView totalText;
	private TextView freightText;
	private TextView payTotalText;
	/**
	 * Container of the action buttons; responseData makes it visible once a response with data has
	 * been rendered.
	 */
	private LinearLayout buttomLayout;
	
	private TaxesPopupWindow taxesPopupWindow;
	private TextView taxesText;
	private LinearLayout taxesBtn;
	private TextView cancel_btn;
	private TextView pay_btn;
	private TextView logistics_btn;
	private TextView comment_btn;
	private TextView queren_btn;
	private ImageView hongbaoImg;
	private TextView hongbaopriceText;
	
	private TextView remarks_text;
	
	/**
	 * Clickable row that opens the full product list of the order.
	 */
	private LinearLayout product_ll;
	
	/**
	 * Order number taken from the launching intent. It is the request key for details and the path
	 * segment for the cancel and receipt calls, and stays null if the intent lacks the extra.
	 */
	private String osn;
	
	/**
	 * Last response that carried data; null until the first such response, and read by the pay,
	 * logistics, comment and product clicks.
	 */
	private OrderDetailsBean orderDetailsBean;
	
	/**
	 * Binds each widget field used later; the back image and title are set once here and not kept
	 * as fields.
	 */
	@Override
	protected void initPageView() {
		((ImageView)findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView)findViewById(R.id.title_text)).setText("订单详情");
		nameText=(TextView) findViewById(R.id.name_text);
		phoneText=(TextView) findViewById(R.id.phone_text);
		addressText=(TextView) findViewById(R.id.address_text);
		productLayout=(LinearLayout) findViewById(R.id.product_layout);
		productNumText=(TextView) findViewById(R.id.product_num_text);
		totalText=(TextView) findViewById(R.id.total_text);
		freightText=(TextView) findViewById(R.id.freight_text);
		payTotalText=(TextView) findViewById(R.id.pay_total_text);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		buttomLayout=(LinearLayout) findViewById(R.id.buttom_layout);
		taxesText=(TextView) findViewById(R.id.taxes_text);
		hongbaoImg=(ImageView) findViewById(R.id.hongbao_img);
		hongbaopriceText=(TextView) findViewById(R.id.hongbao_text);
		
		taxesBtn=(LinearLayout) findViewById(R.id.taxes_btn);
		
		cancel_btn=(TextView) findViewById(R.id.cancel_btn);
		pay_btn=(TextView) findViewById(R.id.pay_btn);
		logistics_btn=(TextView) findViewById(R.id.logistics_btn);
		comment_btn=(TextView) findViewById(R.id.comment_btn);
		queren_btn=(TextView) findViewById(R.id.queren_btn);
		
		product_ll=(LinearLayout) findViewById(R.id.product_ll);
		
		remarks_text=(TextView) findViewById(R.id.remarks_text);
	}

	/**
	 * Sends the back, cancel, pay, logistics, comment, receipt and product-row clicks to onClick;
	 * taxesBtn gets no listener here.
	 */
	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		logistics_btn.setOnClickListener(this);
		comment_btn.setOnClickListener(this);
		queren_btn.setOnClickListener(this);
		product_ll.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_orderdetails;
	}

	/**
	 * The order number must be read before the first request, since getOrderDetails puts osn into
	 * its parameters.
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent()!=null) {
			osn=getIntent().getStringExtra("osn");
		}
		
		getOrderDetails();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.cancel_btn:
			cancelOrder();
			break;
		case R.id.pay_btn:
			
			// Repackages the receiver fields of the stored order into the address object the
			// settlement screen takes. Province, city and district are joined into one string, so
			// "A", "B" and "C" give "ABC".
			SettlementOrderDetailsBean.Address address = new SettlementOrderDetailsBean.Address();
			address.setUserAddress(orderDetailsBean.getData().getReceiverName());
			address.setPhone(orderDetailsBean.getData().getReceiverMobile());
			address.setProvCityContyName(orderDetailsBean.getData().getReceiverState()+orderDetailsBean.getData().getReceiverCity()+orderDetailsBean.getData().getReceiverDistrict());
			address.setHavAddress(orderDetailsBean.getData().getReceiverAddress());
			
			// Gives the settlement screen the order number, address, amount due, red total,
			// remarks and timeout of the stored order.
			Intent intent = new Intent(this, SettlementSuccessActivity.class);
			intent.putExtra("osn", orderDetailsBean.getData().getOsn());
			intent.putExtra("address", address);
			intent.putExtra("payTotal", orderDetailsBean.getData().getShouldPay());
			intent.putExtra("redTotal", orderDetailsBean.getData().getRedTotal());
			intent.putExtra("content", orderDetailsBean.getData().getRemarks());
			intent.putExtra("expiressTime", orderDetailsBean.getData().getTimeout());
			startActivity(intent);
			break;
		case R.id.logistics_btn:
			Intent intent2 = new Intent(this,LogisticsActivity.class);
			intent2.putExtra("osn", orderDetailsBean.getData().getOsn());
			startActivity(intent2);
			break;
		case R.id.queren_btn:
			querenOrder();
			break;
		case R.id.comment_btn:
			Intent intent4 = new Intent(this, ProAddCommentActivity.class);
			intent4.putExtra("osn", orderDetailsBean.getData().getOsn());
			startActivity(intent4);
			break;
		case R.id.product_ll:
			// Passes the whole child array, not a count, so the product screen can list every
			// item.
			Intent intent3 = new Intent(this, SettlementProductInfoActivity.class);
			intent3.putExtra("orderChildList", orderDetailsBean.getData().getOrderChildList());
			startActivity(intent3);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The bean is stored before its result is checked when it carries data, so the click handlers
	 * read the last response with data.
	 */
	public void responseData(OrderDetailsBean orderDetailsBean){
		if (orderDetailsBean.getData()!=null) {
			this.orderDetailsBean=orderDetailsBean;
		}
		// A non-success result only toasts the message and leaves the views as they were.
		if ("success".equals(orderDetailsBean.getResult())) {
			if (orderDetailsBean.getData()!=null) {
				OrderDetailsBean.Data data = orderDetailsBean.getData();
				nameText.setText(data.getReceiverName());
				phoneText.setText(data.getReceiverMobile());
				addressText.setText(data.getReceiverState()+data.getReceiverCity()+data.getReceiverDistrict()+data.getReceiverAddress());
				
				// Thumbnails are rebuilt only for a non-empty child list; an empty or null list
				// keeps the previous thumbnails and count text.
				if (data.getOrderChildList()!=null&&data.getOrderChildList().length>0) {
					productLayout.removeAllViews();
					int pronum=0;
					for (int i = 0; i < data.getOrderChildList().length; i++) {
						View view = getLayoutInflater().inflate(R.layout.item_image, null);
						ImageView image = (ImageView) view.findViewById(R.id.image);
						bitmapUtils.display(image, data.getOrderChildList()[i].getPicPath()+Constant.PRODUCTDETAILS_SIZE);
						// The item count sums each child's nums parsed as int, so children with
						// "2" and "3" show 5. A non-numeric value makes parseInt throw.
						pronum+=Integer.parseInt(data.getOrderChildList()[i].getNums());
						productLayout.addView(view);
					}
					productNumText.setText("共"+pronum+"件");
				}
				
				// The tax row is hidden when the tax amount is null or empty, and otherwise shows
				// the formatted amount.
				if (TextUtils.isEmpty(data.getTaxAmount())) {
					taxesBtn.setVisibility(View.GONE);
				} else {
					taxesBtn.setVisibility(View.VISIBLE);
					taxesText.setText("¥ "+QiwuUtils.numberFormat(data.getTaxAmount()));
				}
				// Freight is shown as received, without numberFormat, unlike the other amounts.
				freightText.setText("+ ¥"+data.getPostFee());
				totalText.setText("¥"+QiwuUtils.numberFormat(data.getTotalFee()));
				payTotalText.setText("¥"+QiwuUtils.numberFormat(data.getShouldPay()));
				hongbaopriceText.setText("- ¥"+QiwuUtils.numberFormat(data.getRedTotal()));
				
				// Remarks are set only when non-empty, so an earlier remark stays if a refresh
				// returns none.
				if (!TextUtils.isEmpty(data.getRemarks())){
					remarks_text.setText("备注: "+data.getRemarks());
				}
				
				// Every action button is hidden first, so that after a cancel or receipt refresh
				// only the buttons chosen below remain visible.
				cancel_btn.setVisibility(View.GONE);
				pay_btn.setVisibility(View.GONE);
				queren_btn.setVisibility(View.GONE);
				logistics_btn.setVisibility(View.GONE);
				comment_btn.setVisibility(View.GONE);
				
				// For "active" orders, pay status "1" offers cancel and pay. Pay status "2" offers
				// logistics, plus receipt confirmation when ship status is "3". Other ship values
				// add nothing.
				if ("active".equals(data.getState())) {
					if ("1".equals(data.getPayStatus())) {
						cancel_btn.setVisibility(View.VISIBLE);
						pay_btn.setVisibility(View.VISIBLE);
					} else if ("2".equals(data.getPayStatus())) {
						pay_btn.setVisibility(View.GONE);
						logistics_btn.setVisibility(View.VISIBLE);
						if ("1".equals(data.getShipStatus())||"2".equals(data.getShipStatus())) {
							
						} else if ("3".equals(data.getShipStatus())) {
							queren_btn.setVisibility(View.VISIBLE);
						} else if ("4".equals(data.getShipStatus())) {
							
						}
					}
				} else if ("cancel".equals(data.getState())) {
					// Cancelled orders keep every action hidden.
					pay_btn.setVisibility(View.GONE);
					logistics_btn.setVisibility(View.GONE);
					comment_btn.setVisibility(View.GONE);
				} else if ("finish".equals(data.getState())) {
					// Finished orders offer logistics and comment.
					logistics_btn.setVisibility(View.VISIBLE);
					comment_btn.setVisibility(View.VISIBLE);
				}
				scrollView.setVisibility(View.VISIBLE);
				buttomLayout.setVisibility(View.VISIBLE);
				
			}
		} else {
			showToast(orderDetailsBean.getMsg());
		}
	}
	
//	订单详情
	public void getOrderDetails(){
		// The request sends only the order number. responseData does the rendering, and the empty
		// failure listener adds no handling of its own.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("osn", osn);
		CommonNetHelper netHelper=new CommonNetHelper(OrderDetailsActivity.this, getResources().getString(R.string.orderdetails_url), params, new OrderDetailsBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object object) {
				responseData((OrderDetailsBean) object);
			}
		}, new CommonNetHelper.DataFailListener() {
			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		requestNetData(netHelper);
	}
	
	public void cancelOrder(){
		HashMap<String, String> params=new HashMap<String, String>();
		// Cancel sends no parameters, because the order number travels in the path: osn 123 gives
		// /api/orders/cancel/123.html. On success the details are fetched again, so the buttons
		// follow the new state.
		CommonNetHelper netHelper=new CommonNetHelper(OrderDetailsActivity.this, "/api/orders/cancel/"+osn+".html", params, new CommonBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object object) {
				CommonBean commonBean = (CommonBean) object;
				if ("success".equals(commonBean.getResult())) {
					getOrderDetails();
				} else {
					showToast(commonBean.getMsg());
				}
			}
		}, new CommonNetHelper.DataFailListener() {
			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		requestNetData(netHelper);
	}
	
	public void querenOrder(){
		HashMap<String, String> params=new HashMap<String, String>();
		// Same flow as cancelOrder against the receipt path; on success the refetch redraws the
		// buttons from the returned state.
		CommonNetHelper netHelper=new CommonNetHelper(OrderDetailsActivity.this, "/api/orders/receipt/"+osn+".html", params, new CommonBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object object) {
				CommonBean commonBean = (CommonBean) object;
				if ("success".equals(commonBean.getResult())) {
					getOrderDetails();
				} else {
					showToast(commonBean.getMsg());
				}
			}
		}, new CommonNetHelper.DataFailListener() {
			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		requestNetData(netHelper);
	}

}
