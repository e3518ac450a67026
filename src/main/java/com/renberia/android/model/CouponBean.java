/*
 * Coupon list response: an array of coupons, each with mvrid, denomination, state, remark and
 * expriseTime, all held as strings.
 */
package com.renberia.android.model;

/** 优惠券列表 */
public class CouponBean extends BaseBean {
	private Data[] data;

	public Data[] getData() {
		return data;
	}

	public static class Data {
		private String mvrid;
		private String denomination;
		private String state;
		private String remark;
		private String expriseTime;

		public String getMvrid() {
			return mvrid;
		}

		public String getDenomination() {
			return denomination;
		}

		public String getState() {
			return state;
		}

		public String getRemark() {
			return remark;
		}

		public String getExpriseTime() {
			return expriseTime;
		}
	}
}
