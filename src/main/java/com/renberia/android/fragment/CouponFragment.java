/*
 * Lists the user's coupons and, when the screen was opened for choosing a coupon, returns the
 * tapped coupon's mvrid to the calling activity. onCreateView runs initPageView,
 * initPageViewListener and process in order. initPageView reads pageSource and the already chosen
 * coupons from the host intent, and process fetches the list. reponseData appends the results to
 * couponlist and marks the previously chosen coupon. changeBtnState switches the state filter and
 * reloads starting from an empty list. In selection mode a row tap finishes the activity with
 * result code 1003.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.MyCouponAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.CouponBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券列表
 */
public class CouponFragment extends Fragment implements View.OnClickListener {
	private ImageView left_img;
	private View title_layout_rl;
	private ListView coupon_listview;
	private TextView nullMsg_text;

	private int pageSource=0;//页面来源是否是选择优惠券0否1是

	private MyCouponAdapter myCouponAdapter;
	private int state=1;//1可用2已使用3无效或已过期
	
	/**
	 * Filled only by appends in reponseData, so it must be cleared before a reload, as
	 * changeBtnState does.
	 */
	private ArrayList<CouponBean.Data> couponlist = new ArrayList<CouponBean.Data>();
	
	
    public View baseMainView;
    private QiwuBaseActivity activity;
    private String selCoupons;//选择的优惠券mvrid
    private String coupons;//选择优惠券mvrid
    private String pcids;

    
    private boolean isShowTitle;
	public CouponFragment(QiwuBaseActivity activity,boolean isShowTitle){
		this.activity=activity;
		this.isShowTitle=isShowTitle;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	baseMainView=inflater.inflate(R.layout.couponfragment, container, false);
    	initPageView();
    	initPageViewListener();
    	process(savedInstanceState); 
    	return baseMainView;
    }
    
	protected void initPageView() {
		left_img=(ImageView)baseMainView.findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);
		left_img.setOnClickListener(this);
		((TextView)baseMainView.findViewById(R.id.title_text)).setText("钱包");
		// Without these extras, pageSource stays 0, which is the plain wallet view, and selCoupons
		// stays null.
		if(activity.getIntent()!=null)
		{
			pageSource=getActivity().getIntent().getIntExtra("pageSource", 0);
			selCoupons=getActivity().getIntent().getStringExtra("coupons");
		}
		title_layout_rl=baseMainView.findViewById(R.id.title_layout_rl);
		if(!isShowTitle){
			title_layout_rl.setVisibility(View.GONE);
		}
		coupon_listview=(ListView)baseMainView.findViewById(R.id.coupon_listview);
		nullMsg_text = (TextView) baseMainView.findViewById(R.id.nullMsg_text);
	}

	protected void initPageViewListener() {
		coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps act only in selection mode. In the plain view a row tap does nothing.
				if(pageSource==1)
				{
					coupons=couponlist.get(arg2).getMvrid();
					selCoupon();
				}
			}
			
		});
		
	}

	protected void process(Bundle savedInstanceState) {
		this.getCouponDataNet();
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.left_img:
			getActivity().finish();
			break;
		}
		
	}
	
	public void selCoupon()
	{
		Intent intent=new Intent();
		intent.putExtra("coupons", coupons);
		// Returns the chosen mvrid under "coupons" with result code 1003 and closes the host
		// activity.
		getActivity().setResult(1003,intent);
		getActivity().finish();
	}
	
	/**
	 * Maps tab position 0, 1 or 2 to state 1, 2 or 3. For example, pos 1 gives state 2, which is
	 * used coupons. The list is cleared first because reponseData only appends. Any other position
	 * does nothing.
	 */
	public void changeBtnState(int pos)
	{
		switch(pos)
		{
			case 0:
				this.state=1;
				couponlist.clear();
				this.getCouponDataNet();
				break;
			case 1:
				this.state=2;
				couponlist.clear();
				this.getCouponDataNet();
				break;
			case 2:
				this.state=3;
				couponlist.clear();
				this.getCouponDataNet();
				break;
		}
	}
	
	public void reponseData(CouponBean bean) {
		if ("success".equals(bean.getResult()))// 如果结果是success
		{
			if (bean.getData() != null&&bean.getData().length>0) 
			{
				int i=0;
				for(i=0;i<bean.getData().length;i++)
				{
					couponlist.add(bean.getData()[i]);
				}
				//根据是否使用券界面更改状态
				int pos=-1;
				// pos ends as the last index whose mvrid occurs anywhere inside the selCoupons
				// string. For example, selCoupons "a,b" with mvrids x and b gives pos 1. It stays
				// -1 when nothing matches or nothing was chosen before.
				if(QiwuUtils.isNotEmpty(selCoupons))
				{
					for(i=0;i<couponlist.size();i++)
					{
						if(selCoupons.contains(couponlist.get(i).getMvrid()))
						{
							pos=i;
						}
					}
				}
				if (myCouponAdapter == null) {
					myCouponAdapter = new MyCouponAdapter(activity);
					myCouponAdapter.setCouponlist(couponlist);
					myCouponAdapter.setPageSource(pageSource);
					myCouponAdapter.setSelPos(pos);
					coupon_listview.setAdapter(myCouponAdapter);
				}else {
					myCouponAdapter.setSelPos(pos);
					myCouponAdapter.setCouponlist(couponlist);
					myCouponAdapter.notifyDataSetChanged();
				}
				nullMsg_text.setVisibility(View.GONE);
				coupon_listview.setVisibility(View.VISIBLE);
			}
			else
			{
				// An empty response shows the empty text and hides the list without clearing
				// couponlist.
				nullMsg_text.setVisibility(View.VISIBLE);
				coupon_listview.setVisibility(View.GONE);
			}
		}else
		{
			activity.showSimpleAlertDialog(bean.getMsg());
		}
	}
	
	public void getCouponDataNet()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// The state filter is sent only in selection mode, and an empty state is sent otherwise.
		// So changeBtnState alters the request only when pageSource is 1.
		if(pageSource==1)
		{
			map.put("state", state+"");
		}else
		{
			map.put("state", "");
		}
		// Asks for up to 100 coupons in one request with a blank pageIndex. This list does not
		// page.
		map.put("pageSize", "100");
		map.put("pageIndex", "");
		CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.couponlist_url), map, new CouponBean(), new CommonNetHelper.SuccessListener() {
			@Override
			public void success(Object obj) {
				reponseData((CouponBean) obj);
			}
		}, new CommonNetHelper.DataFailListener() {
			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		activity.requestNetData(netHelper);
	}
}
