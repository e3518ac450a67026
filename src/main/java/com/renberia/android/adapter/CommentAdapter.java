/*
 * Lists product comments with avatar, nickname, text and time, plus a delete link that calls back
 * into CommentActivity with the comment's eid. Rows reuse a ViewHolder stored in the view tag.
 * setlist must be called before the list is shown, since getCount reads the list.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.activity.CommentActivity;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.ProductDetailsBean;
import com.renberia.android.utils.QiwuUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends QiwuBaseAdapter {
	private ArrayList<ProductDetailsBean.EvaluationList> list;
	/**
	 * Overwritten on every getView call; it only holds the holder of the row being bound.
	 */
	private ViewHolder viewHolder;
	private CommentActivity commentActivity;
	//实例化SimpleDateFormat对象并制定转换模式  
	private SimpleDateFormat myFmt;  
	
	public CommentAdapter(QiwuBaseActivity activity) {
		super(activity);
		// The adapter must be built with a CommentActivity; any other activity throws
		// ClassCastException here.
		commentActivity = (CommentActivity) activity;
		myFmt=new SimpleDateFormat("yyyy.MM.dd HH:mm");  
		
	}

	public void setlist(ArrayList<ProductDetailsBean.EvaluationList> evaluationList) {
		this.list = evaluationList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row looks up its views once and stores them in the tag; a recycled row takes them
		// back from the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_gocomment, null);
			viewHolder = new ViewHolder();

			viewHolder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.del = (TextView) convertView.findViewById(R.id.del);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is loaded when QiwuUtils.isNotEmpty returns true for it; otherwise the app
		// icon is shown.
		if(QiwuUtils.isNotEmpty(list.get(position).getAvatar())){
			activity.bitmapUtils.display(viewHolder.avatar_img, list.get(position).getAvatar());
		}else{
			viewHolder.avatar_img.setImageResource(R.drawable.icon);//默认头像
		}
		
		// Without a nickname, the commenter's mid is shown instead.
		if(QiwuUtils.isNotEmpty(list.get(position).getNick())){
			viewHolder.nick.setText(list.get(position).getNick());
		}else{
			viewHolder.nick.setText(list.get(position).getMid());
		}
		viewHolder.content.setText(list.get(position).getContent());
		
		// The evaluation date is epoch milliseconds in a string, e.g. "60000" formats as
		// 1970.01.01 00:01 in UTC.
		long lt=Long.parseLong(list.get(position).getEvaluationDate());
		viewHolder.time.setText(myFmt.format(new Date(lt)));
		
		
		// The listener is replaced on each bind, so a recycled row deletes the comment now at its
		// position, not the one it first showed.
		viewHolder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The eid is looked up at click time, from the list as it stands then.
				String eid=list.get(position).getEid();
				commentActivity.delComment(eid);
			}
		});
		return convertView;
	}

	/**
	 * ViewHolder 缓存控件，避免重复调用findViewById方法，减少资源消耗，提高效率。
	 */
	private class ViewHolder {
		private ImageView avatar_img;
		private TextView nick;
		private TextView content;
		private TextView time;
		private TextView del;
	}
}
