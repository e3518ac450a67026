/*
 * Models the cart as a top-level data array of items, mostly server strings plus two fields the
 * app sets itself.
 */
package com.renberia.android.model;

/** 购物车 */
public class ShoppingCartBean extends BaseBean {
	private Data[] data;

	public Data[] getData() {
		return data;
	}

	public static class Data {
		private String scid;
		private String pcid;
		private String pic;
		private String title;
		private String childTitle;
		private String price;
		private String originalPrice;
		private String num;
		private String prochasing;
		/**
		 * selectState and subtotal are the only fields with setters and the only non-strings;
		 * absent from the JSON they start at 0 and 0.0 and then hold whatever the setters last
		 * stored.
		 */
		private int selectState;
		private double subtotal;

		public String getScid() {
			return scid;
		}

		public String getPcid() {
			return pcid;
		}

		public String getPic() {
			return pic;
		}

		public String getTitle() {
			return title;
		}

		public String getChildTitle() {
			return childTitle;
		}

		public String getPrice() {
			return price;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public String getNum() {
			return num;
		}

		public String getProchasing() {
			return prochasing;
		}

		public int getSelectState() {
			return selectState;
		}

		public void setSelectState(int selectState) {
			this.selectState = selectState;
		}

		public double getSubtotal() {
			return subtotal;
		}

		public void setSubtotal(double subtotal) {
			this.subtotal = subtotal;
		}
	}
}
