/*
 * Share page with three targets. Sina Weibo opens SinaShareActivity; WeChat friend and WeChat
 * moments both open WXEntryActivity with a type code. Clicks reach btnOnClick through the xUtils
 * @OnClick annotation, which is bound when the base activity injects views, so
 * initPageViewListener stays empty. Every target gets the same text and link, plus an image URL
 * built from the api_url string and SHARE_IMAGE_PATH.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.wxapi.WXEntryActivity;

/**
 * 分享器物：和商品详情页一样，新浪微博走 SinaShareActivity，微信好友/朋友圈走 WXEntryActivity
 */
public class ShareQiwuActivity extends QiwuBaseActivity {
	/** 器物官网 */
	private static final String SHARE_URL = "http://m.shop.example";
	/**
	 * Ends with a space. Both share activities receive it as shareText.
	 */
	private static final String SHARE_TEXT = "推荐器物给你 ";
	/** 分享图片，在 api_url 下 */
	private static final String SHARE_IMAGE_PATH = "/images/share/qiwu.png";

	/**
	 * The base onCreate fills this by injection before it calls initPageView, which uses it.
	 */
	@ViewInject(R.id.title_text)
	private TextView title_text;

	@Override
	protected void initPageView() {
		title_text.setText("分享器物");
		((ImageView) findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_shareqiwu;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	@OnClick({ R.id.left_btn, R.id.share_qiwu_sina, R.id.share_qiwu_wxfriend, R.id.share_qiwu_wxpy })
	public void btnOnClick(View v) {
		// The image URL is built on every click, back included, as api_url followed directly by
		// the path.
		String imageUrl = getString(R.string.api_url) + SHARE_IMAGE_PATH;
		switch (v.getId()) {
		case R.id.left_btn:// 返回
			finish();
			break;
		case R.id.share_qiwu_sina:// 新浪微博
			Intent intentWeibo = new Intent(this, SinaShareActivity.class);
			intentWeibo.putExtra("shareText", SHARE_TEXT);
			intentWeibo.putExtra("shareImageUrl", imageUrl);
			intentWeibo.putExtra("fxUrl", SHARE_URL);
			startActivity(intentWeibo);
			break;
		case R.id.share_qiwu_wxfriend:// 微信好友
			// Codes 2 and 3 are the friend and moments values listed for Constant.WXTYPE.
			shareWeixin(2, imageUrl);
			break;
		case R.id.share_qiwu_wxpy:// 微信朋友圈
			shareWeixin(3, imageUrl);
			break;
		}
	}

	private void shareWeixin(int type, String imageUrl) {
		Intent intent = new Intent(this, WXEntryActivity.class);
		// The code goes into the static Constant.WXTYPE and also into the Intent extra. The static
		// is set before startActivity, so it is already in place when WXEntryActivity starts.
		Constant.WXTYPE = type;
		intent.putExtra("type", type);
		intent.putExtra("fxUrl", SHARE_URL);
		intent.putExtra("fxImgUrl", imageUrl);
		intent.putExtra("shareText", SHARE_TEXT);
		startActivity(intent);
	}
}
