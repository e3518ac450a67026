/*
 * Holds the settlement page response. The outer bean carries the result and msg strings and a Data
 * object, and Data carries order totals, an Address and an array of Prolist line items, each of
 * which may point to a RelationInfo. Every class here implements Serializable and holds only
 * strings, primitives, arrays or other classes from this file, so the whole response can go
 * through Java serialization. None declares a serialVersionUID, so the runtime computes one from
 * each class's structure; adding, removing or retyping a field changes it, and instances
 * serialized before the change cannot be read back afterwards.
 */
package com.renberia.android.model;

import java.io.Serializable;

/*
 * 结算页面Bean
 */
public class SettlementOrderDetailsBean implements Serializable {

	private String result;
	private String msg;
	/**
	 * Null until setData is called; apart from it the outer bean holds only the two status
	 * strings.
	 */
	private Data data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Money values such as total, discount, freight, tax, taxAmount, redTotal and payTotal are all
	 * strings, so callers must parse them and handle null. No relation between them, such as
	 * payTotal being derived from the others, is enforced here.
	 */
	public static class Data implements Serializable {

		private String taxAmount;

		public String getTaxAmount() {
			return taxAmount;
		}

		public void setTaxAmount(String taxAmount) {
			this.taxAmount = taxAmount;
		}

		private String payTotal;
		private String redTotal;
		private String tax;
		private String ticket;
		/**
		 * Null until setAddress is called; unlike prolist, it has no default instance.
		 */
		private Address address;
		/**
		 * Starts as a zero-length array, so a Data with no line items iterates zero times unless
		 * setProlist stores null.
		 */
		private Prolist[] prolist = new Prolist[0];
		/**
		 * Stored as given; nothing here interprets auth_state, new_address or state.
		 */
		private String auth_state;
		private String new_address;
		private String state;
		private String total;
		private String discount;
		private String douPoint;
		private String freight;

		public String getPayTotal() {
			return payTotal;
		}

		public void setPayTotal(String payTotal) {
			this.payTotal = payTotal;
		}

		public String getRedTotal() {
			return redTotal;
		}

		public void setRedTotal(String redTotal) {
			this.redTotal = redTotal;
		}

		public String getTax() {
			return tax;
		}

		public void setTax(String tax) {
			this.tax = tax;
		}

		public String getTicket() {
			return ticket;
		}

		public void setTicket(String ticket) {
			this.ticket = ticket;
		}

		public Address getAddress() {
			return address;
		}

		public void setAddress(Address address) {
			this.address = address;
		}

		/**
		 * Returns the stored array itself, so changes to its elements are seen by every holder of
		 * this Data.
		 */
		public Prolist[] getProlist() {
			return prolist;
		}

		public void setProlist(Prolist[] prolist) {
			this.prolist = prolist;
		}

		public String getAuth_state() {
			return auth_state;
		}

		public void setAuth_state(String auth_state) {
			this.auth_state = auth_state;
		}

		public String getNew_address() {
			return new_address;
		}

		public void setNew_address(String new_address) {
			this.new_address = new_address;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getDouPoint() {
			return douPoint;
		}

		public void setDouPoint(String douPoint) {
			this.douPoint = douPoint;
		}

		public String getFreight() {
			return freight;
		}

		public void setFreight(String freight) {
			this.freight = freight;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}
	}

	/**
	 * Unlike the string fields of Data, defaultAddress, dzid and mid are ints. When never set they
	 * read as 0 rather than null, so a caller cannot tell zero from absent.
	 */
	public static class Address implements Serializable {

		/**
		 * Stored as a string even though defaultAddress beside it is an int; callers must compare
		 * each one using its own type.
		 */
		private String havAddress;
		private int defaultAddress;

		private String zipcode;

		private String userAddress;
		private String provCityContyId;
		/**
		 * Reads as 0 when never set, the same as an explicit id of 0.
		 */
		private int dzid;
		private int mid;
		private String phone;
		private String provCityContyName;

		public int getDefaultAddress() {
			return defaultAddress;
		}

		public void setDefaultAddress(int defaultAddress) {
			this.defaultAddress = defaultAddress;
		}

		public int getDzid() {
			return dzid;
		}

		public void setDzid(int dzid) {
			this.dzid = dzid;
		}

		public String getHavAddress() {
			return havAddress;
		}

		public void setHavAddress(String havAddress) {
			this.havAddress = havAddress;
		}

		public int getMid() {
			return mid;
		}

		public void setMid(int mid) {
			this.mid = mid;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getProvCityContyId() {
			return provCityContyId;
		}

		public void setProvCityContyId(String provCityContyId) {
			this.provCityContyId = provCityContyId;
		}

		public String getProvCityContyName() {
			return provCityContyName;
		}

		public void setProvCityContyName(String provCityContyName) {
			this.provCityContyName = provCityContyName;
		}

		public String getUserAddress() {
			return userAddress;
		}

		public void setUserAddress(String userAddress) {
			this.userAddress = userAddress;
		}

		public String getZipcode() {
			return zipcode;
		}

		public void setZipcode(String zipcode) {
			this.zipcode = zipcode;
		}

	}

	/**
	 * One line item with mixed types. Quantity, pid, pcid, state and the other ids are ints
	 * defaulting to 0, taxRate is a double defaulting to 0.0, and emptyState is a boolean
	 * defaulting to false. Num, price and originalPrice are strings that default to null.
	 */
	public static class Prolist implements Serializable {

