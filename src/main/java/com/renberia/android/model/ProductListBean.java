/*
 * Models a product page whose data carries totalPage, bImage and type as strings plus a
 * listproducrs array of entries, each a flat set of strings.
 */
package com.renberia.android.model;

/** 商品列表 */
public class ProductListBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String totalPage;
		/**
		 * With the default Gson used in CommonNetHelper, JSON keys must equal field names, so the
		 * keys must be bImage and listproducrs exactly as spelled here.
		 */
		private String bImage;
		private String type;
		private Listproducrs[] listproducrs;

		public String getTotalPage() {
			return totalPage;
		}

		public String getbImage() {
			return bImage;
		}

		public String getType() {
			return type;
		}

		public Listproducrs[] getListproducrs() {
			return listproducrs;
		}
	}

	public static class Listproducrs {
		private String pcid;
		private String childtitle;
		private String proImg1;
		private String fav;
		private String collection;
		private String introduction;

		public String getPcid() {
			return pcid;
		}

		public String getChildtitle() {
			return childtitle;
		}

		public String getProImg1() {
			return proImg1;
		}

		public String getFav() {
			return fav;
		}

		public String getCollection() {
			return collection;
		}

		public String getIntroduction() {
			return introduction;
		}
	}
}
