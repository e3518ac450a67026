/*
 * System message list response. data holds totalPage and the message entries. Each entry has a
 * state, title, message text, time, image URL, and a gotype with its gotypeUrl. Every field is a
 * string.
 */
package com.renberia.android.model;

/** 系统消息列表 */
public class AppMessageBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String totalPage;
		private AppGroupMessageList[] appGroupMessageList;

		public String getTotalPage() {
			return totalPage;
		}

		public AppGroupMessageList[] getAppGroupMessageList() {
			return appGroupMessageList;
		}
	}

	public static class AppGroupMessageList {
		private String state;
		private String title;
		private String messages;
		private String addTime;
		private String imgurl;
		private String gotype;
		private String gotypeUrl;

		public String getState() {
			return state;
		}

		public String getTitle() {
			return title;
		}

		public String getMessages() {
			return messages;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getGotype() {
			return gotype;
		}

		public String getGotypeUrl() {
			return gotypeUrl;
		}
	}
}