		/**
		 * Exposed through isEmptyState and setEmptyState, the boolean getter naming that Java bean
		 * conventions expect.
		 */
		private boolean emptyState;
		private int state;
		private String oneName;
		private int ftid;
		private int isCrossBorder;
		private int quantity;
		private int scid;
		/**
		 * Held as a double, while taxRate in the product detail bean's Data is a string, so values
		 * moving between the two need conversion.
		 */
		private double taxRate;
		private int pid;
		private int prochasing;
		private String pic;
		private int weight;
		private String userKey;
		/**
		 * Null until setRelationInfo is called, so reading stock or title data through it needs a
		 * null check.
		 */
		private RelationInfo relationInfo;
		private String originalPrice;
		private String title;
		private int pcid;
		private String twoName;
		/**
		 * A string, while quantity above is an int; the two are stored separately and nothing here
		 * keeps them in step.
		 */
		private String num;
		private String price;
		private int activeStates;
		private String childTitle;
		public int getActiveStates() {
			return activeStates;
		}

		public void setActiveStates(int activeStates) {
			this.activeStates = activeStates;
		}

		public String getChildTitle() {
			return childTitle;
		}

		public void setChildTitle(String childTitle) {
			this.childTitle = childTitle;
		}

		public RelationInfo getRelationInfo() {
			return relationInfo;
		}

		public void setRelationInfo(RelationInfo relationInfo) {
			this.relationInfo = relationInfo;
		}

		public boolean isEmptyState() {
			return emptyState;
		}

		public void setEmptyState(boolean emptyState) {
			this.emptyState = emptyState;
		}

		public int getFtid() {
			return ftid;
		}

		public void setFtid(int ftid) {
			this.ftid = ftid;
		}

		public int getIsCrossBorder() {
			return isCrossBorder;
		}

		public void setIsCrossBorder(int isCrossBorder) {
			this.isCrossBorder = isCrossBorder;
		}

		public String getOneName() {
			return oneName;
		}

		public void setOneName(String oneName) {
			this.oneName = oneName;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		public int getPcid() {
			return pcid;
		}

		public void setPcid(int pcid) {
			this.pcid = pcid;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getProchasing() {
			return prochasing;
		}

		public void setProchasing(int prochasing) {
			this.prochasing = prochasing;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

		public int getScid() {
			return scid;
		}

		public void setScid(int scid) {
			this.scid = scid;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public double getTaxRate() {
			return taxRate;
		}

		public void setTaxRate(double taxRate) {
			this.taxRate = taxRate;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTwoName() {
			return twoName;
		}

		public void setTwoName(String twoName) {
			this.twoName = twoName;
		}

		public String getUserKey() {
			return userKey;
		}

		public void setUserKey(String userKey) {
			this.userKey = userKey;
		}

		public int getWeight() {
			return weight;
		}

		public void setWeight(int weight) {
			this.weight = weight;
		}

	}

	/**
	 * Stock and linkage values for a line item. All are ints except proImgOne and prodTitle, so
	 * unset counts read as 0. Nothing here derives an available count from the stock and
	 * locked-stock fields.
	 */
	public static class RelationInfo implements Serializable {
		private int prodStockNum;
		private String proImgOne;
		private int linkMainPicState;
		private int isKjType;
		private int inventory;
		private int pcid;
		private int skuProdCount;
		private int childStockNum;
		private int isComb;
		private String prodTitle;
		private int sameSku;
		private int pid;
		private int prodLockStockNum;
		private int childLockStockNum;
		
		public int getChildLockStockNum() {
			return childLockStockNum;
		}

		public void setChildLockStockNum(int childLockStockNum) {
			this.childLockStockNum = childLockStockNum;
		}

		public int getChildStockNum() {
			return childStockNum;
		}

		public void setChildStockNum(int childStockNum) {
			this.childStockNum = childStockNum;
		}

		public int getInventory() {
			return inventory;
		}

		public void setInventory(int inventory) {
			this.inventory = inventory;
		}

		public int getIsComb() {
			return isComb;
		}

		public void setIsComb(int isComb) {
			this.isComb = isComb;
		}

		public int getIsKjType() {
			return isKjType;
		}

		public void setIsKjType(int isKjType) {
			this.isKjType = isKjType;
		}

		public int getLinkMainPicState() {
			return linkMainPicState;
		}

		public void setLinkMainPicState(int linkMainPicState) {
			this.linkMainPicState = linkMainPicState;
		}

		public int getPcid() {
			return pcid;
		}

		public void setPcid(int pcid) {
			this.pcid = pcid;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}
		
		public String getProImgOne() {
			return proImgOne;
		}

		public void setProImgOne(String proImgOne) {
			this.proImgOne = proImgOne;
		}


		public int getProdLockStockNum() {
			return prodLockStockNum;
		}

		public void setProdLockStockNum(int prodLockStockNum) {
			this.prodLockStockNum = prodLockStockNum;
		}

		public int getProdStockNum() {
			return prodStockNum;
		}

		public void setProdStockNum(int prodStockNum) {
			this.prodStockNum = prodStockNum;
		}

		public String getProdTitle() {
			return prodTitle;
		}

		public void setProdTitle(String prodTitle) {
			this.prodTitle = prodTitle;
		}

		public int getSameSku() {
			return sameSku;
		}

		public void setSameSku(int sameSku) {
			this.sameSku = sameSku;
		}

		public int getSkuProdCount() {
			return skuProdCount;
		}

		public void setSkuProdCount(int skuProdCount) {
			this.skuProdCount = skuProdCount;
		}
	}
}
