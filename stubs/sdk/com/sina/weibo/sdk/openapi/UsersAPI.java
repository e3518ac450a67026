/*
 * Stand-in for the Weibo SDK's UsersAPI (com.sina.weibo.sdk.openapi): no network; show answers with
 * the local user SsoHandler.userName and an avatar URL under the app's api_url.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final Context context;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
	}

	public void show(long uid, final RequestListener listener) {
		String apiUrl = context.getString(context.getResources().getIdentifier("api_url", "string", context.getPackageName()));
		final JSONObject json = new JSONObject();
		try {
			json.put("idstr", String.valueOf(uid));
			json.put("screen_name", SsoHandler.userName);
			json.put("profile_image_url", apiUrl + "/images/avatar/sina_" + uid + ".png");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(json.toString());
			}
		});
	}
}
