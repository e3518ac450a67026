/*
 * Models a page of orders in which data is a top-level array of Data with total beside it, unlike
 * the single data object in most beans here. Each Data repeats the order summary fields, adds
 * evalState, nests line items as OrderChildList with a Products title and introduction, and reuses
 * LogisticsBean.Data for pushResponse. Nothing has setters, so values come only from JSON parsing.
 */
package com.renberia.android.model;

/** 订单列表，total 为总页数 */
public class OrderListBean extends BaseBean {
	/**
	 * total is a string and is null when the key is absent, so parse it with a guard before using
	 * it for paging.
	 */
	private String total;
	private Data[] data;

	public String getTotal() {
		return total;
	}

	public Data[] getData() {
		return data;
	}

	public static class Data {
		private String osn;
		private String state;
		private String payStatus;
		private String shipStatus;
		private String evalState;
		private String receiverName;
		private String receiverMobile;
		private String receiverState;
		private String receiverCity;
		private String receiverDistrict;
		private String receiverAddress;
		private String shouldPay;
		private String remarks;
		private String timeout;
		private OrderChildList[] orderChildList;
		/**
		 * Typed as LogisticsBean.Data, so the pushResponse JSON must match that class's field
		 * names; changing LogisticsBean changes this parse too.
		 */
		private LogisticsBean.Data pushResponse;

		public String getOsn() {
			return osn;
		}

		public String getState() {
			return state;
		}

		public String getPayStatus() {
			return payStatus;
		}

		public String getShipStatus() {
			return shipStatus;
		}

		public String getEvalState() {
			return evalState;
		}

		public String getReceiverName() {
			return receiverName;
		}

		public String getReceiverMobile() {
			return receiverMobile;
		}

		public String getReceiverState() {
			return receiverState;
		}

		public String getReceiverCity() {
			return receiverCity;
		}

		public String getReceiverDistrict() {
			return receiverDistrict;
		}

		public String getReceiverAddress() {
			return receiverAddress;
		}

		public String getShouldPay() {
			return shouldPay;
		}

		public String getRemarks() {
			return remarks;
		}

		public String getTimeout() {
			return timeout;
		}

		public OrderChildList[] getOrderChildList() {
			return orderChildList;
		}

		public LogisticsBean.Data getPushResponse() {
			return pushResponse;
		}
	}

	/**
	 * Not Serializable, unlike OrderDetailsBean.OrderChildList, so it can't go into an Intent as a
	 * Serializable extra.
	 */
	public static class OrderChildList {
		private String picPath;
		private String title;
		private String nums;
		private String price;
		private Products products;

		public String getPicPath() {
			return picPath;
		}

		public String getTitle() {
			return title;
		}

		public String getNums() {
			return nums;
		}

		public String getPrice() {
			return price;
		}

		public Products getProducts() {
			return products;
		}
	}

	public static class Products {
		private String title;
		private String introduction;

		public String getTitle() {
			return title;
		}

		public String getIntroduction() {
			return introduction;
		}
	}
}
