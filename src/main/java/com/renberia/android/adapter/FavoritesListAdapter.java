/*
 * Shows the user's favorite products in grid cells and lets each cell's like icon remove that
 * favorite on the server. setProductlist supplies the list, and getView binds the picture,
 * collection text, title and introduction. A click on like_img passes the item's scid to
 * cancelFavorites, which builds a CommonNetHelper request and hands it to the activity. On a
 * "success" result, the owning PersonalFragment clears its list and fetches user info again, so
 * the grid is rebuilt from fresh data.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.fragment.PersonalFragment;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.MyCenterBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesListAdapter extends QiwuBaseAdapter {

	private ArrayList<MyCenterBean.FavoritesList> favoriteslist;
	/**
	 * Owning fragment; this adapter calls it only after a successful cancel, to reload the
	 * favorites.
	 */
	private PersonalFragment personalFragment;

	public FavoritesListAdapter(QiwuBaseActivity activity,
			PersonalFragment personalFragment) {
		super(activity);
		this.personalFragment = personalFragment;
	}

	@Override
	public int getCount() {
		// setProductlist must be called before the adapter is attached, because the list's size is
		// read directly.
		return favoriteslist.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_productgrid, null);
		}

		ImageView product_img = ViewHolder.get(convertView, R.id.product_img);
		TextView productname_text = ViewHolder.get(convertView,
				R.id.productname_text);
		ImageView like_img = ViewHolder.get(convertView, R.id.like_img);
		TextView collection = ViewHolder
				.get(convertView, R.id.collection_txt);
		TextView info_txt = ViewHolder.get(convertView, R.id.info_txt);
		activity.bitmapUtils
				.display(product_img, favoriteslist.get(position).getFavPic());
		collection.setText(favoriteslist.get(position).getCollection());
		productname_text.setText(favoriteslist.get(position).getChildTitle());
		info_txt.setText(favoriteslist.get(position).getIntroduction());
		// A new listener is set on every bind and replaces the one from a recycled cell, so a
		// click always uses the position of the item currently shown.
		like_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelFavorites(favoriteslist.get(position).getScid());
			}
		});
		return convertView;
	}

	public void setProductlist(ArrayList<MyCenterBean.FavoritesList> favoriteslist) {
		this.favoriteslist = favoriteslist;
	}

	/**
	 * 
	 * 取消收藏
	 */
	public void cancelFavorites(String scid) {
		// The request carries a single "scid" parameter, and the response is parsed into the
		// BaseBean passed alongside it.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("scid", scid);
		CommonNetHelper netHelper = new CommonNetHelper(activity,
				activity.getString(R.string.delfavorites_url), map,
				new BaseBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						BaseBean baseBean = (BaseBean) obj;
						// The result string picks the outcome: "success" gives a toast and a
						// reload, "1" gives only a failure toast, and any other value gives a
						// failure toast plus a dialog with the server's msg.
						if ("success".equals(baseBean.getResult())) {
							activity.showToast("取消收藏成功");
							personalFragment.clearList();
							personalFragment.getUserInfo();
						} else if ("1".equals(baseBean.getResult())) {
							activity.showToast("取消失败");
						} else {
							activity.showToast("取消失败");
							activity.showSimpleAlertDialog(baseBean.getMsg());
						}
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {
					}
				}, true);
		activity.requestNetData(netHelper);
	}

}
