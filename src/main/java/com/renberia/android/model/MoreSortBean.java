/*
 * Models a response whose data wraps two arrays, listFl entries reusing HomeBean.ListFl and listMq
 * entries of three strings, mqid, imgUrl and mqname; with no setters, values come only from JSON
 * parsing.
 */
package com.renberia.android.model;

/** 全部分类 */
public class MoreSortBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private HomeBean.ListFl[] listFl;
		private ListMq[] listMq;

		public HomeBean.ListFl[] getListFl() {
			return listFl;
		}

		public ListMq[] getListMq() {
			return listMq;
		}
	}

	public static class ListMq {
		private String mqid;
		private String imgUrl;
		private String mqname;

		public String getMqid() {
			return mqid;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getMqname() {
			return mqname;
		}
	}
}
