/*
 * Models a response whose data returns phone, mid and keyLock as strings, readable only through
 * getters.
 */
package com.renberia.android.model;

/** 找回密码时验证码校验的返回 */
public class RetrievePasswordBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String phone;
		private String mid;
		private String keyLock;

		public String getPhone() {
			return phone;
		}

		public String getMid() {
			return mid;
		}

		public String getKeyLock() {
			return keyLock;
		}
	}
}
