/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Declares only four methods, unlike the Weibo SDK interface, which also has methods such as
 * isWeiboAppSupportAPI.
 */
public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(Activity activity, BaseRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
