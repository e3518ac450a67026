/*
 * Shows a list of external pages. Tapping a row opens ProductDetailsWebActivity with that page's
 * address, a title and a type of 2 as Intent extras, and the back button closes the screen. Layout
 * and click binding come from the base class and the xUtils annotations, so the lifecycle hooks
 * here are mostly empty.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.utils.QiwuUtils;

/**
 * 关注器物
 *
 */
public class FocusActivity extends QiwuBaseActivity {
	@ViewInject(R.id.qiwu_web)
	private RelativeLayout qiwu_web;
	@ViewInject(R.id.qiwu_sina)
	private RelativeLayout qiwu_sina;
	@ViewInject(R.id.qiwu_douban)
	private RelativeLayout qiwu_douban;
	@ViewInject(R.id.qiwu_zhihu)
	private RelativeLayout qiwu_zhihu;
	@ViewInject(R.id.qiwu_weicat)
	private RelativeLayout qiwu_weicat;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.left_btn)
	private RelativeLayout left_btn;
	@Override
	protected void initPageView() {
		title_text.setText("关注器物");
		ImageView left_btn_img = (ImageView) this.findViewById(R.id.left_img);
		left_btn_img.setBackgroundResource(R.drawable.topbar_back);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_focus;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	/**
	 * xUtils routes clicks on each listed id to this method, which branches on the tapped view's
	 * id.
	 */
	@OnClick({R.id.left_btn, R.id.qiwu_web, R.id.qiwu_sina,R.id.qiwu_douban,R.id.qiwu_zhihu, R.id.qiwu_weicat })
	public void btnOnClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:// 返回
			// The tapped view is passed to hide the keyboard before the screen closes.
			QiwuUtils.hideSoftKeyboard(this, view);
			finish();
			break;
		case R.id.qiwu_web:// 器物官网
			// Each web row builds a fresh explicit Intent with the same three extras; only url and
			// title differ between rows.
			Intent webIntent = new Intent(this, ProductDetailsWebActivity.class);
			webIntent.putExtra("url", "http://m.shop.example");
			webIntent.putExtra("title", "器物官网");
			webIntent.putExtra("type", 2);
			startActivity(webIntent);
			break;
		case R.id.qiwu_sina:// 器物新浪微博
			Intent sinaIntent = new Intent(this, ProductDetailsWebActivity.class);
			sinaIntent.putExtra("url", "http://weibo.com/example");
			sinaIntent.putExtra("title", "器物新浪微博");
			sinaIntent.putExtra("type", 2);
			startActivity(sinaIntent);
			break;
		case R.id.qiwu_douban:// 器物豆瓣小站
			Intent douBanIntent = new Intent(this, ProductDetailsWebActivity.class);
			douBanIntent.putExtra("url", "");
			douBanIntent.putExtra("title", "器物豆瓣小站");
			douBanIntent.putExtra("type", 2);
			startActivity(douBanIntent);
			break;
		case R.id.qiwu_zhihu:// 器物知乎
			Intent zhihuIntent = new Intent(this, ProductDetailsWebActivity.class);
			zhihuIntent.putExtra("url", "");
			zhihuIntent.putExtra("title", "器物知乎站");
			zhihuIntent.putExtra("type", 2);
			startActivity(zhihuIntent);
			break;
		default:
			break;
		}
	}
}
