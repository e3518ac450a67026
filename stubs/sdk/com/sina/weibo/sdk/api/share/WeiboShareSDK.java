/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): no Weibo app and no
 * network; answers by starting the sending activity again (single top) with the answer in the Intent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {
	/** Whether the Weibo app counts as installed (for tests). */
	public static boolean installed = true;
	/** The answer to a share (for tests): 0 ok, 1 cancelled, 2 failed. */
	public static int answer = 0;
	/** The last request that reached the Weibo app (for tests). */
	public static BaseRequest sent;

	private static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return installed;
			}

			public boolean isWeiboAppInstalled() {
				return installed;
			}

			public boolean sendRequest(final Activity activity, BaseRequest request) {
				if (!installed) {
					return false;
				}
				sent = request;
				final Intent intent = new Intent(ACTION_RESPONSE).setClass(activity, activity.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("_weibo_resp_errcode", answer);
				if (answer == 2) {
					intent.putExtra("_weibo_resp_errstr", "send failed");
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						activity.startActivity(intent);
					}
				});
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !ACTION_RESPONSE.equals(intent.getAction())) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
				response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
				handler.onResponse(response);
				return true;
			}
		};
	}
}
