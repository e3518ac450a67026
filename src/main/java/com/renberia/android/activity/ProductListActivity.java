/*
 * Shows a grid of products chosen by the type extra and loads them page by page from the server.
 * process reads the identifier that matches the type, adds a banner header when an image address
 * is passed, and calls getProductListData, which picks the request URL and parameters for that
 * type. Each response goes through responseData, which appends products to the shared productlist,
 * sets totalPage and the paging type, and reopens paging. The scroll listener requests further
 * pages through getFenListData once the end of the grid is visible. Tapping an item opens
 * ProductDetailsActivity.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.adapter.ProductGridAdapter;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.ProductListBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.HeaderGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListActivity extends QiwuBaseActivity implements View.OnClickListener {
	private ImageView left_img,ghead_img;
	private TextView title_text;
	private String type, bid, id, titleName;
	/**
	 * Header layout choice: 1, the default, uses grid_header1, and any other value uses
	 * grid_header2.
	 */
	private int pos;
	private LinearLayout ghead_layout;
	private HeaderGridView product_gridview;
	/**
	 * process sets only the one matching type, but getFenListData still sends all of them, with
	 * the others left null.
	 */
	private String flid, bcid, did, mqid, bImage,keyword;
	private ProductGridAdapter gridAdapter;
	/**
	 * Grows with every successful page and is handed to the adapter; it is never cleared here, so
	 * grid positions index straight into it.
	 */
	private ArrayList<ProductListBean.Listproducrs> productlist = new ArrayList<ProductListBean.Listproducrs>();
	/**
	 * Paging gate: false until the first response arrives and while a page request is in flight,
	 * so repeated onScroll calls send only one request.
	 */
	private boolean isRefresh = false;
	/**
	 * totalPage stays 0 until a response sets it, so no paging happens before the first load.
	 */
	private int pageIndex = 1, totalPage = 0;
	/**
	 * Category type returned by the server and sent back as the type parameter of page requests.
	 */
	private String fenType;
	private boolean hasHeaderView=false;

	@Override
	protected void initPageView() {
		product_gridview = (HeaderGridView) findViewById(R.id.product_gridview);
		left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);
		left_img.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		pos=getIntent().getIntExtra("pos", 1);
		if(pos==1){
			ghead_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.grid_header1, null);
		}else{
			ghead_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.grid_header2, null);
		}
		ghead_img=(ImageView)ghead_layout.findViewById(R.id.ghead_img);
	}

	@Override
	protected void initPageViewListener() {
		product_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a header, position 0 is skipped and positions are shifted by two before
				// indexing, so position 2 opens productlist item 0.
				if(hasHeaderView){
					if(position!=0){
						Intent i = new Intent(ProductListActivity.this, ProductDetailsActivity.class);
						i.putExtra("pcid", productlist.get(position - 2).getPcid());
						i.putExtra("title", productlist.get(position - 2).getChildtitle());
						startActivity(i);
					}
				}else{
					Intent i = new Intent(ProductListActivity.this, ProductDetailsActivity.class);
					i.putExtra("pcid", productlist.get(position).getPcid());
					i.putExtra("title", productlist.get(position).getChildtitle());
					startActivity(i);
				}
			}
		});
		product_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last item is on screen; it also holds for an empty grid, since 0 +
				// 0 equals 0.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isRefresh && pageIndex < totalPage) {
						// The gate is closed before the request so that later scroll events wait
						// for this page.
						isRefresh = false;
						pageIndex++;
						getFenListData(false);
					}
				}
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_productlist;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			// A null type passes this check but matches no branch, so no identifier is read.
			if (getIntent() != null && !"".equals(type)) {
				if ("2".equals(type)) {
					id = getIntent().getStringExtra("id");
				} else if("1".equals(type)){
					keyword=getIntent().getStringExtra("keywords");
				} else if("3".equals(type)){
					
				}else if("4".equals(type)){
					flid=getIntent().getStringExtra("flid");
				}else if("5".equals(type)){
					bid=getIntent().getStringExtra("bid");
				}else if("9".equals(type)){
					bcid=getIntent().getStringExtra("bcid");
				}else if("10".equals(type)){
					did=getIntent().getStringExtra("did");
				}else if("11".equals(type)){
					mqid=getIntent().getStringExtra("mqid");
				}
			}
			titleName = getIntent().getStringExtra("titleName");
			title_text.setText(titleName);
			bImage=getIntent().getStringExtra("imgurl");
			// The header is added only when imgurl is non-empty, and hasHeaderView then switches
			// item clicks to the shifted positions.
			if(QiwuUtils.isNotEmpty(bImage)){
				product_gridview.addHeaderView(ghead_layout);
				hasHeaderView=true;
			}
			getProductListData(true);
		}
	}

	/**
	 * 
	 * 获取商品数据
	 * 
	 */
	public void getProductListData(boolean isShowDialog) {
		// Types 4, 5, 9, 10 and 11 also send the banner address as bImage; type 2 sends id and
		// type 1 sends keywords.
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "";
		if ("2".equals(type)) {
			map.put("id", id);
			url = getString(R.string.prolist_ids_url);
		}else if("1".equals(type)){
			map.put("keywords", keyword);
			url = getString(R.string.doProductSearch_url);
		}else if("3".equals(type)){
			
		}else if("4".equals(type)){
			map.put("flid", flid);
			map.put("bImage", bImage);
			url = getString(R.string.prolist_flid_url);
		}else if("5".equals(type)){
			map.put("bid", bid);
			map.put("bImage", bImage);
			url = getString(R.string.prolist_bid_url);
		}else if("9".equals(type)){
			map.put("bcid", bcid);
			map.put("bImage", bImage);
			url = getString(R.string.prolist_bcid_url);
		}else if("10".equals(type)){
			map.put("did", did);
			map.put("bImage", bImage);
			url = getString(R.string.prolist_did_url);
		}else if("11".equals(type)){
			map.put("mqid", mqid);
			map.put("bImage", bImage);
			url = getString(R.string.prolist_mqid_url);
		}
		// Failure of this first request does nothing, so isRefresh stays false and scrolling will
		// not request further pages.
		CommonNetHelper netHelper = new CommonNetHelper(ProductListActivity.this, url, map, new ProductListBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						responseData((ProductListBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {
					}
				}, isShowDialog);
		requestNetData(netHelper);
	}

	public void responseData(ProductListBean bean) {
		if ("success".equals(bean.getResult())) {
			if (bean.getData() != null) {
				// Keyword search (type 1) counts as a single page, so the scroll listener never
				// asks for page 2. Other types take totalPage from the response when it is not
				// empty and otherwise keep the previous value.
				if ("1".equals(type)) {
					totalPage = 1;
				}else if (!TextUtils.isEmpty(bean.getData().getTotalPage()))
					totalPage = Integer.parseInt(bean.getData().getTotalPage());
				// The header image is filled whenever the response has bImage, even if no header
				// was added to the grid.
				String imageUrl=bean.getData().getbImage();
				if(QiwuUtils.isNotEmpty(imageUrl)){
					bitmapUtils.display(ghead_img,imageUrl);
				}
				if(QiwuUtils.isNotEmpty(bean.getData().getType()))
					fenType=bean.getData().getType();
				if (bean.getData().getListproducrs() != null && bean.getData().getListproducrs().length > 0) {
					for (int i = 0; i < bean.getData().getListproducrs().length; i++) {
						productlist.add(bean.getData().getListproducrs()[i]);
					}
					// The adapter is created on the first non-empty page and only notified after
					// that.
					if (gridAdapter == null) {
						gridAdapter = new ProductGridAdapter(ProductListActivity.this);
						gridAdapter.setProductlist(productlist);
						product_gridview.setAdapter(gridAdapter);
					} else {
						gridAdapter.setProductlist(productlist);
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			showSimpleAlertDialog(bean.getMsg());
		}
		// Runs after both success and error results, reopening the paging gate.
		isRefresh = true;
	}
	/**
	 * 
	 * 分页获取商品数据
	 * 
	 */
	public void getFenListData(boolean isShowDialog) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends every identifier plus the server-supplied fenType, whichever type started the
		// list.
		map.put("bid", bid);
		map.put("flid", flid);
		map.put("bcid", bcid);
		map.put("did", did);
		map.put("mqid", mqid);
		map.put("type", fenType);
		map.put("pageIndex", pageIndex + "");
		CommonNetHelper netHelper = new CommonNetHelper(ProductListActivity.this, getString(R.string.prolist_fenye_url), map, new ProductListBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						// Pages go through responseData too, so totalPage and fenType are
						// refreshed from each page.
						responseData((ProductListBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {
						// On failure the page number is rolled back and the gate reopened, so the
						// next scroll to the end retries the same page.
						isRefresh = true;
						pageIndex--;
					}
				}, isShowDialog);
		requestNetData(netHelper);
	}
	public void responseFenData(ProductListBean bean) {
		if ("success".equals(bean.getResult())) {
			if (bean.getData().getListproducrs() != null && bean.getData().getListproducrs().length > 0) {
				for (int i = 0; i < bean.getData().getListproducrs().length; i++) {
					productlist.add(bean.getData().getListproducrs()[i]);
				}
				if (gridAdapter == null) {
					gridAdapter = new ProductGridAdapter(this);
					gridAdapter.setProductlist(productlist);
					product_gridview.setAdapter(gridAdapter);
				} else {
					gridAdapter.setProductlist(productlist);
					gridAdapter.notifyDataSetChanged();
				}
			}
		} else {
			showSimpleAlertDialog(bean.getMsg());
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		}
	}
}
