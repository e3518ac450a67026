/*
 * Response to adding an address; its data carries the new entry's dzid.
 */
package com.renberia.android.model;

/** 新增收货地址的返回 */
public class AddResultBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String dzid;

		public String getDzid() {
			return dzid;
		}
	}
}
