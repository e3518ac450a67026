/*
 * Shows a web page in a WebView and turns specially formed links inside it into native screens.
 * process reads the page address, title, mode and share fields from the launching Intent. It
 * appends the session key and an app marker to the address and then loads it. The WebViewClient
 * set in initPageViewListener passes every link through urlParser. It opens product details, a
 * product list or login when the parsed path names one of those views, and otherwise loads the
 * link in place. The type extra decides whether the top-right button returns to the main screen
 * (0) or opens a share dialog (1).
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.util.ykLog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.wxapi.WXEntryActivity;

import java.net.URLDecoder;
import java.util.HashMap;

public class ProductDetailsWebActivity extends QiwuBaseActivity{
	@ViewInject(R.id.webView)
	private WebView webView;
	private PopupWindow pop;
	/**
	 * With 0 the right button opens FragmentControlActivity, and with 1 it shows the share icon
	 * and dialog; any other value gives the button no action.
	 */
	private int type=0;
	private String url,title;
	/**
	 * Link to share; when the user is logged in, process appends fxmid with the user id before any
	 * share can use it.
	 */
	private String fxUrl;
	private String fxImgUrl;
	private String fxTitle;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initPageView() {
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		 left_img.setBackgroundResource(R.drawable.topbar_back);
		 webView.getSettings().setJavaScriptEnabled(true);//设置WebView能够执行JavaScript脚本
		 webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
		 webView.getSettings().setBuiltInZoomControls(false);//不使用内置缩放控件
	     webView.getSettings().setUseWideViewPort(true);//支持viewport宽度设置
	     webView.getSettings().setLoadWithOverviewMode(true);//页面缩放至适应屏幕宽度
	  
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 0 starts FragmentControlActivity with pageTag 0 and finishes, so this page
				// leaves the back stack.
				if(type==0){
					Intent intent=new Intent(ProductDetailsWebActivity.this, FragmentControlActivity.class);
					intent.putExtra("pageTag", 0);
					startActivity(intent);
					finish();
				}else if(1==type){
					DialogUtils.showShareDialog(ProductDetailsWebActivity.this, new DialogUtils.DialogSharePos() {
						@Override
						public void getPos(int pos) {
							switch (pos) {
							// Only positions 1 and 4 act. Both start WXEntryActivity with the same
							// share fields and differ only in the type, 2 or 3, which is also
							// written to the static Constant.WXTYPE before the activity starts;
							// other positions do nothing.
							case 1:
								Intent i = new Intent(ProductDetailsWebActivity.this, WXEntryActivity.class);
								Constant.WXTYPE = 2;
								i.putExtra("type", 2);
								i.putExtra("fxUrl", fxUrl);
								// The image address gets the suffix _120 appended, so a/b.jpg is
								// sent as a/b.jpg_120.
								i.putExtra("fxImgUrl", fxImgUrl+"_120");
								i.putExtra("shareText", fxTitle);
								startActivity(i);
								break;
							case 4:
								Intent intent = new Intent(ProductDetailsWebActivity.this, WXEntryActivity.class);
								Constant.WXTYPE = 3;
								intent.putExtra("type", 3);
								intent.putExtra("fxUrl", fxUrl);
								intent.putExtra("fxImgUrl", fxImgUrl+"_120");
								intent.putExtra("shareText", fxTitle);
								startActivity(intent);
								break;
							}
						}
					});
				}
			
			}
		});
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the loading dialog after every finished load, including links reloaded
				// through the fallback branch below.
				dismissLoadingDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is consumed here because the method always returns true, so plain
				// links reach the WebView only through the loadUrl call in the last branch.
				HashMap<String, String> map=urlParser(url);
				if("productDetails".equals(map.get("viewtype"))){
					Intent intent=new Intent(ProductDetailsWebActivity.this, ProductDetailsActivity.class);
					intent.putExtra("pcid", map.get("pcid"));
					intent.putExtra("title", URLDecoder.decode(map.get("title")));
					startActivity(intent);
				}else if("productList".equals(map.get("viewtype"))){
					Intent intent=null;
					if("0".equals(map.get("type"))){
						intent=new Intent(ProductDetailsWebActivity.this, ProductListActivity.class);
						// A pcid parameter selects list type 4 with pcid passed as flid; without
						// one, type 5 lists by bid.
						intent.putExtra("type", map.containsKey("pcid") ? "4" : "5");
						intent.putExtra("flid", map.get("pcid"));
						intent.putExtra("bid", map.get("bid"));
						intent.putExtra("titleName", map.containsKey("title") ? URLDecoder.decode(map.get("title")) : null);
					}else if("1".equals(map.get("type"))){
						intent = new Intent(ProductDetailsWebActivity.this, ProductListActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("keywords", URLDecoder.decode(map.get("keyword")));
						intent.putExtra("viewType", 1);
						intent.putExtra("titleName", URLDecoder.decode(map.get("title")));
					}else if("2".equals(map.get("type"))){
						intent = new Intent(ProductDetailsWebActivity.this, ProductListActivity.class);
						intent.putExtra("type", "2");
						intent.putExtra("id", map.get("pids"));
						intent.putExtra("titleName", URLDecoder.decode(map.get("title")));
					}
					// A type other than 0, 1 or 2 leaves intent null, so nothing opens.
					if(intent!=null)
						startActivity(intent);
				}else if("login".equals(map.get("viewtype"))){
					Intent intent = new Intent(ProductDetailsWebActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
		});
	}//js://productList?type=0&pcid=3232&bid=312
	//js://productList?type=1&keyword=xxx&title=xx
	//js://productList?type=2&pids=1,2,3&title=xx

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_web;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		if(getIntent()!=null){
			url=getIntent().getStringExtra("url");
			type=getIntent().getIntExtra("type", 0);
			title=getIntent().getStringExtra("title");
			fxUrl=getIntent().getStringExtra("fxUrl");
			fxImgUrl=getIntent().getStringExtra("fxImgUrl");
			fxTitle=getIntent().getStringExtra("fxTitle");
		}
		TextView title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText(title);
		if(1==type){
			ImageView img=(ImageView)findViewById(R.id.right_img);
			img.setBackgroundResource(R.drawable.html_share_btn);
		}
		if(url.contains("?")){
			url+="&msk="+LoginState.getSessionKey(this)+"&qwfrom=app";
		}else{
			url+="?msk="+LoginState.getSessionKey(this)+"&qwfrom=app";
		}
		if(LoginState.isLogin(this)){
			// fxmid uses the same ? or & rule; a null fxUrl is left as it is.
			if(fxUrl!=null&&fxUrl.contains("?")){
				fxUrl+="&fxmid="+LoginState.getUserId(this);
			}else if(fxUrl!=null){
				fxUrl+="?fxmid="+LoginState.getUserId(this);
			}
		}
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
		ykLog.e(fxUrl);
	}
	
	public HashMap<String,String> urlParser(String url){
		HashMap<String,String> map=new HashMap<String, String>();
		if(QiwuUtils.isNotEmpty(url)){
			String[] parts=url.split("[//]");
			if(parts!=null&&parts.length>2){
				String[] pathAndQuery=parts[2].split("[?]");
				if(pathAndQuery!=null&&pathAndQuery.length>1){
					map.put("viewtype", pathAndQuery[0]);//链接路径作为页面类型
					String[] params=pathAndQuery[1].split("[&]");
					if(params!=null&&params.length>0){
						for(int i=0;i<params.length;i++){
							String[] keyValue=params[i].split("[=]");
							if(keyValue.length>1)
								map.put(keyValue[0], keyValue[1]);
							else
								map.put(keyValue[0], "");
						}
						return map;
					}
				}
			}
		}
		return map;
	}
}
