/*
 * Shows product categories in two grids, both loaded by one request started in process. Tapping a
 * cell opens ProductListActivity with a type code, the tapped item's id and its name as the title.
 * The first grid sends type "4" with flid, and the second sends type "11" with mqid. The arrays
 * kept from the last response are indexed by the tapped position, so they have to match the data
 * the adapters were given.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.FenAdapter;
import com.renberia.android.adapter.MatAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.HomeBean;
import com.renberia.android.model.MoreSortBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.view.MyGridView;

import java.util.HashMap;

public class MoreSortActivity extends QiwuBaseActivity {
	private MyGridView function_gridview, mat_gridview;
	@Override
	protected void initPageView() {
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_text)).setText("分类");
		function_gridview = (MyGridView) findViewById(R.id.function_gridview);
		mat_gridview = (MyGridView) findViewById(R.id.mat_gridview);
	}

	@Override
	protected void initPageViewListener() {
		function_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// listFl stays null until a response with a non-empty list arrives, so taps before
				// then do nothing.
				if (listFl != null) {
					if (listFl.length > 0) {
						Intent intent = new Intent(MoreSortActivity.this,ProductListActivity.class);
						intent.putExtra("type", "4");
						intent.putExtra("flid", listFl[position].getPcid());
						intent.putExtra("titleName", listFl[position].getNames());
						startActivity(intent);
					}
				}
			}
		});
		
		mat_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (listMq != null) {
					if (listMq.length > 0) {
						Intent intent = new Intent(MoreSortActivity.this,ProductListActivity.class);
						intent.putExtra("type", "11");
						intent.putExtra("mqid", listMq[position].getMqid());
						intent.putExtra("titleName", listMq[position].getMqname());
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_moresort;
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		getData(true);
	}
	/**
	 * isShowDialog is passed straight to CommonNetHelper; process calls this method with true.
	 */
	public void getData(boolean isShowDialog){
		HashMap<String, String> params=new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.feileiList_url), params,new MoreSortBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				responseData((MoreSortBean)obj);
			}
		}, new CommonNetHelper.DataFailListener() {

			@Override
			public void datafail(ErrorInfo errorInfo) {
			}
		}, isShowDialog);
	    requestNetData(netHelper);
	}
	
	
	/**
	 * A non-success result shows the server's message. On success, each list is applied only when
	 * it is present and non-empty, so an empty list leaves that grid and its array unchanged.
	 */
	public void responseData(MoreSortBean resultBean){
		if(!"success".equals(resultBean.getResult())){
			showSimpleAlertDialog(resultBean.getMsg());
		}else{
			if(resultBean.getData().getListFl() != null){
				if(resultBean.getData().getListFl().length > 0){
					listFl = resultBean.getData().getListFl();
					adapter = new FenAdapter(this);
					adapter.setBannerList(resultBean.getData().getListFl());
					function_gridview.setAdapter(adapter);
				}
			}
			if(resultBean.getData().getListMq() != null){
				if(resultBean.getData().getListMq().length > 0){
					listMq = resultBean.getData().getListMq();
					matAdapter = new MatAdapter(this);
					matAdapter.setBannerList(resultBean.getData().getListMq());
					mat_gridview.setAdapter(matAdapter);
				}
			}
		}
	}
	private FenAdapter adapter;
	private MatAdapter matAdapter;
	/**
	 * Kept so the click handlers can map a grid position back to its item. listFl uses the item
	 * type from HomeBean, while listMq uses the one from MoreSortBean.
	 */
	private HomeBean.ListFl[] listFl;
	private MoreSortBean.ListMq[] listMq;
}
