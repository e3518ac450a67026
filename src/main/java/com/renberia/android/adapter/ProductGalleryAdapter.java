/*
 * Backs a product image gallery with one item per URL in the array given to setImgurl. Each item
 * loads its URL with Constant.PRODUCTDETAILS_SIZE appended.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.view.ViewHolder;

/**
 * @ClassName: ProductGalleryAdapter .java
 * @Description: 商品图片Adapter
 *
 */
public class ProductGalleryAdapter extends QiwuBaseAdapter {

	private String[] imgurl;

	public ProductGalleryAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {

		// The item count is the array length, so setImgurl must be called before the adapter is
		// queried.
		return imgurl.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_gallery, null);
		}
		ImageView product_img = ViewHolder.get(convertView, R.id.product_img);
		// The image loads only when QiwuUtils.isNotEmpty returns true for the URL. Otherwise nothing
		// is set on the view.
		if (QiwuUtils.isNotEmpty(imgurl[position])) {
			activity.bitmapUtils.display(product_img,imgurl[position]+ Constant.PRODUCTDETAILS_SIZE);
		}
		return convertView;
	}

	public void setImgurl(String[] imgurl) {
		this.imgurl = imgurl;
	}

}
