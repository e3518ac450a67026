/*
 * Binds a list of product evaluations to item_comment rows, each showing an avatar, a display
 * name, the comment text and, when there is one, the first reply. setEvaluationList supplies the
 * list, and getCount and getView read it on every call. getView inflates a row only when the list
 * view has none to recycle, keeps its child views in a ViewHolder stored as the row's tag, and
 * reuses that holder when the row comes back.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.ProductDetailsBean;
import com.renberia.android.utils.QiwuUtils;

import java.util.ArrayList;

/**
 * 评论配置器
 */
public class EvaluationAdapter extends QiwuBaseAdapter {

	/**
	 * Set through setEvaluationList; it must be non-null before the adapter is attached, because
	 * getCount reads list.size() directly.
	 */
	private ArrayList<ProductDetailsBean.EvaluationList> list;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call, so it is
	 * only meaningful inside that call.
	 */
	private ViewHolder viewHolder;

	public EvaluationAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row gets its ViewHolder built once and attached with setTag, so later rebinds of
		// the same row only need getTag instead of repeated findViewById calls.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.ni = (TextView) convertView.findViewById(R.id.ni);
			viewHolder.reply_content = (TextView) convertView
					.findViewById(R.id.reply_content);
			viewHolder.reply_layout = (LinearLayout) convertView
					.findViewById(R.id.reply_layout);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The avatar URL is loaded or the bundled icon is shown depending on QiwuUtils.isNotEmpty, and
		// one of them is always set, so a recycled row never keeps an old avatar.
		if (QiwuUtils.isNotEmpty(list.get(position).getAvatar()))
			activity.bitmapUtils.display(viewHolder.avatar_img, list.get(
					position).getAvatar());
		else
			viewHolder.avatar_img.setImageResource(R.drawable.icon);

		// When the nickname is empty by QiwuUtils.isNotEmpty, the mid value is shown instead, so
		// the name line still has text.
		if (QiwuUtils.isNotEmpty(list.get(position).getNick())) {
			viewHolder.nick.setText(list.get(position).getNick());
		} else
			viewHolder.nick.setText(list.get(position).getMid());
		viewHolder.content.setText(list.get(position).getContent());
		// ni takes the raw nickname without the mid fallback, so it can be empty while the nick
		// label shows the mid.
		viewHolder.ni.setText(list.get(position).getNick());
		// Only the first entry of getListAnswer is shown, prefixed with ":". A null or empty array
		// hides reply_layout with GONE, which also clears a reply left over on a recycled row and
		// frees its space.
		if (list.get(position).getListAnswer() != null
				&& list.get(position).getListAnswer().length > 0) {
			viewHolder.reply_layout.setVisibility(View.VISIBLE);
			viewHolder.reply_content.setText(":"
					+ list.get(position).getListAnswer()[0].getReplyContent());
		} else
			viewHolder.reply_layout.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		private ImageView avatar_img;
		private TextView nick;
		private TextView ni;
		private TextView content;
		private TextView reply_content;
		private LinearLayout reply_layout;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show up on the next getCount
	 * and getView.
	 */
	public void setEvaluationList(ArrayList<ProductDetailsBean.EvaluationList> evaluationList) {
		this.list = evaluationList;
	}
}
