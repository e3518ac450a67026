/*
 * Response for a product's comment page: the product's image, title and introduction, the total
 * page count and the first evaluations. The entries reuse the ProductDetailsBean.EvaluationList
 * type.
 */
package com.renberia.android.model;

/** 商品及其评论第一页 */
public class CommentBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String proImg1;
		private String childTitle;
		private String introduction;
		private String totalPage;
		private ProductDetailsBean.EvaluationList[] evaluationList;

		public String getProImg1() {
			return proImg1;
		}

		public String getChildTitle() {
			return childTitle;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getTotalPage() {
			return totalPage;
		}

		public ProductDetailsBean.EvaluationList[] getEvaluationList() {
			return evaluationList;
		}
	}
}
