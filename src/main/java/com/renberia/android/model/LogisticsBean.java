/*
 * Logistics response. data names the carrier in com and gives the tracking number, plus an array
 * of DataItems. Each item is a context text with its time string.
 */
package com.renberia.android.model;

/** 物流信息 */
public class LogisticsBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String com;
		private String number;
		private DataItems[] dataItems;

		public String getCom() {
			return com;
		}

		public String getNumber() {
			return number;
		}

		public DataItems[] getDataItems() {
			return dataItems;
		}
	}

	public static class DataItems {
		private String context;
		private String time;

		public String getContext() {
			return context;
		}

		public String getTime() {
			return time;
		}
	}
}
