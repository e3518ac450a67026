/*
 * Paged comment response. data is an array of comments, each with its eid, author mid, nick,
 * avatar, text and date. Replies are typed as ProductDetailsBean.ListAnswer.
 */
package com.renberia.android.model;

/** 评论分页 */
public class CommentFenBean extends BaseBean {
	private Data[] data;

	public Data[] getData() {
		return data;
	}

	public static class Data {
		private String eid;
		private String mid;
		private String nick;
		private String content;
		private String evaluationDate;
		private String avatar;
		private ProductDetailsBean.ListAnswer[] listAnswer;

		public String getEid() {
			return eid;
		}

		public String getMid() {
			return mid;
		}

		public String getNick() {
			return nick;
		}

		public String getContent() {
			return content;
		}

		public String getEvaluationDate() {
			return evaluationDate;
		}

		public String getAvatar() {
			return avatar;
		}

		public ProductDetailsBean.ListAnswer[] getListAnswer() {
			return listAnswer;
		}
	}
}
