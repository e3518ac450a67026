/*
 * Returns the very map passed in, unchanged; null comes back as null.
 */
package com.renberia.android.nethelper;

import java.util.HashMap;

/**
 * 公共请求头由 CommonNetHelper 统一加在每个请求上，这里把参数原样交回。
 */
public class NetHeaderHelper {
	public static HashMap<String, String> getInstance(HashMap<String, String> params) {
		return params;
	}
}
