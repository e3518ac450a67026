/*
 * Fills a product grid. Each cell loads proImg1 as the image, shows a filled or empty like icon
 * from the fav flag, and shows the collection text, child title and introduction. setProductlist
 * must supply the list before getCount is called; viewType is only stored and returned through its
 * accessors.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.ProductListBean;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;

/**
 * @ClassName: ProductGridAdapter.java
 * @Description: 商品列表Adapter
 *
 */
public class ProductGridAdapter extends QiwuBaseAdapter {

	private ArrayList<ProductListBean.Listproducrs> productlist;
	private int viewType;
	

	public ProductGridAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {

		return productlist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_productgrid, null);
		}

		ImageView product_img = ViewHolder.get(convertView, R.id.product_img);
		TextView productname_text = ViewHolder.get(convertView,
				R.id.productname_text);
		ImageView like_img = ViewHolder.get(convertView, R.id.like_img);
		TextView collection = ViewHolder.get(convertView, R.id.collection_txt);
		TextView info_txt = ViewHolder.get(convertView, R.id.info_txt);
		// proImg1 is passed as it is, with no size suffix appended.
		activity.bitmapUtils.display(product_img, productlist.get(position).getProImg1());
		// Only fav "2" shows the like drawable; any other value, including null, shows nolike_img.
		if ("2".equals(productlist.get(position).getFav())) {
			like_img.setBackgroundResource(R.drawable.like_img);
		} else {
			like_img.setBackgroundResource(R.drawable.nolike_img);
		}
		// The collection value is set directly as text, so it is expected to be a string.
		collection.setText(productlist.get(position).getCollection());
		productname_text.setText(productlist.get(position).getChildtitle());
		info_txt.setText(productlist.get(position).getIntroduction());
		return convertView;
	}

	public void setProductlist(
			ArrayList<ProductListBean.Listproducrs> productlist) {
		this.productlist = productlist;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

}
