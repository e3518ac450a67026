/*
 * Stores device values in the "header" preferences file and reads them all back as request
 * headers; each set method goes through put, and CommonNetHelper calls getHeaders for every
 * request.
 */
package com.renberia.android.nethelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求都带的公共请求头（屏幕、设备号、MAC、运营商、机型、推送 id），启动时由 IndexActivity 写入。
 */
public class HeaderCommonHelper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("header", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// null is stored as an empty string, and commit writes synchronously, so the value is in
		// place before the next request reads it.
		prefs(context).edit().putString(key, value == null ? "" : value).commit();
	}

	public static void setScreenSize(Context context, String value) {
		put(context, "screenSize", value);
	}

	public static void setUdid(Context context, String value) {
		put(context, "udid", value);
	}

	public static void setMacAddress(Context context, String value) {
		put(context, "macAddress", value);
	}

	public static void setCarrier(Context context, String value) {
		put(context, "carrier", value);
	}

	public static void setModel(Context context, String value) {
		put(context, "model", value);
	}

	public static void setPushId(Context context, String value) {
		put(context, "pushId", value);
	}

	static Map<String, String> getHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		// Every stored preference becomes a header named by its key, so a key never set is not
		// sent at all.
		for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
			headers.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return headers;
	}
}
