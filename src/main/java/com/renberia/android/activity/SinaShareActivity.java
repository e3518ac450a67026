/*
 * Shares text and an optional image to the Sina Weibo client, then closes itself when the client
 * reports back. onCreate registers the app with the Weibo SDK and leaves at once if the client is
 * missing. Otherwise it builds the text from intent extras and, when an image URL is given, shows
 * a progress dialog and starts a download. The download callback posts message 1 to the handler,
 * which on the main thread dismisses the dialog, attaches any bitmap and calls sendSingleMessage.
 * The client's reply arrives through onNewIntent, or onCreate after recreation, and ends in
 * onResponse.
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.renberia.android.R;
import com.renberia.android.utils.AsyncImageLoad;
import com.renberia.android.utils.QiwuUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 新浪微博分享activity
 * 
 */
public class SinaShareActivity extends Activity implements
		IWeiboHandler.Response {
	private ImageView imageView;
	private AsyncImageLoad asyncImageLoad;
	protected Dialog mLoadingDialog = null;
	/**
	 * 微博微博分享接口实例
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * 分享类型 SHARE_CLIENT client 分享客户端；
	 */
	public static final int SHARE_CLIENT = 1;
	/**
	 * Shared by onCreate, the handler and sendSingleMessage; the text is filled in onCreate before
	 * any message can be sent.
	 */
	TextObject textObject = new TextObject();
	ImageObject imageObject = new ImageObject();
	/**
	 * Written by the download callback and read in the handler; stays null when the download
	 * yields no drawable, so only the text is shared.
	 */
	public Bitmap bitmap = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissLoadingDialog();
				if (bitmap != null) {
					imageObject.setImageObject(bitmap);
				}
				sendSingleMessage();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		imageView = (ImageView) this.findViewById(R.id.imageView);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// A non-null bundle means the activity was recreated, so the intent that started it may
		// carry a Weibo reply to handle here.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// When the client is missing, the activity finishes before any dialog or download starts.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			Toast.makeText(this, "您尚未安装新浪微博客户端，请先安装微博客户端。",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		asyncImageLoad = new AsyncImageLoad();
		if (getIntent() != null) {
				String text = getIntent().getStringExtra("shareText");
				String imageUrl = getIntent().getStringExtra("shareImageUrl");
				String fxUrl = getIntent().getStringExtra("fxUrl");
				// The link extra is appended directly after the text, with no separator between
				// them.
				textObject.text = text + fxUrl;
			if (QiwuUtils.isNotEmpty(imageUrl)) {
				showLoadingDialog("请稍候...");
				downImage(imageUrl);
			}
		}
	}

    /**
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResp
	 *            微博响应数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 show success, cancel and failure toasts, and each then calls finish();
		// any other code leaves the activity open.
		switch (baseResp.errCode) {
		case 0:
			//请确保分享成功再finish
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			finish();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			finish();
			break;
		case 2:
			Toast.makeText(this,
					"分享失败" + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
    /**
     * 发送单条图文消息
     */
    private void sendSingleMessage() {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

        weiboMessage.textObject = textObject;
        // The image object is attached only when a bitmap was loaded, so a failed download still
        // shares the text.
        weiboMessage.imageObject = bitmap != null ? imageObject : null;
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }


	
	/**
	 * 下载 Bitmap 对象，完成后发送分享消息
	 * 
	 * @param thumb
	 */
	public void downImage(String thumb) {
		asyncImageLoad.loadDrawable(thumb, 0, new AsyncImageLoad.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// Assumes the loaded drawable is a BitmapDrawable; any other type throws
				// ClassCastException. A failed download gives null: the text goes alone.
				BitmapDrawable bd = (BitmapDrawable) imageDrawable;
				if (bd != null) {
					bitmap = bd.getBitmap();
				}
				// Posted whether or not a bitmap was obtained, so the dialog is dismissed and the
				// share still goes out.
				handler.sendEmptyMessage(1);
			}
		});
	}
	public void showLoadingDialog(String meg) {
		// A new dialog is built only when none exists or the old one is hidden, so repeated calls
		// do not stack dialogs.
		if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
			mLoadingDialog = customLoadingDialog(meg);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	}

	public Dialog customLoadingDialog(String meg) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		// Touches outside the dialog do not dismiss it while the image loads.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(meg);

		return progressDialog;
	}

	public void dismissLoadingDialog() {
		// Guards against a call made before any dialog was shown.
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
	}
}
