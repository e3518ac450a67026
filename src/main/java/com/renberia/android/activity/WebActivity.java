/*
 * Shows a web page in a WebView. process reads the url and title_str extras, sets the title,
 * configures zoom and page fitting, and loads the url. The back button closes the activity.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;

/**
 * Android中加载网页用到的是WebView这个类，下面就是加载显示网页代码：
 * title_str 标题
 * 
 * 
 */
public class WebActivity extends QiwuBaseActivity {
	
	private WebView webview;
	@ViewInject(R.id.left_btn)
	private RelativeLayout left_btn;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	private String url;
	private String title_str;

	@Override
	protected void initPageView() {
		// Views are looked up again here, replacing whatever the injection set.
		webview = (WebView) findViewById(R.id.webview);
		left_btn = (RelativeLayout) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_webview;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// 获取该页面应该加载的url地址
		if (getIntent() != null) {
			url = getIntent().getStringExtra("url");
			title_str = getIntent().getStringExtra("title_str");
		}
		// A missing title_str extra leaves title_str null, which shows an empty title.
		title_text.setText(title_str);

		WebSettings webSettings = webview.getSettings();
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 设置支持页面缩放按钮
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		// Used only when the page does not declare its own encoding.
		webview.getSettings().setDefaultTextEncodingName("UTF-8");// 解决获取网页中文乱码问题

		// Load connection website
		webview.loadUrl(url);
	}
}
