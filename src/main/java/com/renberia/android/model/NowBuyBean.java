/*
 * Models a response whose data carries two strings, state and scid, readable only through getters.
 */
package com.renberia.android.model;

/** 立即购买的返回 */
public class NowBuyBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String state;
		private String scid;

		public String getState() {
			return state;
		}

		public String getScid() {
			return scid;
		}
	}
}
