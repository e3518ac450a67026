/*
 * Models a response nested as data then versionInfo, so callers must check both levels for null
 * before reading.
 */
package com.renberia.android.model;

/** 版本检查 */
public class VersionBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private VersionInfo versionInfo;

		public VersionInfo getVersionInfo() {
			return versionInfo;
		}
	}

	public static class VersionInfo {
		/**
		 * isNeedUpdate and updateType are strings, not boolean or int, so compare them as text.
		 */
		private String isNeedUpdate;
		private String updateType;
		private String updateMessage;
		private String updateUrl;

		public String getIsNeedUpdate() {
			return isNeedUpdate;
		}

		public String getUpdateType() {
			return updateType;
		}

		public String getUpdateMessage() {
			return updateMessage;
		}

		public String getUpdateUrl() {
			return updateUrl;
		}
	}
}
