/*
 * Keeps login data in the private login preferences: user id, session key and avatar. Every call
 * opens the preferences again, and each write commits synchronously. Login status depends only on
 * the session key.
 */
package com.renberia.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录状态，存在 SharedPreferences "login" 里。有会话 key 即为已登录。
 */
public class LoginState {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public static boolean isLogin(Context context) {
		// A key that was never set or has been cleared reads as an empty string, so this gives
		// false. setSessionKey stores null as an empty string, which also reads as logged out.
		return getSessionKey(context).length() > 0;
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("userid", "");
	}

	public static void setUserid(Context context, String userid) {
		prefs(context).edit().putString("userid", userid).commit();
	}

	public static String getSessionKey(Context context) {
		return prefs(context).getString("sessionKey", "");
	}

	public static void setSessionKey(Context context, String sessionKey) {
		prefs(context).edit().putString("sessionKey", sessionKey == null ? "" : sessionKey).commit();
	}

	public static void setUserAvatar(Context context, String avatar) {
		prefs(context).edit().putString("avatar", avatar).commit();
	}

	public static void logOut(Context context) {
		// Clears every key in the file, user id and avatar included, so isLogin returns false
		// afterwards.
		prefs(context).edit().clear().commit();
	}
}
