/*
 * Renders the user's coupons, each with a denomination, remark, state label and expiry date, with
 * images and text colors chosen by the coupon's state string. setCouponlist supplies the list and
 * getCouponlist returns the same reference. getView inflates adapter_mycoupon only when no
 * recycled row is given, then fully rebinds it.
 */
package com.renberia.android.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.CouponBean;
import com.renberia.android.utils.DateDistance;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;

/**
 * 我的优惠券适配器
 */
public class MyCouponAdapter extends QiwuBaseAdapter {

	private ArrayList<CouponBean.Data> couponlist;
	private int pageSource = 0;
	private int selPos = -1;

	public MyCouponAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		// The list must be set through setCouponlist before the adapter is attached, because its
		// size is read directly.
		return couponlist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_mycoupon, null);
		}
		ImageView coupon_img = ViewHolder.get(convertView, R.id.coupon_img);
		TextView coupon_price = ViewHolder.get(convertView, R.id.coupon_price);
		TextView coupon_text = ViewHolder.get(convertView, R.id.coupon_text);
		TextView coupon_state = ViewHolder.get(convertView, R.id.coupon_state);
		TextView validity_text = ViewHolder
				.get(convertView, R.id.validity_text);
		ImageView tag_icon = ViewHolder.get(convertView, R.id.tag_icon);

		// The denomination is prefixed with "￥", so a denomination of "10" shows as "￥10".
		coupon_price.setText("￥" + couponlist.get(position).getDenomination());

		// State "1" gets the hongbao_bg background, the hongbao_active tag, black state and
		// validity text and the label "(未使用)". State "2" gets the gray images, gray colors and
		// "(已使用)". Any other value, including null, falls to the last branch with the gray images
		// and "(已过期)". Each branch sets every image, label and color, so a recycled row keeps
		// nothing from its previous coupon.
		String state = couponlist.get(position).getState();
		if ("1".equals(state)) {
			coupon_img.setImageResource(R.drawable.hongbao_bg);
			coupon_state.setText("(未使用)");
			tag_icon.setImageResource(R.drawable.hongbao_active);
			coupon_state.setTextColor(Color.BLACK);
			validity_text.setTextColor(Color.BLACK);
			coupon_price.setTextColor(0xFFF8A100);
		} else if ("2".equals(state)) {
			coupon_img.setImageResource(R.drawable.hongbao_graybg);
			coupon_state.setText("(已使用)");
			tag_icon.setImageResource(R.drawable.hongbao_inactive);
			coupon_state.setTextColor(0xFFA0A0A0);
			validity_text.setTextColor(0xFFA0A0A0);
			coupon_price.setTextColor(0xFFC5C5C5);
		} else {
			coupon_img.setImageResource(R.drawable.hongbao_graybg);
			coupon_state.setText("(已过期)");
			tag_icon.setImageResource(R.drawable.hongbao_inactive);
			coupon_state.setTextColor(0xFFA0A0A0);
			validity_text.setTextColor(0xFFA0A0A0);
			coupon_price.setTextColor(0xFFC5C5C5);
		}

		coupon_text.setText(couponlist.get(position).getRemark());

		// For states "1", "2" and "3", the expiry line is "有效期至" followed by getExpriseTime
		// formatted by DateDistance.formatDate with "yyyy-MM-dd". For any other state the validity
		// text is not set in this call.
		if ("1".equals(couponlist.get(position).getState())) {
			validity_text.setText("有效期至"
					+ DateDistance.formatDate(couponlist.get(position)
							.getExpriseTime(), "yyyy-MM-dd"));
		} else if ("2".equals(couponlist.get(position).getState())) {
			validity_text.setText("有效期至"
					+ DateDistance.formatDate(couponlist.get(position)
							.getExpriseTime(), "yyyy-MM-dd"));
		} else if ("3".equals(couponlist.get(position).getState())) {
			validity_text.setText("有效期至"
					+ DateDistance.formatDate(couponlist.get(position)
							.getExpriseTime(), "yyyy-MM-dd"));
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference, so getCouponlist and later getView calls see the same
	 * object.
	 */
	public void setCouponlist(ArrayList<CouponBean.Data> couponlist) {
		this.couponlist = couponlist;
	}

	public void setPageSource(int pageSource) {
		this.pageSource = pageSource;
	}

	public ArrayList<CouponBean.Data> getCouponlist() {
		return couponlist;
	}

	public void setSelPos(int selPos) {
		this.selPos = selPos;
	}

}
