/*
 * Holds a nested tree of plain string fields rooted at HomeBean, where msg and result sit beside
 * one Data object, and Data in turn holds arrays of banner, image, list and product entries plus
 * one message object. Every class only stores and returns references: setters keep the exact
 * object or array passed in, and getters hand back that same one, so a caller that edits a
 * returned array changes the bean itself. Array fields start as zero-length arrays while single
 * object fields start null, which decides where callers must null-check. Every value, prices,
 * counts and times included, is kept as a String with no parsing or validation.
 */
package com.renberia.android.model;

/**
 * Top of the tree. data starts null, so on a freshly built HomeBean getData() returns null and a
 * chained call such as getData().getFlag() throws NullPointerException until setData has stored a
 * Data.
 */
public class HomeBean {
	
	
	/**
	 * msg and result are stored as given; nothing in this class reads or checks them, so their
	 * content has no effect on data.
	 */
	private String msg;
	private String result;
	/**
	 * Only link from the top object to everything below; it holds whatever setData last stored,
	 * null included.
	 */
	private Data data;
	
	public Data getData() {
		return data;
	}
	/**
	 * Stores the caller's Data object itself, so later changes the caller makes to that object
	 * show through getData().
	 */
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
	 * Static nested, so it can be created with new HomeBean.Data() without any HomeBean instance.
	 * Its getters never build or copy anything; the empty-array defaults are created once, when
	 * each Data is constructed.
	 */
	public static class Data{
		/**
		 * flag starts null, and no method in Data reads it, so its value does not change what the
		 * array getters return.
		 */
		private String flag;
		/**
		 * Each array field starts as its own zero-length array, so on a fresh Data a for-each loop
		 * over getBanerImgList() runs zero times instead of throwing. The default lasts only until
		 * a setter runs, and a setter given null stores null.
		 */
		private BanerImgList []banerImgList=new BanerImgList[0];
		/**
		 * Two separate arrays of the same BannerOtherList type; they share no elements or
		 * defaults, so filling bannerOtherList1 leaves bannerOtherList2 at length 0.
		 */
		private BannerOtherList []bannerOtherList1=new BannerOtherList[0];
		private BannerOtherList []bannerOtherList2=new BannerOtherList[0];
		private ListFl []listFl=new ListFl[0];
		/**
		 * Unlike the arrays, this field starts null, so getAppGroupMessage() needs a null check
		 * before its getters are used.
		 */
		private AppGroupMessage appGroupMessage;
		
		/**
		 * Five independent product arrays of one element type, each a distinct zero-length array
		 * by default. For example, after setList_product3 receives a three-element array,
		 * list_product3 reports length 3 while the other four still report 0.
		 */
		private ListProduct []list_product1=new ListProduct[0];
		private ListProduct []list_product2=new ListProduct[0];
		private ListProduct []list_product3=new ListProduct[0];
		private ListProduct []list_product4=new ListProduct[0];
		private ListProduct []list_product5=new ListProduct[0];
		
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		
		public AppGroupMessage getAppGroupMessage() {
			return appGroupMessage;
		}
		public void setAppGroupMessage(AppGroupMessage appGroupMessage) {
			this.appGroupMessage = appGroupMessage;
		}
		/**
		 * Returns the stored array itself, not a copy, so writing getBanerImgList()[0] = x
		 * replaces the element held inside this Data.
		 */
		public BanerImgList[] getBanerImgList() {
			return banerImgList;
		}
		/**
		 * Keeps the caller's array reference, so edits the caller later makes to that array show
		 * up through the getter. The same holds for every array setter below.
		 */
		public void setBanerImgList(BanerImgList[] banerImgList) {
			this.banerImgList = banerImgList;
		}
		public BannerOtherList[] getBannerOtherList1() {
			return bannerOtherList1;
		}
		public void setBannerOtherList1(BannerOtherList[] bannerOtherList1) {
			this.bannerOtherList1 = bannerOtherList1;
		}
		public BannerOtherList[] getBannerOtherList2() {
			return bannerOtherList2;
		}
		public void setBannerOtherList2(BannerOtherList[] bannerOtherList2) {
			this.bannerOtherList2 = bannerOtherList2;
		}
		public ListFl[] getListFl() {
			return listFl;
		}
		public void setListFl(ListFl[] listFl) {
			this.listFl = listFl;
		}
		public ListProduct[] getList_product1() {
			return list_product1;
		}
		public void setList_product1(ListProduct[] list_product1) {
			this.list_product1 = list_product1;
		}
		public ListProduct[] getList_product2() {
			return list_product2;
		}
		public void setList_product2(ListProduct[] list_product2) {
			this.list_product2 = list_product2;
		}
		public ListProduct[] getList_product3() {
			return list_product3;
		}
		public void setList_product3(ListProduct[] list_product3) {
			this.list_product3 = list_product3;
		}
		public ListProduct[] getList_product4() {
			return list_product4;
		}
		public void setList_product4(ListProduct[] list_product4) {
			this.list_product4 = list_product4;
		}
		public ListProduct[] getList_product5() {
			return list_product5;
		}
		public void setList_product5(ListProduct[] list_product5) {
			this.list_product5 = list_product5;
		}
		
	}
	
