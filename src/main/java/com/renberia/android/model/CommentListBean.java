/*
 * Response listing an order's products that still await evaluation. Each entry has pid, pcid and
 * ocid, an image path, a title and nums, all as strings.
 */
package com.renberia.android.model;

/** 订单中待评价的商品 */
public class CommentListBean extends BaseBean {
	private Data[] data;

	public Data[] getData() {
		return data;
	}

	public static class Data {
		private String pid;
		private String pcid;
		private String ocid;
		private String picPath;
		private String title;
		private String nums;

		public String getPid() {
			return pid;
		}

		public String getPcid() {
			return pcid;
		}

		public String getOcid() {
			return ocid;
		}

		public String getPicPath() {
			return picPath;
		}

		public String getTitle() {
			return title;
		}

		public String getNums() {
			return nums;
		}
	}
}
