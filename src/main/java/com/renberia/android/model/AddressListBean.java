/*
 * Address list response: an array of address entries that are read through getters. setEdited
 * changes five fields of an entry in place after an edit; dzid and defaultAddress are left as they
 * were.
 */
package com.renberia.android.model;

import java.io.Serializable;

/** 收货地址列表 */
public class AddressListBean extends BaseBean {
	private Data[] data;

	public Data[] getData() {
		return data;
	}

	/**
	 * Implements Serializable so an entry can be passed as an Intent extra. All of its fields are
	 * strings.
	 */
	public static class Data implements Serializable {
		private String dzid;
		private String userAddress;
		private String phone;
		private String provCityContyId;
		private String provCityContyName;
		private String havAddress;
		private String defaultAddress;

		public String getDzid() {
			return dzid;
		}

		public String getUserAddress() {
			return userAddress;
		}

		public String getPhone() {
			return phone;
		}

		public String getProvCityContyId() {
			return provCityContyId;
		}

		public String getProvCityContyName() {
			return provCityContyName;
		}

		public String getHavAddress() {
			return havAddress;
		}

		public String getDefaultAddress() {
			return defaultAddress;
		}

		/** Keeps the values of a saved edit, which the next edit starts from. */
		public void setEdited(String userAddress, String phone, String provCityContyId, String provCityContyName,
				String havAddress) {
			this.userAddress = userAddress;
			this.phone = phone;
			this.provCityContyId = provCityContyId;
			this.provCityContyName = provCityContyName;
			this.havAddress = havAddress;
		}
	}
}
