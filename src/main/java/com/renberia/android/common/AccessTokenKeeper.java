/*
 * Saves a Weibo OAuth token's uid, token string and expiry time into private preferences,
 * replacing earlier values under those keys. If context or token is null, nothing is written.
 * commit writes synchronously.
 */
package com.renberia.android.common;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权信息，存在 SharedPreferences "weibo_token" 里。
 */
public class AccessTokenKeeper {
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime())
				.commit();
	}
}
