/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): no WeChat app and
 * no network; answers by starting <package>.wxapi.WXEntryActivity with the answer in the Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WXAPIFactory {
	/** Whether WeChat counts as installed (for tests). */
	public static boolean installed = true;
	/** The local WeChat user that sign-in answers for; openid, unionid and nickname derive from it. */
	public static String userName = "wxuser";
	/** The errCode that a share answers with (for tests), a BaseResp.ErrCode value. */
	public static int shareAnswer = BaseResp.ErrCode.ERR_OK;
	/** The last request that reached WeChat (for tests). */
	public static BaseReq sent;

	private static final String KEY_TYPE = "_wxapi_resp_type";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return installed;
			}

			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean sendReq(BaseReq req) {
				if (!installed) {
					return false;
				}
				sent = req;
				String packageName = context.getPackageName();
				final Intent intent = new Intent().setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (req instanceof SendAuth.Req) {
					String openId = id("weixin:" + userName);
					intent.putExtra(KEY_TYPE, "auth");
					intent.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
					intent.putExtra("openId", openId);
					intent.putExtra("unionId", id("weixin-union:" + userName));
					intent.putExtra("nickname", userName);
					intent.putExtra("headImgUrl", context.getString(context.getResources().getIdentifier("api_url",
							"string", packageName)) + "/images/avatar/weixin_" + openId + ".png");
				} else {
					intent.putExtra(KEY_TYPE, "message");
					intent.putExtra("errCode", shareAnswer);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String type = intent == null ? null : intent.getStringExtra(KEY_TYPE);
				BaseResp resp;
				if ("auth".equals(type)) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.openId = intent.getStringExtra("openId");
					auth.unionId = intent.getStringExtra("unionId");
					auth.nickname = intent.getStringExtra("nickname");
					auth.headImgUrl = intent.getStringExtra("headImgUrl");
					resp = auth;
				} else if ("message".equals(type)) {
					resp = new SendMessageToWX.Resp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static String id(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}
}
