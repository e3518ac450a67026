/*
 * Adapter for the home page banner gallery. Each position shows one banner image, which the host
 * activity's bitmapUtils loads from the image URL with Constant.BANNER_SIZE appended. getCount
 * reads the array's length, so setBannerList must be called before the adapter is attached.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.model.HomeBean;
import com.renberia.android.view.ViewHolder;

/**
 * 首页轮播图Adapter
 */
public class HomeGalleryAdapter extends QiwuBaseAdapter {

	private HomeBean.BanerImgList[] bannerList;

	public HomeGalleryAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return bannerList.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_homegallery, parent, false);
		}
		ImageView imgview = ViewHolder.get(convertView, R.id.imgview);
		// The suffix goes straight after the URL. With the default suffix, an image URL ending in
		// a.jpg is requested as a.jpg_720.
		activity.bitmapUtils.display(imgview, bannerList[position].getImageurl() + Constant.BANNER_SIZE);
		return convertView;
	}

	public void setBannerList(HomeBean.BanerImgList[] bannerList) {
		this.bannerList = bannerList;
	}

}