	/**
	 * An entry of ten string fields. pcid and parentPcid are both plain strings, and the class
	 * never relates one entry to another, so any hierarchy built from them, or from isParent and
	 * deep, is up to the caller.
	 */
	public static class ListFl{
		private String deep;
		private String englishName;
		private String fileName;
		private String imgurl;
		private String isParent;
		private String names;
		private String parentPcid;
		private String pcid;
		/**
		 * sort is a String, so ordering entries by it compares text unless the caller parses it
		 * first: as text, "10" sorts before "9".
		 */
		private String  sort;
		private String state;
		
		
		public String getDeep() {
			return deep;
		}
		public void setDeep(String deep) {
			this.deep = deep;
		}
		public String getEnglishName() {
			return englishName;
		}
		public void setEnglishName(String englishName) {
			this.englishName = englishName;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public String getIsParent() {
			return isParent;
		}
		public void setIsParent(String isParent) {
			this.isParent = isParent;
		}
		public String getNames() {
			return names;
		}
		public void setNames(String names) {
			this.names = names;
		}
		public String getParentPcid() {
			return parentPcid;
		}
		public void setParentPcid(String parentPcid) {
			this.parentPcid = parentPcid;
		}
		public String getPcid() {
			return pcid;
		}
		public void setPcid(String pcid) {
			this.pcid = pcid;
		}
		 
		public String getSort() {
			return sort;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		
		
	}
	/**
	 * Same shape as BannerOtherList, minus btime, days, etime and showTime, plus atid. Its image
	 * array uses BannerImageList and starts at length 0.
	 */
	public static class BannerList{
		/**
		 * Brackets after the field name declare the same BannerImageList[] type as brackets after
		 * the type; the setter's parameter uses the same form.
		 */
		private BannerImageList bannerImageList[]=new BannerImageList[0];
		private String atid;
		private String bprice;
		private String bsort;
		private String bstatus;
		private String id;
		private String layheight;
		private String layout;
		private String title;
		private String updateTime;
		
		public BannerImageList[] getBannerImageList() {
			return bannerImageList;
		}
		public void setBannerImageList(BannerImageList bannerImageList[]) {
			this.bannerImageList = bannerImageList;
		}
		public String getAtid() {
			return atid;
		}
		public void setAtid(String atid) {
			this.atid = atid;
		}
		public String getBprice() {
			return bprice;
		}
		public void setBprice(String bprice) {
			this.bprice = bprice;
		}
		public String getBsort() {
			return bsort;
		}
		public void setBsort(String bsort) {
			this.bsort = bsort;
		}
		public String getBstatus() {
			return bstatus;
		}
		public void setBstatus(String bstatus) {
			this.bstatus = bstatus;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getLayheight() {
			return layheight;
		}
		public void setLayheight(String layheight) {
			this.layheight = layheight;
		}
		public String getLayout() {
			return layout;
		}
		public void setLayout(String layout) {
			this.layout = layout;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getUpdateTime() {
			return updateTime;
		}
		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
		
		
	}
	/**
	 * One product entry, the element type of Data's five list_product arrays. price and
	 * originalPrice are separate strings, so any comparison between them needs both parsed first;
	 * for example "30" and "20" parse to a difference of 10.
	 */
	public static class ListProduct{
		private String childTitle;
		private String cname;
		private String collection;
		private String imgurl;
		private String introduction;
		private String isKj;
		private String jumpurl;
		private String originalPrice;
		private String pcid;
		private String pid;
		private String plid;
		private String ppid;
		
		private String price;
		/**
		 * quantity and skuProdCount are text. A check such as quantity > 0 needs Integer.parseInt
		 * first, which throws NumberFormatException on null or on text like "abc".
		 */
		private String quantity;
		private String skuProdCount;
		/**
		 * Starts as an empty ProductsActivity rather than null, so getProductsActivity() on a new
		 * ListProduct is non-null; setProductsActivity(null) removes that guarantee.
		 */
		private ProductsActivity productsActivity=new ProductsActivity();
		
		public ProductsActivity getProductsActivity() {
			return productsActivity;
		}
		public void setProductsActivity(ProductsActivity productsActivity) {
			this.productsActivity = productsActivity;
		}
		public String getChildTitle() {
			return childTitle;
		}
		public void setChildTitle(String childTitle) {
			this.childTitle = childTitle;
		}
		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public String getCollection() {
			return collection;
		}
		public void setCollection(String collection) {
			this.collection = collection;
		}
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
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
		public String getJumpurl() {
			return jumpurl;
		}
		public void setJumpurl(String jumpurl) {
			this.jumpurl = jumpurl;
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
		public String getPlid() {
			return plid;
		}
		public void setPlid(String plid) {
			this.plid = plid;
		}
		public String getPpid() {
			return ppid;
		}
		public void setPpid(String ppid) {
			this.ppid = ppid;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getQuantity() {
			return quantity;
		}
		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}
		public String getSkuProdCount() {
			return skuProdCount;
		}
		public void setSkuProdCount(String skuProdCount) {
			this.skuProdCount = skuProdCount;
		}
		
		
	}
	/**
	 * Nineteen private string fields with no accessors declared in the class. ListProduct creates
	 * one through the implicit no-argument constructor, which leaves all nineteen fields null.
	 */
	public static class ProductsActivity{
		private String actiType;
		private String activityPrice; 
		private String addDate; 
		private String describes; 
		private String endDate; 
		private String guidePic;
		private String limitBuyCount;
		private String paid;
		private String panicCount;
		private String panicPic;
		private String pcid;
		private String pid;
		private String points;
		private String qgState;
		private String sort;
		private String startDate;
		private String state;
		private String updateDate;
		private String volume;
		
	}
	/**
	 * Banner entry with its own image array, plus btime, etime, days and showTime kept as unparsed
	 * strings. Nothing here compares them with the clock, so whether a banner is current is
	 * decided by the caller.
	 */
	public static class BannerOtherList{
		/**
		 * Starts at length 0 like Data's arrays, so a fresh BannerOtherList has no images rather
		 * than a null array.
		 */
		private BannerImageList bannerImageList[]=new BannerImageList[0];
		private String bprice;
		private String bsort;
		private String bstatus;
		private String btime; 
		private String days; 
		private String etime;
		private String id;
		private String layheight;
		private String layout;
		private String showTime;
		private String title;
		private String updateTime; 
		
		public BannerImageList[] getBannerImageList() {
			return bannerImageList;
		}
		public void setBannerImageList(BannerImageList bannerImageList[]) {
			this.bannerImageList = bannerImageList;
		}
		public String getBprice() {
			return bprice;
		}
		public void setBprice(String bprice) {
			this.bprice = bprice;
		}
		public String getBsort() {
			return bsort;
		}
		public void setBsort(String bsort) {
			this.bsort = bsort;
		}
		public String getBstatus() {
			return bstatus;
		}
		public void setBstatus(String bstatus) {
			this.bstatus = bstatus;
		}
		public String getBtime() {
			return btime;
		}
		public void setBtime(String btime) {
			this.btime = btime;
		}
		public String getDays() {
			return days;
		}
		public void setDays(String days) {
			this.days = days;
		}
		public String getEtime() {
			return etime;
		}
		public void setEtime(String etime) {
			this.etime = etime;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getLayheight() {
			return layheight;
		}
		public void setLayheight(String layheight) {
			this.layheight = layheight;
		}
		public String getLayout() {
			return layout;
		}
		public void setLayout(String layout) {
			this.layout = layout;
		}
		public String getShowTime() {
			return showTime;
		}
		public void setShowTime(String showTime) {
			this.showTime = showTime;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getUpdateTime() {
			return updateTime;
		}
		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
		
		
	}
	/**
	 * Image entry held by BannerList and BannerOtherList. It declares the same twenty string
	 * fields as BanerImgList, but the two are distinct types, so an array of one cannot be stored
	 * where the other is expected, and moving data between them means copying each field.
	 */
	public static class BannerImageList{
		private String bannerId;
		private String bcid;
		private String bid;
		private String category;
		private String did;
		private String endtime;
		private String firstcat;
		private String gotype;
		private String id;
		
		
		private String imagetitle;
		private String imageurl;
		private String isort;
		private String keywords;
		private String mqid;
		private String pageurl;
		private String pcid;
		private String pids;
		private String sharecon;
		private String shareimg;
		/**
		 * starttime and endtime are plain strings; the class never checks that one comes before
		 * the other, or that either is set.
		 */
		private String starttime;
		public String getBcid() {
			return bcid;
		}
		public void setBcid(String bcid) {
			this.bcid = bcid;
		}
		public String getDid() {
			return did;
		}
		public void setDid(String did) {
			this.did = did;
		}
		public String getMqid() {
			return mqid;
		}
		public void setMqid(String mqid) {
			this.mqid = mqid;
		}
		public String getBannerId() {
			return bannerId;
		}
		public void setBannerId(String bannerId) {
			this.bannerId = bannerId;
		}
		public String getBid() {
			return bid;
		}
		public void setBid(String bid) {
			this.bid = bid;
		}
		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getFirstcat() {
			return firstcat;
		}
		public void setFirstcat(String firstcat) {
			this.firstcat = firstcat;
		}
		public String getGotype() {
			return gotype;
		}
		public void setGotype(String gotype) {
			this.gotype = gotype;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImagetitle() {
			return imagetitle;
		}
		public void setImagetitle(String imagetitle) {
			this.imagetitle = imagetitle;
		}
		public String getImageurl() {
			return imageurl;
		}
		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}
		public String getIsort() {
			return isort;
		}
		public void setIsort(String isort) {
			this.isort = isort;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public String getPageurl() {
			return pageurl;
		}
		public void setPageurl(String pageurl) {
			this.pageurl = pageurl;
		}
		public String getPcid() {
			return pcid;
		}
		public void setPcid(String pcid) {
			this.pcid = pcid;
		}
		public String getPids() {
			return pids;
		}
		public void setPids(String pids) {
			this.pids = pids;
		}
		public String getSharecon() {
			return sharecon;
		}
		public void setSharecon(String sharecon) {
			this.sharecon = sharecon;
		}
		public String getShareimg() {
			return shareimg;
		}
		public void setShareimg(String shareimg) {
			this.shareimg = shareimg;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		
		
	}
	/**
	 * Element type of Data's banerImgList array. It mirrors BannerImageList field for field, yet
	 * it is a separate class, so adding or renaming a field in one does not carry over to the
	 * other.
	 */
	public static class BanerImgList{
		private String bannerId;
		private String bcid;
		private String bid;
		private String category;
		private String did;
		private String endtime;
		private String firstcat;
		private String gotype;
		private String id;
		
		
		private String imagetitle;
		private String imageurl;
		private String isort;
		private String keywords;
		private String mqid;
		private String pageurl;
		private String pcid;
		private String pids;
		private String sharecon;
		private String shareimg;
		private String starttime;
		public String getBannerId() {
			return bannerId;
		}
		public void setBannerId(String bannerId) {
			this.bannerId = bannerId;
		}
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
		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public String getDid() {
			return did;
		}
		public void setDid(String did) {
			this.did = did;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getFirstcat() {
			return firstcat;
		}
		public void setFirstcat(String firstcat) {
			this.firstcat = firstcat;
		}
		public String getGotype() {
			return gotype;
		}
		public void setGotype(String gotype) {
			this.gotype = gotype;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImagetitle() {
			return imagetitle;
		}
		public void setImagetitle(String imagetitle) {
			this.imagetitle = imagetitle;
		}
		public String getImageurl() {
			return imageurl;
		}
		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}
		public String getIsort() {
			return isort;
		}
		public void setIsort(String isort) {
			this.isort = isort;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public String getMqid() {
			return mqid;
		}
		public void setMqid(String mqid) {
			this.mqid = mqid;
		}
		public String getPageurl() {
			return pageurl;
		}
		public void setPageurl(String pageurl) {
			this.pageurl = pageurl;
		}
		public String getPcid() {
			return pcid;
		}
		public void setPcid(String pcid) {
			this.pcid = pcid;
		}
		public String getPids() {
			return pids;
		}
		public void setPids(String pids) {
			this.pids = pids;
		}
		public String getSharecon() {
			return sharecon;
		}
		public void setSharecon(String sharecon) {
			this.sharecon = sharecon;
		}
		public String getShareimg() {
			return shareimg;
		}
		public void setShareimg(String shareimg) {
			this.shareimg = shareimg;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		
		
	}
	/**
	 * Single message object held by Data. gotype, gotypeParam and gotypeUrl are three independent
	 * strings, and nothing here requires gotypeParam or gotypeUrl to be set for any particular
	 * gotype.
	 */
	public static class AppGroupMessage{
		private String addTime;
		private String agid;
		private String agmid;
		private String gotype;
		private String gotypeParam;
		private String gotypeUrl;
		private String messages;
		private String state;
		
		public String getAddTime() {
			return addTime;
		}
		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
		public String getAgid() {
			return agid;
		}
		public void setAgid(String agid) {
			this.agid = agid;
		}
		public String getAgmid() {
			return agmid;
		}
		public void setAgmid(String agmid) {
			this.agmid = agmid;
		}
		public String getGotype() {
			return gotype;
		}
		public void setGotype(String gotype) {
			this.gotype = gotype;
		}
		public String getGotypeParam() {
			return gotypeParam;
		}
		public void setGotypeParam(String gotypeParam) {
			this.gotypeParam = gotypeParam;
		}
		public String getGotypeUrl() {
			return gotypeUrl;
		}
		public void setGotypeUrl(String gotypeUrl) {
			this.gotypeUrl = gotypeUrl;
		}
		public String getMessages() {
			return messages;
		}
		public void setMessages(String messages) {
			this.messages = messages;
		}
		public String getState() {
			return state;
		}
		/**
		 * state is stored unchecked like every other field; any string, null included, is
		 * accepted.
		 */
		public void setState(String state) {
			this.state = state;
		} 
		
		
		
	}
}
