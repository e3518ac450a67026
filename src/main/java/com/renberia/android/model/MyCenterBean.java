/*
 * Models a response whose data nests userInfo typed as MembersBean.Members, three counts and a
 * page total, and an array of FavoritesList entries, each a flat set of strings; there are no
 * setters, so values come only from JSON parsing.
 */
package com.renberia.android.model;

/** 个人中心及收藏列表 */
public class MyCenterBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private MembersBean.Members userInfo;
		/**
		 * Counts arrive as strings, not numbers, so callers must parse them; a key absent from the
		 * JSON leaves the field null.
		 */
		private String favoritesSize;
		private String orderNumber;
		private String cartNumber;
		private String totalPage;
		private FavoritesList[] favoritesList;

		public MembersBean.Members getUserInfo() {
			return userInfo;
		}

		public String getFavoritesSize() {
			return favoritesSize;
		}

		public String getOrderNumber() {
			return orderNumber;
		}

		public String getCartNumber() {
			return cartNumber;
		}

		public String getTotalPage() {
			return totalPage;
		}

		public FavoritesList[] getFavoritesList() {
			return favoritesList;
		}
	}

	public static class FavoritesList {
		private String pcid;
		private String scid;
		private String favPic;
		private String childTitle;
		private String introduction;
		private String collection;

		public String getPcid() {
			return pcid;
		}

		public String getScid() {
			return scid;
		}

		public String getFavPic() {
			return favPic;
		}

		public String getChildTitle() {
			return childTitle;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getCollection() {
			return collection;
		}
	}
}
