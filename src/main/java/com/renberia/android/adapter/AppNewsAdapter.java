/*
 * Shows order notifications. setList supplies the items, and getView binds each row with a read
 * marker, an order-number title, content, a formatted date, an image and a status line. The list
 * is held by reference and must be set before getCount is called.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.AppNewsBean;
import com.renberia.android.view.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppNewsAdapter extends QiwuBaseAdapter {
	private ArrayList<AppNewsBean.TheNewsList> list;
	//实例化SimpleDateFormat对象并制定转换模式  
	private SimpleDateFormat myFmt=new SimpleDateFormat("yyyy.MM.dd");  
	
	public AppNewsAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	public void setList(ArrayList<AppNewsBean.TheNewsList> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_appnews, null);
		}
		
		ImageView readstate_img=ViewHolder.get(convertView, R.id.readstate_img);//标记状态
		TextView message_title=ViewHolder.get(convertView, R.id.message_title);//title
		TextView message_jianjie=ViewHolder.get(convertView, R.id.message_jianjie);//简介
		TextView message_date=ViewHolder.get(convertView, R.id.message_date);//日期
		ImageView message_img=ViewHolder.get(convertView, R.id.message_img);//图片内容
		TextView message_stateinfo=ViewHolder.get(convertView, R.id.message_stateinfo);//订单状态信息
		AppNewsBean.TheNewsList data=list.get(position);
		
		// A states value of "1" gets noti_vline; anything else gets noti_yline.
		if("1".equals(data.getStates())){//读取标记状态
			readstate_img.setBackgroundResource(R.drawable.noti_vline);
		}else{
			readstate_img.setBackgroundResource(R.drawable.noti_yline);
		}
		
		// The title shows the order id after the fixed prefix, e.g. id 123 gives "订单号：123".
		message_title.setText("订单号："+data.getOid());
		message_jianjie.setText(data.getContent());
		
		// addTime is parsed as epoch milliseconds, so a non-numeric value throws; "0" formats as
		// 1970.01.01 in UTC.
		long lt=Long.parseLong(data.getAddTime());
		message_date.setText(myFmt.format(new Date(lt)));
		
		activity.bitmapUtils.display(message_img, data.getImgurl());
		// The same states value that picks the marker is also shown as the status text.
		message_stateinfo.setText(data.getStates());
		return convertView;
	}

}
