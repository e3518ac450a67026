/*
 * Models a response nested as data then welcomePic, with one image string per size key.
 */
package com.renberia.android.model;

/** 启动页图片 */
public class WelComePicBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private WelcomePic welcomePic;

		public WelcomePic getWelcomePic() {
			return welcomePic;
		}
	}

	public static class WelcomePic {
		/**
		 * Each field maps to the JSON key of the same name; a size absent from the response reads
		 * as null, so callers need a fallback when choosing one.
		 */
		private String size800;
		private String size854;
		private String size960;
		private String size1280;
		private String size1920;

		public String getSize800() {
			return size800;
		}

		public String getSize854() {
			return size854;
		}

		public String getSize960() {
			return size960;
		}

		public String getSize1280() {
			return size1280;
		}

		public String getSize1920() {
			return size1920;
		}
	}
}
