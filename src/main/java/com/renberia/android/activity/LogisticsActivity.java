/*
 * Shows shipment tracking for one order. The order number arrives as the "osn" extra and is placed
 * into the express request path. A successful response fills in the carrier name, the tracking
 * number and a list of tracking entries.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.LogisticsAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.LogisticsBean;
import com.renberia.android.nethelper.CommonNetHelper;

import java.util.HashMap;

public class LogisticsActivity extends QiwuBaseActivity {

	private TextView payTypeText;
	
	private TextView logiNameText;
	
	private TextView logiNoText;
	
	private ListView listview;
	
	/**
	 * The order number, read in process before getData builds the URL from it.
	 */
	private String osn;
	
	private LogisticsAdapter adapter;
	
	@Override
	protected void initPageView() {
		((ImageView)findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView)findViewById(R.id.title_text)).setText("订单跟踪");
		
		payTypeText = (TextView) findViewById(R.id.pay_type_text);
		logiNameText = (TextView) findViewById(R.id.logiName_text);
		logiNoText = (TextView) findViewById(R.id.logiNo_text);
		listview = (ListView) findViewById(R.id.listview);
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
	protected int initPageLayoutID() {
		return R.layout.activity_logistics;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		if (getIntent() != null) {
			osn = getIntent().getStringExtra("osn");
		}
		getData();
	}
	
	/**
	 * A "success" result with no data shows a notice and closes the page. With data, the payment
	 * type line is hidden and a new adapter is built from the tracking entries. Any other result
	 * is ignored.
	 */
	public void responseData(LogisticsBean resultBean) {
		if("success".equals(resultBean.getResult())){
			if (resultBean.getData() != null) {
				logiNameText.setText("承运单位: " + resultBean.getData().getCom());
				payTypeText.setVisibility(View.GONE);
				logiNoText.setText("物流编号: " + resultBean.getData().getNumber());
				adapter = new LogisticsAdapter(this);
				adapter.setDataItems(resultBean.getData().getDataItems());
				listview.setAdapter(adapter);
			} else {
				showSimpleDialogAndFinish("暂无物流信息！");
			}
		}
	}

	public void getData(){
		HashMap<String, String> params=new HashMap<String, String>();
		// The request sends no parameters, because the order number travels only in the path; for
		// example, osn 123 gives /api/orders/express/123.html.
		CommonNetHelper netHelper = new CommonNetHelper(this, "/api/orders/express/"+osn+".html", params,new LogisticsBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				responseData((LogisticsBean)obj);
			}
		}, new CommonNetHelper.DataFailListener() {

			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
	    requestNetData(netHelper);
	}

}
