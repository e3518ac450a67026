/*
 * Holds a product detail response as nested plain objects. The outer bean carries the result and
 * msg strings and a Data object. Data carries the product's own fields, a Brand, a Designer, and
 * arrays of SkuList, List_ppp, plain strings and EvaluationList. Each SkuList holds its own
 * SizeList array and each EvaluationList its own ListAnswer array, so per-size values and replies
 * sit two levels below Data. Accessors only store or return a field, with no parsing, checks or
 * copying; array fields start as zero-length arrays, while object fields such as data, brand and
 * designer start as null.
 */
package com.renberia.android.model;

import java.io.Serializable;

/**
 * 商品详情类和规格
 */
public class ProductDetailsBean {

	/**
	 * Null until setData is called, so callers reading nested fields must check getData() first.
	 */
	private Data data;
	private String msg;
	/**
	 * Stored exactly as given; nothing in this class interprets result or msg.
	 */
	private String result;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Every product-level value here is a string, so numeric values such as price, quantity or
	 * taxRate must be parsed by the caller and may be null when never set. Some fields are
	 * declared after their accessors, which Java allows; declaration order has no effect on
	 * behavior.
	 */
	public static class Data {

		private String totalPage;

		public String getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(String totalPage) {
			this.totalPage = totalPage;
		}

		/**
		 * SKULIST尺码
		 */
		private SkuList[] skuList = new SkuList[0];

		/**
		 * Null until setBrand or setDesigner stores an object; unlike the array fields, these have
		 * no empty default.
		 */
		private Brand brand;
		private Designer designer;
		private String pcid;
		private String pid;
		private String proImg1;
		private String quantity;
		private String state;
		/**
		 * Read by both getPrice and Price, which return this same field.
		 */
		private String price;
		private String collection;
		private String taxRate;
		private String startDate;
		private String endDate;
		private String mid;
		private String tprs;
		private String fxUrl;
		private String activeStates;
		private String childTitle;
		private String describes;
		private String isKj;
		private String introduction;
		private String skuNumber;
		private String cpxiUrl;
		private String activityPrice;
		private String originalPrice;
		private String originContry;

		public String getPrice() {
			return price;
		}

		public String getCollection() {
			return collection;
		}

		public void setCollection(String collection) {
			this.collection = collection;
		}

		public String getTaxRate() {
			return taxRate;
		}

