/*
 * Models one order's detail: data keeps the order number, status values, receiver address parts,
 * money amounts and timeout as strings, plus an array of OrderChildList line items. Only the line
 * item class is Serializable, so a line item, but not the whole Data, can be put in an Intent or
 * Bundle. There are no setters, so values come only from JSON parsing.
 */
package com.renberia.android.model;

import java.io.Serializable;

/** 订单详情 */
public class OrderDetailsBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String osn;
		private String state;
		private String payStatus;
		private String shipStatus;
		private String receiverName;
		private String receiverMobile;
		private String receiverState;
		private String receiverCity;
		private String receiverDistrict;
		private String receiverAddress;
		/**
		 * Money values such as shouldPay, redTotal, taxAmount, postFee and totalFee stay strings;
		 * a missing key leaves null, which QiwuUtils.numberFormat turns into "0.00".
		 */
		private String shouldPay;
		private String redTotal;
		private String taxAmount;
		private String postFee;
		private String totalFee;
		private String remarks;
		private String timeout;
		private OrderChildList[] orderChildList;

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

		public String getRedTotal() {
			return redTotal;
		}

		public String getTaxAmount() {
			return taxAmount;
		}

		public String getPostFee() {
			return postFee;
		}

		public String getTotalFee() {
			return totalFee;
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
	}

	/**
	 * Every field is a String, so the item serializes without extra work;
	 * OrderListBean.OrderChildList differs by adding a products field and not being Serializable.
	 */
	public static class OrderChildList implements Serializable {
		private String picPath;
		private String title;
		private String nums;
		private String price;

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
	}
}
