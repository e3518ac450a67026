/*
 * Stand-in for the QQ connect SDK's UserInfo (com.tencent.connect): no network; answers on the
 * main thread with the nickname of Tencent.userName and an avatar URL under the app's api_url.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		String apiUrl = context.getString(context.getResources().getIdentifier("api_url", "string", context.getPackageName()));
		final JSONObject json = new JSONObject();
		try {
			json.put("nickname", Tencent.userName);
			json.put("figureurl_qq_2", apiUrl + "/images/avatar/qq_" + token.getOpenId() + ".png");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}
