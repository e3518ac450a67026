/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): no Weibo page and no
 * network; authorisation completes on the main thread with a uid made from userName (or, for
 * tests, ends in a cancel or an error).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SsoHandler {
	/** The local Weibo user that authorisation answers for; its uid and screen name derive from it. */
	public static String userName = "weibouser";
	public static final int COMPLETE = 0, CANCEL = 1, ERROR = 2;
	/** How authorisation ends (for tests): COMPLETE, CANCEL or ERROR. */
	public static int answer = COMPLETE;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorizeWeb(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(uid(userName)));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(TimeUnit.DAYS.toSeconds(30)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (answer == CANCEL) {
					listener.onCancel();
				} else if (answer == ERROR) {
					listener.onWeiboException(new WeiboException());
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/** A stable ten- or eleven-digit uid per user name. */
	private static long uid(String name) {
		return 1000000000L + (UUID.nameUUIDFromBytes(("weibo:" + name).getBytes()).getMostSignificantBits() & 0xFFFFFFFFFL);
	}
}
