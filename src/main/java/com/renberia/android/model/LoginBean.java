/*
 * Login and register response; data carries the member's mid and a sessionKey, both as strings.
 */
package com.renberia.android.model;

/** 登录、注册的返回 */
public class LoginBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String mid;
		private String sessionKey;

		public String getMid() {
			return mid;
		}

		public String getSessionKey() {
			return sessionKey;
		}
	}
}
