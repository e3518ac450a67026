/*
 * Models a response whose data gives osn and expiressTime as strings, with no setters.
 */
package com.renberia.android.model;

/** 提交订单的返回 */
public class SubmitOrderBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String osn;
		private String expiressTime;

		public String getOsn() {
			return osn;
		}

		public String getExpiressTime() {
			return expiressTime;
		}
	}
}
