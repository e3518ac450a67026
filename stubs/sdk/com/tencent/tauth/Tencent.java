/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): no QQ app and no network; login
 * reports QQ present and completes on the main thread with an identity made from userName.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The local QQ user that login answers for; its openid and nickname derive from it. */
	public static String userName = "qquser";

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		answerLogin(listener);
	}

	public void login(Fragment fragment, String scope, IUiListener listener) {
		answerLogin(listener);
	}

	private void answerLogin(final IUiListener listener) {
		final JSONObject json = new JSONObject();
		try {
			json.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			json.put("expires_in", 7776000);
			json.put("openid", UUID.nameUUIDFromBytes(("qq:" + userName).getBytes()).toString().replace("-", "").toUpperCase());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(json);
			}
		});
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.accessToken = null;
		token.openId = null;
		token.expiresAt = 0;
	}
}
