/*
 * Shows product comments. Each row has the comment title, a star image chosen by rounding the
 * comment's nums value to an integer, and an avatar that is loaded from its pic path or falls back
 * to the head drawable. The list comes from setCommonlist and must be set before getCount is
 * called.
 */
package com.renberia.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.model.CommentListBean;
import com.renberia.android.view.ViewHolder;

import java.util.ArrayList;

/**
 * 商品评价Adapter
 * 
 *
 */
public class PrdCommentListAdapter extends QiwuBaseAdapter {

	private ArrayList<CommentListBean.Data> commonlist;
	/**
	 * A scratch value for the rating of the row being bound.
	 */
	private int start = 0;
	public PrdCommentListAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {

		return commonlist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView =  activity.getLayoutInflater().inflate(R.layout.adapter_prdcommentlist, null);
		}
		ImageView avatar_img = ViewHolder.get(convertView, R.id.avatar_img);
		ImageView start_img = ViewHolder.get(convertView, R.id.start_img);
		TextView mname_text = ViewHolder.get(convertView, R.id.mname_text);
		mname_text.setText(commonlist.get(position).getTitle());
		// a comment without a rating shows no stars
		start = 0;
		if (!TextUtils.isEmpty(commonlist.get(position).getNums()) ) {
			// Parses the string as a double and rounds with Math.rint, which rounds halves to
			// even: "3.6" gives 4, "4.5" gives 4 and "2.5" gives 2. A string that is not a number
			// makes parseDouble throw NumberFormatException.
			start = (int) Math.rint(Double.parseDouble(commonlist.get(position).getNums()));
		}
		// Ratings 1 to 5 pick the matching drawable; 0, negative values and values above 5 all
		// pick product_rating_0.
		switch (start) {
		case 1:
			start_img.setBackgroundResource(R.drawable.product_rating_1);
			break;
		case 2:
			start_img.setBackgroundResource(R.drawable.product_rating_2);
			break;
		case 3:
			start_img.setBackgroundResource(R.drawable.product_rating_3);
			break;
		case 4:
			start_img.setBackgroundResource(R.drawable.product_rating_4);
			break;
		case 5:
			start_img.setBackgroundResource(R.drawable.product_rating_5);
			break;
		default:
			start_img.setBackgroundResource(R.drawable.product_rating_0);
			break;
		}
		// A non-empty pic path is loaded with Constant.PICSIZE_60 appended; an empty or null path
		// shows the head drawable.
		if (!TextUtils.isEmpty(commonlist.get(position).getPicPath())) {
			activity.bitmapUtils.display(avatar_img, commonlist.get(position).getPicPath()+Constant.PICSIZE_60);
		}else {
			avatar_img.setBackgroundResource(R.drawable.head);
		}
		return convertView;
	}

	public void setCommonlist(ArrayList<CommentListBean.Data> commonlist) {
		this.commonlist = commonlist;
	}
}
