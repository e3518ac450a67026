/*
 * Shows the user's orders under four tabs, each tab being a status code sent to the server, and
 * loads them a page at a time. Switching tabs or resuming the screen resets the paging state,
 * clears the shared list and calls getOrderList. Each reply goes through responseData, which
 * appends rows and creates or refreshes the adapter. Scrolling to the last row asks for the next
 * page only while isRefresh is set and pageIndex is below totalPage. Row buttons reach onClick
 * with tags that are parsed as indexes into orderArrayList, and they open the payment, logistics
 * or review screens.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.MyOrderListAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.OrderListBean;
import com.renberia.android.model.SettlementOrderDetailsBean;
import com.renberia.android.nethelper.CommonNetHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderActivity extends QiwuBaseActivity implements View.OnClickListener{
	
	/**
	 * Status code sent as the "tCode" parameter and also given to the adapter. Request callbacks
	 * compare it with the code captured when the request was made.
	 */
	private String tCode = "waitPay";
	private TextView daifukuanText,daishouhuoText,daipingjiaText,allorderText;
	private ImageView daifukuanImg,daishouhuoImg,daipingjiaImg,allorderImg, daifukuanIcon, daishouhuoIcon, daipingjiaIcon, allorderIcon;
	private LinearLayout daifukuanBtn,daishouhuoBtn,daipingjiaBtn,allorderBtn;
	private ListView listView;

	/**
	 * One-based page number sent with each request. It moves with scrolling and is reset to 1 by
	 * tab switches and onResume.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Gate for scroll paging. It is true only after a page with rows has arrived or a next page has
	 * failed, and it is cleared before the next request so each page is asked for once.
	 */
	private boolean isRefresh = false;
	/**
	 * Read from the reply's total and compared with pageIndex as a page count. A tab switch sets
	 * it to 0, which blocks paging until a reply sets it again.
	 */
	private int totalPage = 0;
	private MyOrderListAdapter adapter;
	/**
	 * The one list the adapter is given. Positions taken from button tags in onClick index into
	 * it, so it has to match what the adapter shows.
	 */
	private ArrayList<OrderListBean.Data> orderArrayList = new ArrayList<OrderListBean.Data>();
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_myorder;
	}

	@Override
	protected void initPageView() {
		((ImageView)findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView)findViewById(R.id.title_text)).setText("我的订单");
		
		daifukuanBtn = (LinearLayout)findViewById(R.id.daifukuan_btn);
		daifukuanText = (TextView)findViewById(R.id.daifukuan_text);
		daifukuanImg = (ImageView)findViewById(R.id.daifukuan_img);
		daishouhuoBtn = (LinearLayout)findViewById(R.id.daishouhuo_btn);
		daishouhuoText = (TextView)findViewById(R.id.daishouhuo_text);
		daishouhuoImg = (ImageView)findViewById(R.id.daishouhuo_img);
		daipingjiaBtn = (LinearLayout)findViewById(R.id.daipingjia_btn);
		daipingjiaText = (TextView)findViewById(R.id.daipingjia_text);
		daipingjiaImg = (ImageView)findViewById(R.id.daipingjia_img);
		allorderBtn = (LinearLayout)findViewById(R.id.allorder_btn);
		allorderText = (TextView)findViewById(R.id.allorder_text);
		allorderImg = (ImageView)findViewById(R.id.allorder_img);
		
		listView = (ListView)findViewById(R.id.listView);
		daifukuanIcon = (ImageView)findViewById(R.id.daifukuan_icon);
		daishouhuoIcon =  (ImageView)findViewById(R.id.daishouhuo_icon);
		daipingjiaIcon =  (ImageView)findViewById(R.id.daipingjia_icon);
		allorderIcon = (ImageView)findViewById(R.id.allorder_icon);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		daifukuanBtn.setOnClickListener(this);
		daishouhuoBtn.setOnClickListener(this);
		daipingjiaBtn.setOnClickListener(this);
		allorderBtn.setOnClickListener(this);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到最底部  
			    if(firstVisibleItem + visibleItemCount == totalItemCount) { 
			    	if(isRefresh){
			    		if(pageIndex < totalPage){
			    			// Clearing the gate before the request stops the repeated onScroll
			    			// calls from asking for the same page again. With pageIndex 2 and
			    			// totalPage 3, page 3 is requested, and after that 3 < 3 stops further
			    			// paging.
			    			isRefresh = false;
				    		pageIndex ++;
				    		getOrderList();
				    	}
			    	}
			    }
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 重新刷新
		 */
		orderArrayList.clear();
		pageIndex = 1;
		isRefresh = false;
		getOrderList();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.daifukuan_btn:
			// Each tab follows the same steps: reset the paging state, empty the list, and rebind
			// the adapter so the old tab's rows disappear before the reply comes back.
			changeTab(1);
			pageIndex = 1;
			totalPage = 0;
			tCode = "waitPay";
			orderArrayList.clear();
			if(adapter != null){
				adapter.setOrderArrayList(orderArrayList);
				listView.setAdapter(adapter);
			}
			getOrderList();
			break;
		case R.id.daishouhuo_btn:
			changeTab(2);
			pageIndex = 1;
			totalPage = 0;
			tCode = "waitSend";
			orderArrayList.clear();
			if(adapter != null){
				adapter.setOrderArrayList(orderArrayList);
				listView.setAdapter(adapter);
			}
			getOrderList();
			break;
		case R.id.daipingjia_btn:
			changeTab(3);
			pageIndex = 1;
			totalPage = 0;
			tCode = "waitRate";
			orderArrayList.clear();
			if(adapter != null){
				adapter.setOrderArrayList(orderArrayList);
				listView.setAdapter(adapter);
			}
			getOrderList();
			break;
		case R.id.allorder_btn:
			changeTab(4);
			pageIndex = 1;
			totalPage = 0;
			tCode = "all";
			orderArrayList.clear();
			if(adapter != null){
				adapter.setOrderArrayList(orderArrayList);
				listView.setAdapter(adapter);
			}
			getOrderList();
			break;
		case R.id.pay_btn:
			// The tag is parsed as an int and used as the index into orderArrayList for this row.
			int pos1 = Integer.parseInt(v.getTag().toString());
			SettlementOrderDetailsBean.Address bean = new SettlementOrderDetailsBean.Address();
			bean.setUserAddress(orderArrayList.get(pos1).getReceiverName());
			bean.setPhone(orderArrayList.get(pos1).getReceiverMobile());
			// Province, city and district are joined with no separator into one string.
			bean.setProvCityContyName(orderArrayList.get(pos1).getReceiverState()+orderArrayList.get(pos1).getReceiverCity()+orderArrayList.get(pos1).getReceiverDistrict());
			bean.setHavAddress(orderArrayList.get(pos1).getReceiverAddress());
			Intent intent = new Intent(this, SettlementSuccessActivity.class);
			intent.putExtra("osn", orderArrayList.get(pos1).getOsn());
			intent.putExtra("address", bean);
			intent.putExtra("payTotal", orderArrayList.get(pos1).getShouldPay());
			intent.putExtra("expiressTime", orderArrayList.get(pos1).getTimeout());
			intent.putExtra("content", orderArrayList.get(pos1).getRemarks());
			startActivity(intent);
			break;
		case R.id.logistics_btn://查看物流
			int pos = Integer.parseInt(v.getTag().toString());
			Intent intent1 = new Intent(this, LogisticsActivity.class);
			intent1.putExtra("osn", orderArrayList.get(pos).getOsn());
			startActivity(intent1);
			break;
		case R.id.pingjia_btn://评价
			int temp = Integer.parseInt(v.getTag().toString());
			Intent intent2 = new Intent(this, ProAddCommentActivity.class);
			intent2.putExtra("osn", orderArrayList.get(temp).getOsn());
			startActivity(intent2);
			break;
		}
	}
	
	public void responseData(OrderListBean bean){
		if(bean != null){
			// Only a "success" result adds rows. Any other result rebinds the current list and
			// shows the server message as a toast.
			if("success".equals(bean.getResult())){
				// An empty total leaves totalPage at its earlier value.
				if(!TextUtils.isEmpty(bean.getTotal())){
					totalPage = Integer.parseInt(bean.getTotal());
				}
				// A reply with no rows leaves isRefresh false, so scrolling asks for no more
				// pages.
				if(bean.getData() != null && bean.getData().length > 0){
					for(int i=0;i<bean.getData().length;i++){
						/**
						 * 如果是请求的待评价页面
						 * 要判断状态是否为0，如果是0，那么就不作为待评价显示
						 */
						if("waitRate".equals(tCode)){
							// Rows are filtered, but the page is still counted. If 3 of 10 rows
							// have other states, 7 are added, and the next page is still requested
							// by number.
							if("1".equals(bean.getData()[i].getEvalState()) || "2".equals(bean.getData()[i].getEvalState())){
								orderArrayList.add(bean.getData()[i]);
							}
						}else{
							orderArrayList.add(bean.getData()[i]);
						}
					}
					// The adapter is created on the first reply that has rows. Later replies pass
					// the code and the list again and then notify.
					if(adapter == null){
						adapter = new MyOrderListAdapter(this);
						adapter.setOrderArrayList(orderArrayList);
						adapter.settCode(tCode);
						listView.setAdapter(adapter);
					}else{
						adapter.settCode(tCode);
						adapter.setOrderArrayList(orderArrayList);
						adapter.notifyDataSetChanged();
					}
					isRefresh = true;
				}
			}else{
				// Rebinding shows the list as it stands, which may be empty after a reset.
				if(adapter != null){
					adapter.setOrderArrayList(orderArrayList);
					listView.setAdapter(adapter);
				}
				showToast(bean.getMsg());
			}
		}
	}
	
	/**
	 * 获取订单列表
	 */
	public void getOrderList(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tCode", tCode);
		params.put("pageIndex", pageIndex+"");
		params.put("pageSize", pageSize+"");
		// Captured so the callbacks can tell whether the tab changed while the request was in
		// flight.
		final String code = tCode;
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.orderlist_url), params, new OrderListBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object result) {
				OrderListBean bean = (OrderListBean)result;
				// An answer for a tab left meanwhile is dropped.
				if(code.equals(tCode)){
					responseData(bean);
				}
			}
		}, new CommonNetHelper.DataFailListener() {
			// A failed next page is undone, so scrolling to the bottom asks for it again.
			@Override
			public void datafail(ErrorInfo errorInfo) {
				// The rollback happens only past the first page. With pageIndex 3 failing, it
				// drops back to 2, and the next scroll to the bottom asks for 3 again. A failed
				// first page leaves isRefresh false.
				if(code.equals(tCode) && pageIndex > 1){
					pageIndex --;
					isRefresh = true;
				}
			}
		}, true);
		requestNetData(netHelper);
	}
	
	public void changeTab(int type){
		// Every tab is first reset to gray text, a hidden indicator and its normal icon, and then
		// only the chosen tab, 1 to 4, is highlighted. Any other value leaves all four tabs
		// unselected.
		daifukuanText.setTextColor(getResources().getColor(R.color.lightgray));
		daifukuanImg.setVisibility(View.INVISIBLE);
		daishouhuoText.setTextColor(getResources().getColor(R.color.lightgray));
		daishouhuoImg.setVisibility(View.INVISIBLE);
		daipingjiaText.setTextColor(getResources().getColor(R.color.lightgray));
		daipingjiaImg.setVisibility(View.INVISIBLE);
		allorderText.setTextColor(getResources().getColor(R.color.lightgray));
		allorderImg.setVisibility(View.INVISIBLE);
		daifukuanIcon.setBackgroundResource(R.drawable.daifukuan_normal);
		daishouhuoIcon.setBackgroundResource(R.drawable.daishouhuo_nomal);
		daipingjiaIcon.setBackgroundResource(R.drawable.daipingjia);
		allorderIcon.setBackgroundResource(R.drawable.allorder_nomal);
		switch(type){
		case 1:
			daifukuanText.setTextColor(getResources().getColor(R.color.settlement_price));
			daifukuanImg.setVisibility(View.VISIBLE);
			daifukuanIcon.setBackgroundResource(R.drawable.daifukuan_selected);
			break;
		case 2:
			daishouhuoText.setTextColor(getResources().getColor(R.color.settlement_price));
			daishouhuoImg.setVisibility(View.VISIBLE);
			daishouhuoIcon.setBackgroundResource(R.drawable.daishouhuo);
			break;
		case 3:
			daipingjiaText.setTextColor(getResources().getColor(R.color.settlement_price));
			daipingjiaImg.setVisibility(View.VISIBLE);
			daipingjiaIcon.setBackgroundResource(R.drawable.order_daipingjia);
			break;
		case 4:
			allorderText.setTextColor(getResources().getColor(R.color.settlement_price));
			allorderImg.setVisibility(View.VISIBLE);
			allorderIcon.setBackgroundResource(R.drawable.allorder_selected);
			break;
		}
	}
}
