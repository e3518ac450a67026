/*
 * Models a response whose data carries a single uploadPath string.
 */
package com.renberia.android.model;

/** 图片上传的返回 */
public class UploadImageBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String uploadPath;

		public String getUploadPath() {
			return uploadPath;
		}
	}
}
