/*
 * Starts a WeChat request when opened fresh, and receives WeChat's reply as an intent, either at
 * creation or through onNewIntent. handleIntent passes that reply to onResp. onResp writes a
 * successful login into static fields on LoginFragment or LoginActivity, chosen by
 * Constant.WXTYPE, or toasts the share result, and then finishes the activity.
 */
package com.renberia.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.renberia.android.activity.LoginActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.fragment.LoginFragment;
import com.renberia.android.utils.AsyncImageLoad;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信登录与分享。type（同 Constant.WXTYPE）：0 LoginFragment 登录，1 LoginActivity 登录，2 分享给好友，3 分享到朋友圈。
 * 微信的结果以新的 Intent 回到本页，handleIntent 交给 onResp；此时没有 type，按 Constant.WXTYPE 处理。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		// When handleIntent accepts the intent, it is a reply from WeChat, so no new request is
		// sent.
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		// Without WeChat installed, the page toasts and closes before it reads the type.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您尚未安装微信客户端，请先安装", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Uses Constant.WXTYPE when the caller passed no type. Types 0 and 1 both request login,
		// any other value shares, and only 3 shares to the timeline.
		int type = getIntent().getIntExtra("type", Constant.WXTYPE);
		if (type == 0 || type == 1) {
			SendAuth.Req req = new SendAuth.Req();
			// On success, onResp reads the nickname, avatar URL, openId and unionId from the
			// response.
			req.scope = "snsapi_userinfo";
			api.sendReq(req);
		} else {
			share(type == 3);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the reply instead of the intent that first started
		// the page.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/** 先下载缩略图（失败则不带缩略图），再发送网页 */
	private void share(final boolean timeline) {
		final String fxUrl = getIntent().getStringExtra("fxUrl");
		final String shareText = getIntent().getStringExtra("shareText");
		// The request is sent from inside the load callback, so a slow image delays the share. A
		// null drawable shares without a thumbnail, and any non-null drawable must be a
		// BitmapDrawable.
		new AsyncImageLoad().loadDrawable(getIntent().getStringExtra("fxImgUrl"), 0, new AsyncImageLoad.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = fxUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareText;
				msg.description = shareText;
				if (imageDrawable != null) {
					msg.setThumbImage(((BitmapDrawable) imageDrawable).getBitmap());
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as this request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// 授权成功：资料放进登录页的静态字段，登录页 onResume 时发起第三方登录
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				SendAuth.Resp auth = (SendAuth.Resp) resp;
				// WXTYPE picks where the result goes: 0 writes the fragment's fields and any other
				// value writes the activity's. A failed or cancelled authorisation writes nothing.
				if (Constant.WXTYPE == 0) {
					LoginFragment.NICKNAME = auth.nickname;
					LoginFragment.HEADIMGURL = auth.headImgUrl;
					LoginFragment.OPENID = auth.openId;
					LoginFragment.UNIONID = auth.unionId;
					LoginFragment.ISWXLOGIN = true;
				} else {
					LoginActivity.L_NICKNAME = auth.nickname;
					LoginActivity.L_HEADIMGURL = auth.headImgUrl;
					LoginActivity.L_OPENID = auth.openId;
					LoginActivity.L_UNIONID = auth.unionId;
					LoginActivity.L_ISWXLOGIN = true;
				}
			}
		} else {
			// Any response that is not an authorisation is treated as a share result.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
		// Every response, login or share, closes the page.
		finish();
	}
}
