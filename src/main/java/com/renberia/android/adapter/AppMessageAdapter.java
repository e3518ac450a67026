/*
 * Shows app messages in a list. setList supplies the items, and getView binds each row's
 * read-state marker, title, summary, date and image. The list is held by reference and must be set
 * before getCount is called.
 */
package com.renberia.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.AppMessageBean;
import com.renberia.android.view.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppMessageAdapter extends QiwuBaseAdapter {
	private ArrayList<AppMessageBean.AppGroupMessageList> list;
	//实例化SimpleDateFormat对象并制定转换模式  
	private SimpleDateFormat myFmt=new SimpleDateFormat("yyyy.MM.dd");  
	
	public AppMessageAdapter(QiwuBaseActivity activity) {
		super(activity);
	}

	public void setList(ArrayList<AppMessageBean.AppGroupMessageList> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_appmessage, null);
		}
		
		ImageView readstate_img=ViewHolder.get(convertView, R.id.readstate_img);//标记状态
		TextView message_title=ViewHolder.get(convertView, R.id.message_title);//title
		TextView message_jianjie=ViewHolder.get(convertView, R.id.message_jianjie);//简介
		TextView message_date=ViewHolder.get(convertView, R.id.message_date);//日期
		ImageView message_img=ViewHolder.get(convertView, R.id.message_img);//图片内容
		
		AppMessageBean.AppGroupMessageList data=list.get(position);
		
		// State "1" picks noti_vline; any other value, null included, picks noti_yline.
		if("1".equals(data.getState())){//读取标记状态
			readstate_img.setBackgroundResource(R.drawable.noti_vline);
		}else{
			readstate_img.setBackgroundResource(R.drawable.noti_yline);
		}
		
		message_title.setText(data.getTitle());
		message_jianjie.setText(data.getMessages());
		
		// addTime must be epoch milliseconds written as a decimal string, and anything else throws
		// NumberFormatException. For example, "86400000" formats as 1970.01.02 in UTC.
		long lt=Long.parseLong(data.getAddTime());
		message_date.setText(myFmt.format(new Date(lt)));
		
		// Image loading is left to the hosting activity's bitmapUtils.
		activity.bitmapUtils.display(message_img, data.getImgurl());
		return convertView;
	}

}
