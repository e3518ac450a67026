/*
 * Order message list response. data gives totalPage and an array of entries. Each entry ties a
 * message's states, content, time and image to an order through oid and osn. Every value is a
 * string.
 */
package com.renberia.android.model;

/** 订单消息列表 */
public class AppNewsBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String totalPage;
		private TheNewsList[] theNewsList;

		public String getTotalPage() {
			return totalPage;
		}

		public TheNewsList[] getTheNewsList() {
			return theNewsList;
		}
	}

	public static class TheNewsList {
		private String states;
		private String oid;
		private String osn;
		private String content;
		private String addTime;
		private String imgurl;

		public String getStates() {
			return states;
		}

		public String getOid() {
			return oid;
		}

		public String getOsn() {
			return osn;
		}

		public String getContent() {
			return content;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getImgurl() {
			return imgurl;
		}
	}
}