		public void setTaxRate(String taxRate) {
			this.taxRate = taxRate;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getTprs() {
			return tprs;
		}

		public void setTprs(String tprs) {
			this.tprs = tprs;
		}

		public String getFxUrl() {
			return fxUrl;
		}

		public void setFxUrl(String fxUrl) {
			this.fxUrl = fxUrl;
		}

		public String getActiveStates() {
			return activeStates;
		}

		public void setActiveStates(String activeStates) {
			this.activeStates = activeStates;
		}

		public String getCpxiUrl() {
			return cpxiUrl;
		}

		public void setCpxiUrl(String cpxiUrl) {
			this.cpxiUrl = cpxiUrl;
		}

		public String getActivityPrice() {
			return activityPrice;
		}

		public void setActivityPrice(String activityPrice) {
			this.activityPrice = activityPrice;
		}

		public String getChildTitle() {
			return childTitle;
		}

		public void setChildTitle(String childTitle) {
			this.childTitle = childTitle;
		}

		public String getDescribes() {
			return describes;
		}

		public void setDescribes(String describes) {
			this.describes = describes;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public String getIsKj() {
			return isKj;
		}

		public void setIsKj(String isKj) {
			this.isKj = isKj;
		}

		/**
		 * Returns the same price field as getPrice, so either accessor sees the value last passed
		 * to setPrice.
		 */
		public String Price() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getOriginContry() {
			return originContry;
		}

		public void setOriginContry(String originContry) {
			this.originContry = originContry;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		public String getPcid() {
			return pcid;
		}

		public void setPcid(String pcid) {
			this.pcid = pcid;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getProImg1() {
			return proImg1;
		}

		public void setProImg1(String proImg1) {
			this.proImg1 = proImg1;
		}

		public String getQuantity() {
			return quantity;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		/**
		 * Returns the stored array itself, not a copy, so writing to its elements changes this
		 * bean. With no setter call it is the zero-length default, so a loop over it simply runs
		 * zero times.
		 */
		public SkuList[] getSkuList() {
			return skuList;
		}

		/**
		 * Stores the given array as is; passing null replaces the empty default, and later callers
		 * of getSkuList would then receive null instead of an array to iterate.
		 */
		public void setSkuList(SkuList[] skuList) {
			this.skuList = skuList;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		/**
		 * Defaults to a zero-length array like skuList, so code looping over getList_ppp needs no
		 * null check unless setList_ppp is given null.
		 */
		private List_ppp[] list_ppp = new List_ppp[0];

		public List_ppp[] getList_ppp() {
			return list_ppp;
		}

		public void setList_ppp(List_ppp[] list_ppp) {
			this.list_ppp = list_ppp;
		}

		public Brand getBrand() {
			return brand;
		}

		public void setBrand(Brand brand) {
			this.brand = brand;
		}

		public String getFav() {
			return fav;
		}

		public void setFav(String fav) {
			this.fav = fav;
		}

		private String fav;
		/**
		 * Holds image entries as plain strings rather than ImgList objects; it starts empty, so a
		 * product with no images yields a zero-length array.
		 */
		private String[] imgList = new String[0];
		/**
		 * Each EvaluationList carries its own ListAnswer array, so reading replies means iterating
		 * this array and then each element's getListAnswer(); both levels default to empty.
		 */
		private EvaluationList[] evaluationList = new EvaluationList[0];

		public EvaluationList[] getEvaluationList() {
			return evaluationList;
		}

		public void setEvaluationList(EvaluationList[] evaluationList) {
			this.evaluationList = evaluationList;
		}

		/**
		 * Like the other array getters, returns the stored array itself, so changes to its
		 * elements are visible through this bean.
		 */
		public String[] getImgList() {
			return imgList;
		}

		public void setImgList(String[] imgList) {
			this.imgList = imgList;
		}

		public String getSkuNumber() {
			return skuNumber;
		}

		public void setSkuNumber(String skuNumber) {
			this.skuNumber = skuNumber;
		}

		public Designer getDesigner() {
			return designer;
		}

		public void setDesigner(Designer designer) {
			this.designer = designer;
		}
	}

	/**
	 * Groups color, colorName and svImg with an array of SizeList entries, forming the middle
	 * level of the Data to SkuList to SizeList nesting.
	 */
	public static class SkuList {
		/**
		 * Starts as a zero-length array, so a SkuList with no sizes still iterates without error
		 * unless setSizeList stores null.
		 */
		private SizeList[] sizeList = new SizeList[0];

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getColorName() {
			return colorName;
		}

		public void setColorName(String colorName) {
			this.colorName = colorName;
		}

		/**
		 * Returns the stored array itself; changes to its elements are visible through this
		 * SkuList.
		 */
		public SizeList[] getSizeList() {
			return sizeList;
		}

		public void setSizeList(SizeList[] sizeList) {
			this.sizeList = sizeList;
		}

		public String getSvImg() {
			return svImg;
		}

		public void setSvImg(String svImg) {
			this.svImg = svImg;
		}

		private String color;
		private String colorName;
		private String svImg;

	}

	/**
	 * Per-size values one level below SkuList. It repeats several Data fields such as prices,
	 * dates, quantity and state, and adds sizeName, size, omtaoPrice and limitBuyCount. Nothing
	 * here links these to the Data values, so callers choose which level to read.
	 */
	public static class SizeList {

		private String originalPrice;
		private String pcid;
		private String proImg;
		private String quantity;
		private String activeStates;
		private String activityPrice;
		private String childTitle;
		private String describes;
		private String fxUrl;
		private String endDate;
		private String startDate;
		private String omtaoPrice;
		private String sizeName;
		private String size;
		private String state;
		/**
		 * Kept as a string like the other fields, so a caller comparing it with a quantity must
		 * parse it and handle null when never set.
		 */
		private String limitBuyCount; //--限购数

		public String getLimitBuyCount() {
			return limitBuyCount;
		}

		public void setLimitBuyCount(String limitBuyCount) {
			this.limitBuyCount = limitBuyCount;
		}

		public String getFxUrl() {
			return fxUrl;
		}

		public void setFxUrl(String fxUrl) {
			this.fxUrl = fxUrl;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getActiveStates() {
			return activeStates;
		}

		public void setActiveStates(String activeStates) {
			this.activeStates = activeStates;
		}

		public String getActivityPrice() {
			return activityPrice;
		}

		public void setActivityPrice(String activityPrice) {
			this.activityPrice = activityPrice;
		}

		public String getChildTitle() {
			return childTitle;
		}

		public void setChildTitle(String childTitle) {
			this.childTitle = childTitle;
		}

		public String getDescribes() {
			return describes;
		}

		public void setDescribes(String describes) {
			this.describes = describes;
		}

		public String getOmtaoPrice() {
			return omtaoPrice;
		}

		public void setOmtaoPrice(String omtaoPrice) {
			this.omtaoPrice = omtaoPrice;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		public String getPcid() {
			return pcid;
		}

		public void setPcid(String pcid) {
			this.pcid = pcid;
		}

		public String getProImg() {
			return proImg;
		}

		public void setProImg(String proImg) {
			this.proImg = proImg;
		}

		public String getQuantity() {
			return quantity;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getSizeName() {
			return sizeName;
		}

		public void setSizeName(String sizeName) {
			this.sizeName = sizeName;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}

	/**
	 * Plain holder for did, designerName, imgUrl and designerIntroduction; Data.designer stays
	 * null until setDesigner is called, so none of these are reachable before then.
	 */
	public static class Designer {

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}

		private String did;

		public String getDesignerName() {
			return designerName;
		}

		public void setDesignerName(String designerName) {
			this.designerName = designerName;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getDesignerIntroduction() {
			return designerIntroduction;
		}

		public void setDesignerIntroduction(String designerIntroduction) {
			this.designerIntroduction = designerIntroduction;
		}

		private String designerName;
		private String imgUrl;
		private String designerIntroduction;
	}

	/**
	 * Holds brand values as strings, reached through Data.getBrand(), which returns null until
	 * setBrand is called.
	 */
	public static class Brand {

		private String brandAlias;
		private String brandName;
		private String brandMoney;
		private String brandTitle;
		private String guideImg;
		private String brandUrl;
		private String brandCulture;
		private String state;
		private String brandDiscount;
		private String bcid;
		private String bid;

		public String getBcid() {
			return bcid;
		}

		public void setBcid(String bcid) {
			this.bcid = bcid;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getBrandAlias() {
			return brandAlias;
		}

		public void setBrandAlias(String brandAlias) {
			this.brandAlias = brandAlias;
		}

		public String getBrandCulture() {
			return brandCulture;
		}

		public void setBrandCulture(String brandCulture) {
			this.brandCulture = brandCulture;
		}

		public String getBrandDiscount() {
			return brandDiscount;
		}

		public void setBrandDiscount(String brandDiscount) {
			this.brandDiscount = brandDiscount;
		}

		public String getBrandMoney() {
			return brandMoney;
		}

		public void setBrandMoney(String brandMoney) {
			this.brandMoney = brandMoney;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getBrandTitle() {
			return brandTitle;
		}

		public void setBrandTitle(String brandTitle) {
			this.brandTitle = brandTitle;
		}

		public String getBrandUrl() {
			return brandUrl;
		}

		public void setBrandUrl(String brandUrl) {
			this.brandUrl = brandUrl;
		}

		public String getGuideImg() {
			return guideImg;
		}

		public void setGuideImg(String guideImg) {
			this.guideImg = guideImg;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}

	/**
	 * Each entry pairs pro with val under its own pppid and a pid; Data keeps these in list_ppp,
	 * which defaults to an empty array.
	 */
	public static class List_ppp {
		private String pid;
		private String pppid;
		private String pro;
		private String val;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getPppid() {
			return pppid;
		}

		public void setPppid(String pppid) {
			this.pppid = pppid;
		}

		public String getPro() {
			return pro;
		}

		public void setPro(String pro) {
			this.pro = pro;
		}

		public String getVal() {
			return val;
		}

		public void setVal(String val) {
			this.val = val;
		}

	}

	/**
	 * One reply entry held in EvaluationList.listAnswer; Data reaches it only through an
	 * evaluation, never directly.
	 */
	public static class ListAnswer {

		public String getEid() {
			return eid;
		}

		public void setEid(String eid) {
			this.eid = eid;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getReplyContent() {
			return replyContent;
		}

		public void setReplyContent(String replyContent) {
			this.replyContent = replyContent;
		}

		public String getReplyTime() {
			return replyTime;
		}

		public void setReplyTime(String replyTime) {
			this.replyTime = replyTime;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		private String eid;
		private String mid;
		private String replyContent;
		private String replyTime;
		private String type;
	}

	/**
	 * One evaluation with avatar, eid, mid, nick, content and evaluationDate, plus its replies in
	 * listAnswer.
	 */
	public static class EvaluationList {

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getEid() {
			return eid;
		}

		public void setEid(String eid) {
			this.eid = eid;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getEvaluationDate() {
			return evaluationDate;
		}

		public void setEvaluationDate(String evaluationDate) {
			this.evaluationDate = evaluationDate;
		}

		private String avatar;
		private String eid;
		private String mid;
		private String nick;
		private String content;
		private String evaluationDate;

		public ListAnswer[] getListAnswer() {
			return listAnswer;
		}

		public void setListAnswer(ListAnswer[] listAnswer) {
			this.listAnswer = listAnswer;
		}

		/**
		 * Declared with a zero-length default, so an evaluation without replies returns an empty
		 * array from getListAnswer rather than null.
		 */
		private ListAnswer[] listAnswer = new ListAnswer[0];

	}

	/**
	 * Has no fields; the explicit serialVersionUID means later field changes do not alter its
	 * stream class ID, as a computed one would.
	 */
	public static class ImgList implements Serializable {
		private static final long serialVersionUID = 1L;

	}

	/**
	 * Serializable holder for caname and cavalue with a fixed serialVersionUID, so adding fields
	 * later does not by itself make older serialized instances unreadable.
	 */
	public static class ListProductPrivate implements Serializable {
		private static final long serialVersionUID = 1L;

		public String getCaname() {
			return caname;
		}

		public void setCaname(String caname) {
			this.caname = caname;
		}

		public String getCavalue() {
			return cavalue;
		}

		public void setCavalue(String cavalue) {
			this.cavalue = cavalue;
		}

		private String caname;
		private String cavalue;
	}
}
